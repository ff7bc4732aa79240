/*
 * Shows one customer order in a screen with a toolbar header, a three-tab pager and bottom cancel
 * and reject buttons, and lets the user cancel the order, reject delivery, call the driver or open
 * the AWB PDF. The order comes either from a server load keyed by the "order_id" extra or from a
 * serialized "order" extra, and both paths end in setupViews, which fills the header, picks which
 * buttons show and rebuilds the pager. The first setupViews call starts a ten-second reload loop
 * on refreshHandler, and each reload redraws only when the order's status has changed. Status
 * changes go through updateOrderStatus, which posts EventBus refresh events and leaves the screen
 * on success.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.RefreshTab;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.GetAWBPdfUrlTask;
import com.miretor.wings.ui.order.GetInvoicePdfUrlTask;
import com.miretor.wings.ui.order.OrderGetNewTask;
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

/**
 * Hosts the order-details screen; the order field must be set before setupViews runs, since most
 * handlers and helpers dereference it without a null check.
 */
public class OrderDetailsActivityNew extends DialogFragmentActivity implements TouchableWrapper.UpdateMapAfterUserInteraction, View.OnClickListener, Constants {

    private Toolbar toolbar;
    /**
     * Current order; replaced by a reload only when its status differs from orderStatus, and read
     * by the click handlers, the URL tasks and the fee helpers.
     */
    private OrderNew order;
    private OrderGetNewTask orderGetTask;
    private TextView customerNameText;
    private ImageView driverPhoneCallButton;
    private ImageView downloadAwbButton;


