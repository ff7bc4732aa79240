/*
 * Decides at creation whether the passed order is complete enough to show, must be loaded by id,
 * or leaves nothing to show, in which case the screen closes. Both show paths end in bindOrder,
 * which fills the number, the amount and the invoice section from the order field. Each document
 * button starts a task that fetches a PDF link for the current order and hands it to openDocument
 * to view or share. Buttons do nothing while the order field is null.
 */
package com.miretor.wings.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.databinding.OrderSuccessViewBinding;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;

/**
 * Confirms a placed order: its number and amount, the airway bill (and the invoice of an
 * international order) to download or send by email, and a way to track it. Takes the order from
 * the "order" extra, or loads it by the "order_id" extra when opened from a notification.
 */
public class OrderSuccessActivityNew extends DialogFragmentActivity implements View.OnClickListener {
    /**
     * Binding object for order_success_view, giving typed access to the toolbar, buttons and text
     * views.
     */
    private OrderSuccessViewBinding binding;
    /**
     * Set from the extra or replaced by the loaded order; the document tasks read its id.
     */
    private OrderNew order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.order_success_view);
        setSupportActionBar(binding.screenDefaultToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.order_success_title);
        }
        binding.downloadButton.setOnClickListener(this);
        binding.sendToEmailButton.setOnClickListener(this);
        binding.downloadInvoiceButton.setOnClickListener(this);
        binding.sendToEmailInvoiceButton.setOnClickListener(this);
        binding.trackOrderButton.setOnClickListener(this);

        order = (OrderNew) getSerializableExtra("order");
        // Defaults to -1, which the check below treats like a missing id, since only positive ids
        // are loaded.
        long orderId = getIntent().getLongExtra("order_id", -1L);
        // An order number is taken to mean the order is complete. For example, an extra order
        // without a number and with id 42 loads order 42; no extra and order_id 7 loads order 7;
        // no extra and no order_id closes the screen.
        if (order != null && order.getOrderNumber() != null) {
            bindOrder();
        } else if (order != null || orderId > 0) {
            // A just-created order carries only its id and payment URL: the rest is loaded.
            loadOrder(order != null ? order.getId() : orderId);
        } else {
            finish();
        }
    }

    private void loadOrder(long orderId) {
        new OrderGetNewTask(userService, this, orderId) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                if (ex instanceof RequestException) {
                    // A 401 status opens the dialog from showAlreadyLoggedInDialog instead of a
                    // toast; exceptions of other types show nothing here.
                    if (((RequestException) ex).getStatus() == 401) {
                        showAlreadyLoggedInDialog();
                    } else {
                        ToastUtils.showSafeToast(OrderSuccessActivityNew.this, ex.getMessage());
                    }
                } else if (ex instanceof IOException) {
                    ToastUtils.showSafeToastRes(OrderSuccessActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(OrderNew loadedOrder) {
                super.onSuccess(loadedOrder);
                // A null order closes the screen, as when nothing was passed in.
                if (loadedOrder == null) {
                    finish();
                    return;
                }
                order = loadedOrder;
                bindOrder();
            }
        }.get();
    }

    private void bindOrder() {
        binding.tvOrderNumber.setText(order.getOrderNumber());
        // The currency code follows the formatted amount: if formatAmount returns "12.50" and the
        // code is AED, the text reads "12.50 AED".
        binding.tvAmount.setText(String.format("%s " + order.getCurrencyCode(),
                ApiUtils.formatAmount(order.getTotalCharge())));
        // The commercial invoice exists for international orders only.
        ViewUtils.setGone(binding.invoiceLayout, Boolean.TRUE.equals(order.getUAE()));
    }

    @Override
    public void onClick(View v) {
        // Guards the tasks below, whose constructors read order.getId().
        if (order == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_download) {
            new AirwayBillTask(false).get();
        } else if (id == R.id.btn_send_to_email) {
            new AirwayBillTask(true).get();
        } else if (id == R.id.btn_download_invoice) {
            new InvoiceTask(false).get();
        } else if (id == R.id.btn_send_to_email_invoice) {
            new InvoiceTask(true).get();
        } else if (id == R.id.btn_track_order) {
            Intent intent = new Intent(this, OrderDetailsActivityNew.class);
            intent.putExtra("order_id", order.getId());
            startActivity(intent);
            // Closes this screen once the details screen is started.
            finish();
        }
    }

    /**
     * Opens the document in the browser, or hands its link to an email app.
     */
    private void openDocument(String url, boolean byEmail, int subjectRes) {
        // A null link opens nothing.
        if (url == null) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (byEmail) {
            // Sends the link as plain text, with the document name and order number in the
            // subject, and lets the user pick the app from a chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(subjectRes) + " " + order.getOrderNumber());
            intent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(intent, getString(R.string.send_to_email)));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Only an IOException gets a toast here; other failures show nothing beyond what the base task
     * does.
     */
    private void showConnectionError(Exception ex) {
        if (ex instanceof IOException) {
            ToastUtils.showSafeToastRes(this, R.string.no_internet_con);
        }
    }

    /**
     * The order id is read when the task is created, so the order must be non-null, which onClick
     * ensures.
     */
    private class AirwayBillTask extends GetAWBPdfUrlTask {
        private final boolean byEmail;

        AirwayBillTask(boolean byEmail) {
            super(userService, OrderSuccessActivityNew.this, order.getId());
            this.byEmail = byEmail;
        }

        @Override
        protected void onException(Exception ex) {
            super.onException(ex);
            showConnectionError(ex);
        }

        @Override
        protected void onSuccess(String pdfUrl) {
            super.onSuccess(pdfUrl);
            openDocument(pdfUrl, byEmail, R.string.airway_bill);
        }
    }

    /**
     * Same as AirwayBillTask, but for the commercial invoice link and subject.
     */
    private class InvoiceTask extends GetInvoicePdfUrlTask {
        private final boolean byEmail;

        InvoiceTask(boolean byEmail) {
            super(userService, OrderSuccessActivityNew.this, order.getId());
            this.byEmail = byEmail;
        }

        @Override
        protected void onException(Exception ex) {
            super.onException(ex);
            showConnectionError(ex);
        }

        @Override
        protected void onSuccess(String pdfUrl) {
            super.onSuccess(pdfUrl);
            openDocument(pdfUrl, byEmail, R.string.commercial_invoice);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
