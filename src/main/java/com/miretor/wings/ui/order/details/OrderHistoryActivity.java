/*
 * Shows the status history of one order, along with a row for the order's supplier and a button to
 * call that supplier. onCreate gets the order either as a serialized extra or as an id extra. In
 * the id case, getOrder fetches the order and fills the supplier row from its success callback.
 * loadOrderHistory fetches the history items for the same id, sorts them and binds them to the
 * list. The order, orderId and supplierPhoneNumber fields are shared by these callbacks, and
 * orderId must be set before either fetch is started. A call goes from the button to a
 * confirmation dialog and then to dialSupplier.
 */
package com.miretor.wings.ui.order.details;

import android.annotation.SuppressLint;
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
import com.miretor.wings.data.Order;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class OrderHistoryActivity extends DialogFragmentActivity {
    private ListView historyList;
    private HistoryItemAdapter historyAdapter;
    private long orderId;
    private Order order;

    private RelativeLayout supplierLayout;
    private TextView supplierName;
    private TextView supplierPhone;
    /**
     * Raw supplier phone without the "+" prefix. Only the visible branch of updateSupplierInfo
     * sets it, and the call button is hidden otherwise, so the dialog opens only after it is set.
     */
    private String supplierPhoneNumber;
    private FloatingActionButton callButton;

    /**
     * The dialog shows the number with "+" in front, for example "123" becomes "+123". Confirming
     * goes through onCallConfirmed, which dismisses the dialog before dialing. Cancel only
     * dismisses.
     */
    private void showCallDialog() {
        @SuppressLint("InflateParams") TextView dialogView = (TextView) getLayoutInflater().inflate(R.layout.text_view, null);
        dialogView.setText("+" + supplierPhoneNumber);
        int textColor = getResources().getColor(R.color.text_color);
        new MaterialDialog.Builder(this)
                .customView(dialogView, false)
                .positiveText(R.string.call)
                .negativeText(android.R.string.cancel)
                .titleColor(textColor)
                .onPositive(this::onCallConfirmed)
                .onNegative(OrderHistoryActivity::dismissDialog)
                .build()
                .show();
    }

    /**
     * Static because it uses no activity state. Its parameters match the MaterialDialog button
     * callback so it can be passed as a method reference.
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
        // Fetches the history items for orderId. On failure the base handling runs first and then
        // a short connection-failed toast is shown.
        new GetOrderHistoryTask(this, userService, orderId){
            @Override
            protected void onException(Exception error) {
                super.onException(error);
                Toast.makeText(OrderHistoryActivity.this.getApplicationContext(), R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(List order) {
                super.onSuccess(order);
                // Sorts the received list in place, ascending by getDate, so the earliest entry is
                // at the top. Each success builds a new adapter that replaces the list's previous
                // one.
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
        // The supplier row and the call button are hidden or shown together. With no supplier or
        // an empty phone, neither is visible and the dialog cannot be opened.
        if (order.getSupplier() == null || order.getSupplier().getPhone().isEmpty()) {
            supplierLayout.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        } else {
            SelectItem supplier = order.getSupplier();
            supplierLayout.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            supplierName.setText(supplier.getName());
            supplierPhone.setText("+" + supplier.getPhone());
            // The stored number stays without "+"; only the displayed text adds it.
            supplierPhoneNumber = supplier.getPhone();
        }
    }

    private void getOrder() {
        new OrderGetTask(userService, this, orderId, true) {
            @Override
            protected void onException(Exception error) {
                super.onException(error);
                // A 401 status opens the already-logged-in dialog, and any other RequestException
                // is shown as a toast of its message. The IOException check is a separate if, and
                // other exception types get only the base handling.
                if (error instanceof RequestException) {
                    RequestException requestException =
                            (RequestException) error;
                    if (requestException.getStatus() == 401) {
                        showAlreadyLoggedInDialog();
                    } else {
                        ToastUtils.showSafeToast(OrderHistoryActivity.this,
                                requestException.getMessage());
                    }
                }
                if (error instanceof IOException) {
                    ToastUtils.showSafeToastRes(OrderHistoryActivity.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);
                // A null result is ignored, so the order and the supplier row keep whatever they
                // held before.
                if (order != null) {
                    OrderHistoryActivity.this.order = order;
                    updateSupplierInfo();
                }
            }
        }.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder_history);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.order_history);
        }
        Intent intent = getIntent();
        // A serialized order in the extras takes priority over the "order_id" extra.
        order = (Order) getSerializableExtra("order");
        historyList = findViewById(R.id.order_history_list);
        // A divider height of zero leaves the history rows with no separator line between them.
        historyList.setDividerHeight(0);
        supplierLayout = findViewById(R.id.supplierLayout);
        supplierName = findViewById(R.id.supplierText);
        supplierPhone = findViewById(R.id.supplierPhone);
        callButton = findViewById(R.id.add_address_button);
        callButton.setOnClickListener(this::onCallButtonClick);
        if(order == null) {
            // -1 is the default for a missing id. In that case the screen finishes and returns
            // before any fetch can run.
            orderId = intent.getLongExtra("order_id", -1);
            if (orderId == -1) {
                finish();
                return;
            }
            getOrder();
        }else{
            // The supplier row is filled straight from the passed order, and the id is taken from
            // that order.
            updateSupplierInfo();
            orderId = order.getId();
        }
        // Runs in both branches, after orderId has been set, so the history fetch always uses a
        // valid id.
        loadOrderHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialSupplier() {
        // Passes the raw number with no "+" prefix.
        ApiUtils.callPhone(this, supplierPhoneNumber);
    }
}