    /**
     * Status recorded at the last setupViews; loadOrder compares each reloaded order against it to
     * decide whether to redraw.
     */
    private OrderStatus orderStatus;
    private Button cancelButton;
    private Button deliveryRejectButton;
    /**
     * Tab to open at setup, read from the "page_tab" extra; only values above zero move the pager.
     */
    private Integer pageTab = 0;
    /**
     * True until the first setupViews, so the first load always draws and the reload loop is
     * scheduled exactly once.
     */
    private Boolean firstLoad = true;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleText;
    /**
     * Kept in a field so onRequestPermissionsResult can dial the same number after request 1003 is
     * granted.
     */
    private String driverPhone;
    /**
     * Shared by the reload loop; onDestroy clears every callback on it, which ends the loop.
     */
    private final Handler refreshHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.order_details_view_nm);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        // An id above zero means the order is loaded from the server; otherwise the serialized
        // "order" extra is required, and without it the screen closes before any view is looked
        // up.
        Long orderId = getIntent().getLongExtra("order_id", -1l);
        pageTab = getIntExtra("page_tab");
        if (orderId <= 0l) {
            order = (OrderNew) getSerializableExtra("order");
            if (order == null) {
                finish();
                return;
            }
        }
        LinearLayout buttonPanel = (LinearLayout) toolbar.findViewById(R.id.buttonPanel);
        ViewUtils.setGone(buttonPanel, false);
        titleText = (TextView) buttonPanel.findViewById(R.id.tvTitle);
        titleText.setText(R.string.order_set);

        customerNameText = (TextView) buttonPanel.findViewById(R.id.tvCustomerName);
        RelativeLayout titlePanel = (RelativeLayout) toolbar.findViewById(R.id.titlePanel);
        downloadAwbButton = (ImageView) titlePanel.findViewById(R.id.downloadAwb);
        driverPhoneCallButton = (ImageView) titlePanel.findViewById(R.id.driverPhoneCall);
        // Hidden until setupViews finds a driver with a phone number.
        driverPhoneCallButton.setVisibility(View.GONE);
        driverPhoneCallButton.setOnClickListener(this);
        downloadAwbButton.setOnClickListener(this);
        LinearLayout bottomButtonLayer = (LinearLayout) findViewById(R.id.bottomButtonLayer);
        cancelButton = (Button) bottomButtonLayer.findViewById(R.id.btnCancel);
        // Cancel and reject start hidden; setupViews decides their visibility once an order is
        // known.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        deliveryRejectButton = (Button) bottomButtonLayer.findViewById(R.id.btnDeliveryReject);
        deliveryRejectButton.setVisibility(View.GONE);
        deliveryRejectButton.setOnClickListener(this);
        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", customerNameText, titleText);
        TypefaceUtils.applyTypeface("fonts/Roboto-Bold.ttf", cancelButton, deliveryRejectButton);

        // With an id the views are drawn only after the load succeeds; with a serialized order
        // they are drawn at once.
        if (orderId > 0) {
            loadOrder(orderId, false);
        } else {
            setupViews();
        }

    }

    /**
     * Fetches the order by id and redraws on success; withPayments is false for the first load and
     * true for the timed reloads.
     */
    private void loadOrder(Long orderId, boolean withPayments) {
        if (isDestroyed())
            return;
        // Stored so onDestroy can cancel the most recent load.
        orderGetTask = new OrderGetNewTask(userService, OrderDetailsActivityNew.this, orderId, withPayments) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                // A 401 shows the already-logged-in dialog; any other request error shows the
                // server's message as a toast.
                if (ex instanceof RequestException) {
                    RequestException rex = (RequestException) ex;
                    if (rex.getStatus() == 401) {
                        OrderDetailsActivityNew.this.showAlreadyLoggedInDialog();
                    } else {
                        String msg = rex.getMessage();
                        ToastUtils.showSafeToast(OrderDetailsActivityNew.this, msg);
                    }
                }
                // Network failures get the separate no-connection toast.
                if (ex instanceof IOException) {
                    ToastUtils.showSafeToastRes(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                // The parameter shadows the field; a null result or an unchanged status keeps the
                // current views, so a reload does not rebuild the pager every ten seconds.
                if (order != null) {
                    if (firstLoad || orderStatus != order.getStatus()) {
                        OrderDetailsActivityNew.this.order = order;
                        setupViews();
                    }
                }
            }
        };
        orderGetTask.get();
    }

    private void onOrderLoaded(OrderNew order) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reload loop first, then cancels the last load task.
        refreshHandler.removeCallbacksAndMessages(null);
        if (orderGetTask != null) {
            orderGetTask.cancel(true);
        }
        orderGetTask = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            navigateToHome();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateToHome();
    }

    /**
     * Sends the new status for the current order; inside the task, orderStatus refers to this
     * parameter, not to the field.
     */
    private void updateOrderStatus(OrderStatus orderStatus) {
        new OrderUpdateStatusTask(userService, OrderDetailsActivityNew.this, order.getId(), orderStatus) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                // A request error shows the 401 dialog or the server message; any other error
                // posts a RefreshEvent instead.
                if (ex instanceof RequestException) {
                    RequestException rex = (RequestException) ex;
                    if (rex.getStatus() == 401) {
                        OrderDetailsActivityNew.this.showAlreadyLoggedInDialog();
                    } else {
                        String msg = rex.getMessage();
                        ToastUtils.showSafeToast(OrderDetailsActivityNew.this, msg);
                    }
                } else {
                    EventBus.getDefault().post(new RefreshEvent());
                }
                // After the messages, any exception that is not an IOException closes the screen;
                // an IOException only shows the no-connection toast and leaves it open.
                if (ex instanceof IOException) {
                    ToastUtils.showSafeToastRes(OrderDetailsActivityNew.this, R.string.no_internet_con);
                } else {
                    finish();
                }
            }

            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                // On true, subscribers get RefreshEvent, NewOrderEvent and a RefreshTab for the
                // requested status, then the screen goes home and finishes; false changes nothing.
                if (result) {
                    onOrderLoaded(order);
                    EventBus.getDefault().post(new RefreshEvent());
                    EventBus.getDefault().post(new NewOrderEvent());
                    EventBus.getDefault().post(new RefreshTab(orderStatus));
                    OrderDetailsActivityNew.this.navigateToHome();
                    OrderDetailsActivityNew.this.finish();
                }
            }
        }.showAndExecute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                Bundle analyticsBundle2 = new Bundle();
                analyticsBundle2.putString("show_page", "Order Details");
                analyticsBundle2.putString("event", "Click");
                analyticsBundle2.putString("screen_name", "Order Cancel");
                analyticsBundle2.putString("order_cancel", order.getOrderNumber());
                // Cancelling needs confirmation; only the positive button reaches
                // updateOrderStatus with CANCELLED.
                new MaterialDialog.Builder(this)
                        .content(R.string.msg_cancel)
                        .positiveText(android.R.string.yes)
                        .negativeText(android.R.string.no)
                        .positiveColor(getResources().getColor(R.color.material_pink_500))
                        .negativeColor(getResources().getColor(R.color.material_red_400))
                        .onPositive(this::onCancelConfirmed)
                        .onNegative(OrderDetailsActivityNew::dismissCancelDialog)
                        .build()
                        .show();

                break;
            case R.id.btnDeliveryReject:
                showRejectDialog();
                break;
            case R.id.driverPhoneCall:
                // The phone is read at click time from the current order and saved in driverPhone;
                // an empty number places no call.
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone)) {
                    callDriver();
                }
                break;
            case R.id.downloadAwb:
                getAWBPdfUrl();
                break;
        }
    }

    /**
     * Dismisses the dialog before the status request starts.
     */
    private void onCancelConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        updateOrderStatus(OrderStatus.CANCELLED);
    }

    private static void dismissCancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void showRejectDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.reject_delivery_dialog, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.rejectMessage);
        TextView tvNoteTitle = (TextView) view.findViewById(R.id.noteTitle);
        EditText etReview = (EditText) view.findViewById(R.id.etReview);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvMessage, tvNoteTitle, etReview);
        ViewUtils.setGone(tvNoteTitle, true);
        ViewUtils.setGone(etReview, true);
        new MaterialDialog.Builder(this)
                .title(R.string.reject_delivery_title)
                .titleGravity(GravityEnum.CENTER)
                .customView(view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .titleColor(this.getResources().getColor(R.color.text_color))
                .onPositive(this::onDeliveryRejectConfirmed)
                .onNegative(OrderDetailsActivityNew::dismissRejectDialog)
                .build()
                .show();
    }

    /**
     * Sends DELIVERY_REJECTED; nothing from the dialog's views is passed along.
     */
    private void onDeliveryRejectConfirmed(MaterialDialog dialog, DialogAction which) {
        updateOrderStatus(OrderStatus.DELIVERY_REJECTED);
    }

    private static void dismissRejectDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Draws the screen from the current order: records its status, sets the title and driver row,
     * chooses button visibility, signals the status tab and installs a fresh pager adapter built
     * on this order.
     */
    private void setupViews() {
        orderStatus = order.getStatus();
        titleText.setText(String.format(getString(R.string.order_title), order.getOrderNumber()));
        // The driver's name and call button show only for an assigned driver with a phone.
        OrderStatus[] orderStatuses = new OrderStatus[]{OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER,};
        // For UNASSIGNED or ASSIGNED_TO_COURIER only the call button is hidden; customerNameText
        // keeps whatever visibility it had.
        if (Arrays.asList(orderStatuses).contains(order.getStatus())) {
            driverPhoneCallButton.setVisibility(View.GONE);
        } else if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            customerNameText.setVisibility(View.VISIBLE);
            customerNameText.setText(String.format(getString(R.string.driver_title), order.getDriver().getName()));
            driverPhoneCallButton.setVisibility(View.VISIBLE);
        } else {
            customerNameText.setVisibility(View.GONE);
            driverPhoneCallButton.setVisibility(View.GONE);
        }

        // Ids are compared as int values because both are boxed, where == would compare
        // references; cancel shows only to the order's own customer and only for a status in the
        // list below, e.g. ACCEPTED shows it and any unlisted status hides it.
        if (order.getCustomer().getCustomerId().intValue() == PreferenceUtils.getUser().getCustomerId().intValue()) {
            deliveryRejectButton.setVisibility(View.GONE);

            OrderStatus[] statuses = {OrderStatus.UNASSIGNED, OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.PICK_UP_ATTEMPT, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.PICKUP_FAILED, OrderStatus.DRIVER_REJECTED, OrderStatus.SENDER_NOT_AVAILABLE, OrderStatus.BAD_SENDER_ADDRESS, OrderStatus.PARCEL_NOT_READY, OrderStatus.PICKUP_REJECTED, OrderStatus.SENDER_MOBILE_SWITCHED_OFF, OrderStatus.SENDER_MOBILE_WRONG};
            if (Arrays.asList(statuses).contains(order.getStatus())) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        } else {
            cancelButton.setVisibility(View.GONE);
            deliveryRejectButton.setVisibility(View.GONE);
        }

        // Posted on every draw, so RefreshTab subscribers follow each status change a reload
        // finds.
        EventBus.getDefault().post(new RefreshTab(order.getStatus()));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.completed_order_sliding_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.completed_order_view_pager);
        // A new adapter on each draw, so the tabs are built from the latest order object.
        viewPager.setAdapter(new OrderDetailsPagerNewAdapter(this, getSupportFragmentManager(), order));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutHelper layoutHelper = new TabLayoutHelper(tabLayout, viewPager);
        layoutHelper.setAutoAdjustTabModeEnabled(true);
        // Zero, the default, keeps the first tab.
        if (this.pageTab > 0) {
            viewPager.setCurrentItem(this.pageTab);
        }

        // Starts the reload loop once, on the first draw only.
        if (firstLoad) {
            firstLoad = false;
            scheduleOrderRefresh(order.getId());
        }

    }

    // Reloads the order every 10 seconds
    private void scheduleOrderRefresh(final long orderId) {
        final Handler handler = refreshHandler;
        handler.postDelayed(new Runnable() {
            public void run() {
                loadOrder(orderId, true);
                // The runnable reposts itself after starting each load, so reloads run every 10 s
                // from the first draw until onDestroy clears refreshHandler.
                handler.postDelayed(this, 10 * 1000);
            }
        }, 10 * 1000);
    }

    /**
     * Asks the server for the AWB PDF link and opens it with an ACTION_VIEW intent; a null link
     * opens nothing.
     */
    private void getAWBPdfUrl() {
        new GetAWBPdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                if (ex instanceof IOException) {
                    ToastUtils.showSafeToastRes(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(String pdfUrl) {
                super.onSuccess(pdfUrl);
                if (pdfUrl != null) {
                    if (!pdfUrl.startsWith("http://") && !pdfUrl.startsWith("https://")) {
                        pdfUrl = "http://" + pdfUrl;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                    startActivity(browserIntent);
                }
            }
        }.get();
    }

    /**
     * Returns the charge of the first DISCOUNT item, or 0 when there is none; any later DISCOUNT
     * item is ignored.
     */
    private Double getDiscount() {
        for (ChargeItem item : order.getChargeItems()) {
            if (ChargeType.DISCOUNT.equals(item.getChargeType())) {
                return item.getCharge();
            }
        }
        return 0d;
    }

    /**
     * Same flow as getAWBPdfUrl, for the invoice PDF link, with the same scheme fix before the
     * link is opened.
     */
    private void getInvoiceUrl() {
        new GetInvoicePdfUrlTask(userService, this, order.getId()) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                if (ex instanceof IOException) {
                    ToastUtils.showSafeToastRes(OrderDetailsActivityNew.this, R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(String pdfUrl) {
                super.onSuccess(pdfUrl);
                if (pdfUrl != null) {
                    if (!pdfUrl.startsWith("http://") && !pdfUrl.startsWith("https://")) {
                        pdfUrl = "http://" + pdfUrl;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                    startActivity(browserIntent);
                }
            }
        }.get();
    }

    /**
     * Returns the charge of the first SERVICE item, or 0 when the order has none.
     */
    private Double getTransportFee() {
        for (ChargeItem item : order.getChargeItems()) {
            if (ChargeType.SERVICE.equals(item.getChargeType())) {
                return item.getCharge();
            }
        }
        return 0d;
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

    /**
     * The activity never assigns refreshLayout itself; it holds only what setRefreshLayout
     * received, so this may return null.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls the driver again when request 1003 comes back with its first permission granted; a
        // denial or an empty result does nothing.
        if (requestCode == 1003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callDriver();
        }
    }

    /**
     * Dials the number saved by the last tap on the call button.
     */
    private void callDriver() {
        ApiUtils.callPhone(this, driverPhone);
    }


}
