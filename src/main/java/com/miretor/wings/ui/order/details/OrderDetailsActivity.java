/*
 * Shows one order's details in a toolbar header, a bottom button bar and a tabbed pager, and lets
 * the signed-in user cancel the order or reject its delivery. onCreate takes either an "order_id"
 * extra or a serialized "order" extra, and either fetches the order through OrderGetTask or
 * renders the passed order at once. populateViews fills the header, picks which button to show
 * from the order's customer and status, rebuilds the pager, and on the first render starts a
 * reload every 10 seconds. Later fetches re-render only when the status changed. Cancel and reject
 * both confirm in a dialog before updateOrderStatus sends the new status, and onDestroy stops the
 * pending fetch and the reload loop.
 */
package com.miretor.wings.ui.order.details;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.OrderGetTask;
import com.miretor.wings.ui.order.OrderUpdateStatusTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TabLayoutHelper;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TouchableWrapper;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class OrderDetailsActivity extends DialogFragmentActivity implements TouchableWrapper.UpdateMapAfterUserInteraction, View.OnClickListener, Constants {

    /**
     * Tab index read from the "page_tab" extra; populateViews selects it only when it is above 0.
     */
    private Integer initialPageTab = 0;
    private Order order;
    private Toolbar toolbar;
    /**
     * Stays true until the first populateViews, so the first fetched order is always rendered and
     * the reload loop is scheduled exactly once.
     */
    private Boolean firstLoad = true;
    /**
     * Status of the last rendered order; loadOrder compares each fetched order against it to skip
     * redraws when nothing changed.
     */
    private OrderStatus lastStatus;
    private TextView customerNameView;
    private TextView titleView;
    private ImageView driverPhoneIcon;
    private Button cancelButton;
    private Button deliveryRejectButton;
    /**
     * Filled from the current order on each phone-icon click and read by callDriver.
     */
    private String driverPhone;

    private OrderGetTask orderGetTask;
    private Handler refreshHandler;

    private void updateOrderStatus(final OrderStatus status) {
        new OrderUpdateStatusTask(userService, this, order.getId(), status) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                if (RequestException.class.isInstance(ex)) {
                    RequestException rEx = (RequestException) ex;
                    if (rEx.getStatus() == 401) {
                        showAlreadyLoggedInDialog();
                    } else {
                        ToastUtils.showSafeToast(OrderDetailsActivity.this, rEx.getMessage());
                    }
                } else {
                    EventBus.getDefault().post(new RefreshEvent());
                }
                if (IOException.class.isInstance(ex)) {
                    ToastUtils.showSafeToastRes(OrderDetailsActivity.this, R.string.no_internet_con);
                } else {
                    finish();
                }
            }

            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                // A false result leaves the screen open with no events posted.
                if (result) {
                    EventBus.getDefault().post(new RefreshEvent());
                    EventBus.getDefault().post(new NewOrderEvent());
                    // Tells listeners which status tab now holds the order, after the general
                    // refresh and new-order events.
                    EventBus.getDefault().post(new RefreshTab(status));
                    navigateToHome();
                    finish();
                }
            }
        }.showAndExecute();
    }

    /**
     * Returns early once the activity is destroyed, so a reload fired late by the handler starts
     * no request. The task is kept in a field so onDestroy can cancel it.
     */
    private void loadOrder(Long orderId, boolean increamentView) {
        if (isDestroyed()) {
            return;
        }
        orderGetTask = new OrderGetTask(userService, this, orderId, increamentView) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                if (RequestException.class.isInstance(ex)) {
                    RequestException rEx = (RequestException) ex;
                    if (rEx.getStatus() == 401) {
                        showAlreadyLoggedInDialog();
                    } else {
                        ToastUtils.showSafeToast(OrderDetailsActivity.this, rEx.getMessage());
                    }
                }
                if (IOException.class.isInstance(ex)) {
                    ToastUtils.showSafeToastRes(OrderDetailsActivity.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(Order result) {
                super.onSuccess(result);
                // After the first render, a fetched order replaces the shown one only if its
                // status differs from lastStatus. For example, with ACCEPTED on screen, a fetch
                // returning ACCEPTED is ignored even if other fields changed, while one returning
                // ON_PICK_UP re-renders everything.
                if (result != null && (firstLoad || lastStatus != result.getStatus())) {
                    order = result;
                    populateViews();
                }
            }
        };
        orderGetTask.get();
    }

    /**
     * Closes the confirmation dialog before sending the CANCELLED status.
     */
    private void onCancelConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        updateOrderStatus(OrderStatus.CANCELLED);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so home is opened as this screen closes.
        navigateToHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel: {
                Bundle params = new Bundle();
                params.putString("show_page", "Order Details");
                params.putString("event", "Click");
                params.putString("screen_name", "Order Cancel");
                params.putString("order_cancel", order.getOrderNumber());

                // Yes leads to onCancelConfirmed and no only dismisses the dialog.
                new MaterialDialog.Builder(this)
                        .content(R.string.msg_cancel)
                        .positiveText(android.R.string.yes)
                        .negativeText(android.R.string.no)
                        .positiveColor(getResources().getColor(R.color.material_pink_500))
                        .negativeColor(getResources().getColor(R.color.material_red_400))
                        .onPositive(this::onCancelConfirmed)
                        .onNegative(OrderDetailsActivity::dismissCancelDialog)
                        .build().show();
                break;
            }
            case R.id.driverPhoneCall: {
                // The phone is read from the order shown at click time; a null or empty number
                // makes the click do nothing.
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone))
                    callDriver();
            }
            break;
            case R.id.btnDeliveryReject: {
                showRejectDeliveryDialog();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_order_details_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Defaults to -1 when the extra is missing, which the check below treats as no id.
        Long orderId = getIntent().getLongExtra("order_id", -1);
        initialPageTab = getIntExtra("page_tab");

        // A positive id takes priority; the serialized order is read only when there is no valid
        // id, because the assignment sits after the short-circuit check. With neither, the
        // activity closes before any view is set up.
        if (orderId <= 0 && (order = (Order) getSerializableExtra("order")) == null) {
            finish();
            return;
        }
        LinearLayout buttonPanel = (LinearLayout) toolbar.findViewById(R.id.buttonPanel);
        ViewUtils.setGone(buttonPanel, false);
        titleView = buttonPanel.findViewById(R.id.tvTitle);
        titleView.setText(R.string.order);
        customerNameView = buttonPanel.findViewById(R.id.tvCustomerName);
        RelativeLayout titlePanel = (RelativeLayout) toolbar.findViewById(R.id.titlePanel);
        driverPhoneIcon = titlePanel.findViewById(R.id.driverPhoneCall);
        // The phone icon and both bottom buttons start hidden until populateViews decides from the
        // order's status.
        driverPhoneIcon.setVisibility(View.GONE);
        driverPhoneIcon.setOnClickListener(this);
        LinearLayout bottomButtonLayer = (LinearLayout) findViewById(R.id.bottomButtonLayer);
        cancelButton = bottomButtonLayer.findViewById(R.id.btnCancel);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        deliveryRejectButton = bottomButtonLayer.findViewById(R.id.btnDeliveryReject);
        deliveryRejectButton.setVisibility(View.GONE);
        deliveryRejectButton.setOnClickListener(this);
        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", customerNameView, titleView);
        TypefaceUtils.applyTypeface("fonts/Roboto-Bold.ttf", cancelButton, deliveryRejectButton);

        // With an id the order is fetched. A passed order with no company id is refetched by its
        // own id, and only a passed order that already has a company id is rendered directly.
        if (orderId > 0L) {
            loadOrder(orderId, false);
        } else if (order.getCompanyId() == null) {
            loadOrder(order.getId(), false);
        } else {
            populateViews();
        }
    }


    // Reloads the order every 10 seconds.
    private void schedulePeriodicRefresh(long orderId) {
        refreshHandler = new Handler();
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrder(orderId, true);
                // Re-posts itself so the order reloads every 10 seconds, with the first reload 10
                // seconds after scheduling, until onDestroy removes the callbacks. These reloads
                // pass true, where the first fetch passes false.
                refreshHandler.postDelayed(this, 10000);
            }
        }, 10000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an in-flight fetch so its callbacks do not update a destroyed activity.
        if (orderGetTask != null) {
            orderGetTask.cancel(true);
        }
        orderGetTask = null;
        if (refreshHandler != null) {
            // A null token removes every pending runnable on this handler, which ends the reload
            // loop.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    private static void dismissCancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onRejectConfirmed(MaterialDialog dialog, DialogAction which) {
        // Sends DELIVERY_REJECTED; the result handling in updateOrderStatus decides whether the
        // screen closes.
        updateOrderStatus(OrderStatus.DELIVERY_REJECTED);
    }


    private static void dismissRejectDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void callDriver() {
        ApiUtils.callPhone(this, driverPhone);
    }

    private void populateViews() {
        // Recorded first so the next periodic fetch compares against the status drawn now.
        lastStatus = order.getStatus();
        titleView.setText(String.format(getString(R.string.order_title), order.getOrderNumber()));
        // Driver details stay hidden while the order is unassigned or assigned to a courier, and
        // show only when a driver with a non-empty phone is attached. In the first branch the
        // customer-name line is left as it was.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER).contains(order.getStatus())) {
            driverPhoneIcon.setVisibility(View.GONE);
        } else if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            customerNameView.setVisibility(View.VISIBLE);
            customerNameView.setText(String.format(getString(R.string.driver_title), order.getDriver().getName()));
            driverPhoneIcon.setVisibility(View.VISIBLE);
        } else {
            customerNameView.setVisibility(View.GONE);
            driverPhoneIcon.setVisibility(View.GONE);
        }
        // The order's customer sees only the cancel button and anyone else sees only the reject
        // button. The rejectable list equals the cancellable list plus PICKED_UP, so for a
        // PICKED_UP order the customer sees no button while another user sees reject.
        if (Objects.equals(order.getCustomer().getCustomerId(), PreferenceUtils.getUser().getCustomerId())) {
            deliveryRejectButton.setVisibility(View.GONE);
            List<OrderStatus> cancellableStatuses = Arrays.asList(
                    OrderStatus.UNASSIGNED, OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP,
                    OrderStatus.ARRIVED, OrderStatus.PICK_UP_ATTEMPT, OrderStatus.ASSIGNED_TO_COURIER,
                    OrderStatus.PICKUP_FAILED, OrderStatus.DRIVER_REJECTED, OrderStatus.SENDER_NOT_AVAILABLE,
                    OrderStatus.BAD_SENDER_ADDRESS, OrderStatus.PARCEL_NOT_READY, OrderStatus.PICKUP_REJECTED,
                    OrderStatus.SENDER_MOBILE_SWITCHED_OFF, OrderStatus.SENDER_MOBILE_WRONG);
            if (cancellableStatuses.contains(order.getStatus())) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }


        } else {
            cancelButton.setVisibility(View.GONE);
            List<OrderStatus> rejectableStatuses = Arrays.asList(
                    OrderStatus.UNASSIGNED, OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP,
                    OrderStatus.ARRIVED, OrderStatus.PICK_UP_ATTEMPT, OrderStatus.PICKED_UP, OrderStatus.ASSIGNED_TO_COURIER,
                    OrderStatus.PICKUP_FAILED, OrderStatus.DRIVER_REJECTED, OrderStatus.SENDER_NOT_AVAILABLE,
                    OrderStatus.BAD_SENDER_ADDRESS, OrderStatus.PARCEL_NOT_READY, OrderStatus.PICKUP_REJECTED,
                    OrderStatus.SENDER_MOBILE_SWITCHED_OFF, OrderStatus.SENDER_MOBILE_WRONG);
            if (rejectableStatuses.contains(order.getStatus())) {
                deliveryRejectButton.setVisibility(View.VISIBLE);
            } else {
                deliveryRejectButton.setVisibility(View.GONE);
            }
        }

        // Posted on every render, including each re-render caused by a status change.
        RefreshTab refreshTab = new RefreshTab(order.getStatus());
        EventBus.getDefault().post(refreshTab);
        TabLayout slidingTabLayout = findViewById(R.id.completed_order_sliding_tab);
        ViewPager viewPager = findViewById(R.id.completed_order_view_pager);
        // A new adapter built from the current order replaces the old one on every render, so all
        // tabs show the fetched data.
        OrderDetailsPagerAdapter orderDetailsPagerAdapter = new OrderDetailsPagerAdapter(this, getSupportFragmentManager(), order);
        viewPager.setAdapter(orderDetailsPagerAdapter);
        slidingTabLayout.setupWithViewPager(viewPager);
        slidingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        new TabLayoutHelper(slidingTabLayout, viewPager).setAutoAdjustTabModeEnabled(true);

        // Applied on every render, so a re-render after a status change returns the pager to the
        // requested tab.
        if (initialPageTab > 0) {
            viewPager.setCurrentItem(initialPageTab);
        }
        // Clearing the flag before scheduling ensures later renders never start a second loop.
        if (firstLoad) {
            firstLoad = false;
            schedulePeriodicRefresh(order.getId());
        }
    }

    /**
     * Returns the charge of the first DISCOUNT item and ignores any later ones; with no such item,
     * or an empty list, the result is 0.0.
     */
    private Double getDiscount() {
        for (ChargeItem charge : order.getChargeItems()) {
            if (ChargeType.DISCOUNT.equals(charge.getChargeType())) {
                return charge.getCharge();
            }
        }
        return 0.0;
    }

    /**
     * Works like getDiscount but matches the first SERVICE charge item, returning 0.0 when none
     * exists.
     */
    private Double getTransportFee() {
        for (ChargeItem charge : order.getChargeItems()) {
            if (ChargeType.SERVICE.equals(charge.getChargeType())) {
                return charge.getCharge();
            }
        }
        return 0.0;
    }

    private void showRejectDeliveryDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.reject_delivery_dialog, null);
        TextView rejectMessage = (TextView) dialogView.findViewById(R.id.rejectMessage);
        TextView textViewNote = (TextView) dialogView.findViewById(R.id.noteTitle);
        EditText etReview = (EditText) dialogView.findViewById(R.id.etReview);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", rejectMessage, textViewNote, etReview);

        // The note title and review field are hidden, so the dialog shows only the reject message;
        // confirm leads to onRejectConfirmed and cancel only dismisses.
        ViewUtils.setGone(textViewNote, true);
        ViewUtils.setGone(etReview, true);
        new MaterialDialog.Builder(this)
                .title(R.string.reject_delivery_title)
                .titleGravity(GravityEnum.CENTER)
                .customView(dialogView, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .titleColor(getResources().getColor(R.color.text_color))
                .onPositive(this::onRejectConfirmed)
                .onNegative(OrderDetailsActivity::dismissRejectDialog)
                .build().show();
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void onTouchUp() {

    }

    @Override
    public void onTap() {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow opens home and consumes the event, so the default up handling
        // does not also run.
        if (item.getItemId() == android.R.id.home) {
            navigateToHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
