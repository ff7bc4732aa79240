/*
 * Shows the status history of one OrderNew, along with its supplier's contact row and a call
 * button, using the order_status_history_view layout. onCreate takes the order from a serialized
 * extra, or else from an "order_id" extra that getOrder resolves through OrderGetNewTask.
 * loadOrderHistory then loads the history items for that id, sorts them by date and binds them to
 * the list. The order, orderId and supplierPhoneNumber fields are shared between these callbacks,
 * and orderId has to be set before either fetch starts.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class OrderHistoryActivityNew extends DialogFragmentActivity {

    private ListView historyList;
    private HistoryItemAdapter historyAdapter;
    private long orderId;
    private OrderNew order;

    private RelativeLayout supplierLayout;
    private TextView supplierName;
    private TextView supplierPhone;
    /**
     * Phone number kept without "+". It is set only when updateSupplierInfo finds a supplier with
     * a non-empty phone, and that is also the only case in which the call button is visible.
     */
    private String supplierPhoneNumber;
    private FloatingActionButton callButton;

    /**
     * The number is displayed as "+" plus the stored value. The positive button dismisses and then
     * dials; the negative button only dismisses.
     */
    private void showCallDialog() {
        TextView dialogView = (TextView) getLayoutInflater().inflate(R.layout.text_view, null);
        dialogView.setText("+" + supplierPhoneNumber);
        int textColor = getResources().getColor(R.color.text_color);
        new MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .positiveText(R.string.call)
                .negativeText(android.R.string.cancel)
                .titleColor(textColor)
                .onPositive(this::onCallConfirmed)
                .onNegative(OrderHistoryActivityNew::dismissDialog)
                .build()
                .show();
    }

    /**
     * Static because it needs no activity state. Its parameter list matches the MaterialDialog
     * button callback.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onCallConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        dialSupplier();
    }

    private void onCallButtonClick(View view) {
        showCallDialog();
    }

    private void loadOrderHistory() {
        // The history request uses orderId. On failure a connection-failed toast follows the base
        // error handling.
        new GetOrderHistoryTask(this, userService, orderId) {
            @Override
            protected void onException(Exception error) {
                super.onException(error);
                Toast.makeText(OrderHistoryActivityNew.this.getApplicationContext(), R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(List order) {
                super.onSuccess(order);
                // Sorts the list in place by ascending getDate, so the oldest item is shown first.
                // Each success replaces the adapter.
                Collections.sort(order, (HistoryItem one, HistoryItem two) -> compareByDate(one, two));
                historyAdapter = new HistoryItemAdapter(getContext(), R.layout.order_history_list_item, order);
                historyList.setAdapter(historyAdapter);
            }

            private static int compareByDate(HistoryItem one, HistoryItem two) {
                return one.getDate().compareTo(two.getDate());
            }
        }.get();

    }

    private void updateSupplierInfo() {
        // With no supplier or an empty phone, both the supplier row and the call button become
        // GONE. For a supplier phone "123", the row shows "+123" and "123" is stored for dialing.
        if (order.getSupplier() == null || order.getSupplier().getPhone().isEmpty()) {
            supplierLayout.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        } else {
            SelectItem supplier = order.getSupplier();
            supplierLayout.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            supplierName.setText(supplier.getName());
            supplierPhone.setText("+" + supplier.getPhone());
            supplierPhoneNumber = supplier.getPhone();
        }
    }

    private void getOrder() {
        new OrderGetNewTask(userService, this, orderId, true) {
            @Override
            protected void onException(Exception error) {
                super.onException(error);
                // A 401 status opens the already-logged-in dialog, and other request errors show
                // their message as a toast. The IOException check is independent of that branch,
                // so other exceptions get only the base handling.
                if (error instanceof RequestException) {
                    RequestException requestException =
                            (RequestException) error;
                    if (requestException.getStatus() == 401) {
                        showAlreadyLoggedInDialog();
                    } else {
                        ToastUtils.showSafeToast(OrderHistoryActivityNew.this,
                                requestException.getMessage());
                    }
                }
                if (error instanceof IOException) {
                    ToastUtils.showSafeToastRes(OrderHistoryActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                // A null order is skipped, leaving the current order and supplier row untouched.
                if (order != null) {
                    OrderHistoryActivityNew.this.order = order;
                    updateSupplierInfo();
                }
            }
        }.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_status_history_view);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.order_history);
        }
        Intent intent = getIntent();
        // A serialized OrderNew in the extras is preferred over the "order_id" extra.
        order = (OrderNew) getSerializableExtra("order");
        historyList = findViewById(R.id.order_history_list);
        // Setting the divider height to zero removes the line between history rows.
        historyList.setDividerHeight(0);
        supplierLayout = findViewById(R.id.supplierLayout);
        supplierName = findViewById(R.id.supplierText);
        supplierPhone = findViewById(R.id.supplierPhone);
        callButton = findViewById(R.id.add_address_button);
        callButton.setOnClickListener(this::onCallButtonClick);
        if (order == null) {
            // A missing id falls back to -1, which closes the screen before any request is sent.
            orderId = intent.getLongExtra("order_id", -1);
            if (orderId == -1) {
                finish();
                return;
            }
            getOrder();
        } else {
            // With the order already in hand, the supplier row is filled at once and the id is
            // read from the order.
            updateSupplierInfo();
            orderId = order.getId();
        }
        // Reached in both branches only after orderId is assigned.
        loadOrderHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialSupplier() {
        // Dials the stored number as is, without the "+" shown on screen.
        ApiUtils.callPhone(this, supplierPhoneNumber);
    }
}
