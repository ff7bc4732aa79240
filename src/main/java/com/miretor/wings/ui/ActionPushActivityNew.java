/*
 * Acts on a tapped push notification over a layout whose top layer is made fully transparent.
 * handleIntent reads the order id and an action key from the intent, clears the notification, may
 * report the push log as viewed, and loads the order from the server; once the order arrives,
 * handleAction runs the action: calling the driver, opening address, tracking or details screens,
 * rescheduling a time slot, or collecting feedback. The launch intent, onNewIntent and a
 * "PushActions" broadcast all go through handleIntent and overwrite the shared fields. Most
 * actions close the activity right after starting the next screen; the dialog actions close it
 * from their callbacks.
 */
package com.miretor.wings.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.UpdateTimeSlotNewTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public class ActionPushActivityNew extends DialogFragmentActivity implements Constants {

    /**
     * These are copied from the latest handled intent; each intent carrying an order_id extra
     * overwrites all of them.
     */
    private String title;
    private String message;
    private String image;
    private String actions;
    private String actionTitles;
    /**
     * Set from the server response before handleAction runs; sendFeedback, updateTimeSlot and
     * callDriverPhone read it without a null check and rely on that order.
     */
    private OrderNew order;
    private Long orderId;
    /**
     * Zero when the extra is absent; only a positive id triggers the viewed report.
     */
    private long pushLogId;


    /**
     * Handles "PushActions" broadcasts while this screen exists: the intent is processed as a
     * newly delivered push, a RefreshEvent goes to the default EventBus so subscribers reload, and
     * ApiUtils is told that the order changed.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing order id defaults to 0 here, not to the -1 used in handleIntent.
            Long orderId = intent.getExtras().getLong("order_id", 0);
            handleIntent(intent);
            EventBus.getDefault().post(new RefreshEvent());
            // The long id is narrowed to int for this call.
            ApiUtils.onOrderUpdated(ActionPushActivityNew.this, orderId.intValue());
        }
    };

    /**
     * Calls only when the order has a driver with a non-empty phone; otherwise it shows a toast.
     * Both branches finish, so this action always closes the screen.
     */
    private void callDriver() {
        if (order != null && order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            callDriverPhone();
        } else {
            ToastUtils.showToast(ActionPushActivityNew.this, "Driver/Supplier phone number haven't yet");
            finish();
        }
    }

    /**
     * Fetches the order for the id and, on a non-null result, stores it and runs the pending
     * action. A null result or an exception runs no action and leaves the screen open.
     */
    private void loadOrder(Long orderId) {
        new OrderGetNewTask(userService, ActionPushActivityNew.this, orderId, true) {
            @Override
            protected void onSuccess(OrderNew orderNew) {
                super.onSuccess(orderNew);
                if (orderNew != null) {
                    order = orderNew;
                    // The actions field is read when the response arrives, so if a newer intent
                    // was handled in the meantime, its action runs instead.
                    handleAction(actions);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }
        }.get();
    }

    /**
     * The notification is cleared for every intent, even one without order_id; without that extra
     * nothing else happens.
     */
    private void handleIntent(Intent intent) {
        cancelNotification();

        if (intent.hasExtra("order_id")) {
            // -1 comes back only if the extra exists with a non-long type, and that id is still
            // passed to loadOrder.
            orderId = intent.getLongExtra("order_id", -1L);
            title = intent.getStringExtra("title");
            message = intent.getStringExtra("message");
            image = intent.getStringExtra("image");
            actions = intent.getStringExtra("actions");
            actionTitles = intent.getStringExtra("action_titles");
            pushLogId = intent.getLongExtra("pushLogId", 0);
            // The viewed report runs only for a positive id and alongside the order load; its
            // outcome does not hold back the action.
            if (pushLogId > 0) {
                new MyTask().execute();
            }
            loadOrder(orderId);
        }
    }

    /**
     * Listener for the pickup slot dialog: stores the picked date and time as the estimated pickup
     * time and sends it with isPickup true.
     */
    private void updatePickupTime(TimeSlot timeSlot, Calendar myCalendar) {
        timeSlot.setEstimatedPickupTime(myCalendar.getTime());
        updateTimeSlot(timeSlot, true);
    }

    /**
     * Same as the pickup listener, but it sets the delivery time and sends isPickup false.
     */
    private void updateDeliveryTime(TimeSlot timeSlot, Calendar myCalendar) {
        timeSlot.setEstimatedDeliveryTime(myCalendar.getTime());
        updateTimeSlot(timeSlot, false);
    }

    private void handleAction(String actions) {
        // The value comes straight from the "actions" extra. A missing or unknown value does
        // nothing and leaves the screen open.
        if (actions == null) {
            return;
        }
        switch (actions) {
            case "call_the_driver":
                callDriver();
                break;
            // Both address cases open the location picker with the order and an isPickup flag that
            // selects which address to edit, then close this screen.
            case "change_pickup_address":
            {
                Intent intent = new Intent(this, RecipientLocationActivityNew.class);
                intent.putExtra("order", order);
                intent.putExtra("isPickup", true);
                startActivity(intent);
                finish();
            }
            break;
            case "change_drop_off_address": {
                Intent intent = new Intent(this, RecipientLocationActivityNew.class);
                intent.putExtra("order", order);
                intent.putExtra("isPickup", false);
                startActivity(intent);
                finish();
            }
            break;
            case "track_shipment": {
                // With no order nothing happens and the screen stays open.
                if (order != null) {
                    Intent intent = new Intent(this, OrderHistoryActivityNew.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                    finish();
                }
            }
            break;
            // Opens the drop-off slot picker for the supplier id, passed as the package id, and
            // the recipient address. If either is null no dialog appears and the screen stays
            // open. The chosen time goes through updateDeliveryTime to updateTimeSlot, which
            // closes the activity on success.
            case "reschedule_drop_off":
                if (order == null) {
                    return;
                }
                Long supplierId = order.getSupplier().getId();
                AddressBook recipientAddress = order.getRecipientAddress();
                if (supplierId != null && recipientAddress != null) {
                    UpdateTimeSlotDialog updateTimeSlotDialog = new UpdateTimeSlotDialog();
                    updateTimeSlotDialog.setPackageId(supplierId);
                    updateTimeSlotDialog.setNewModel(true);
                    updateTimeSlotDialog.setAddressBook(recipientAddress);
                    updateTimeSlotDialog.setCourierType(CourierType.fromValue(order.getCourierType()));
                    updateTimeSlotDialog.setTimeslotType("drop");
                    updateTimeSlotDialog.setListener(this::updateDeliveryTime);
                    updateTimeSlotDialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
                }
                break;
            // Mirrors the drop-off case, using the sender address, the "pickup" slot type and
            // updatePickupTime.
            case "reschedule_pick_up":
                if (order == null) {
                    return;
                }
                Long sId = order.getSupplier().getId();
                AddressBook senderAddres = order.getSenderAddres();
                if (sId != null && senderAddres != null) {
                    UpdateTimeSlotDialog updateTimeSlotDialog = new UpdateTimeSlotDialog();
                    updateTimeSlotDialog.setPackageId(sId);
                    updateTimeSlotDialog.setNewModel(true);
                    updateTimeSlotDialog.setAddressBook(senderAddres);
                    updateTimeSlotDialog.setCourierType(CourierType.fromValue(order.getCourierType()));
                    updateTimeSlotDialog.setTimeslotType("pickup");
                    updateTimeSlotDialog.setListener(this::updatePickupTime);
                    updateTimeSlotDialog.show(getSupportFragmentManager(), "pickup_timeslot_dialog");
                }
                break;
            // Opens order details by the raw orderId rather than the loaded order, with page_tab
            // set to 2.
            case "track_on_map": {
                Intent intent = new Intent(this, OrderDetailsActivityNew.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("page_tab", 2);
                startActivity(intent);
                finish();
            }

            break;
            case "new_order":
                navigateToWelcome();
                finish();
                break;
            // This only shows the dialog; the activity closes later, when the dialog is closed or
            // a submit succeeds.
            case "rate_score":
                showFeedbackDialog();
                break;
            case "order_details": {
                Intent intent = new Intent(this, OrderDetailsActivityNew.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    /**
     * Shows the feedback dialog with an empty FeedBackItem, which is attached only after show() is
     * called.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();

        FeedbackViewDialog feedBackDialog = new FeedbackViewDialog();
        feedBackDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSubmit(FeedBackItem feedBackItem) {
                sendFeedback(feedBackItem);
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        if (getSupportFragmentManager() != null) {
            feedBackDialog.show(getSupportFragmentManager(), "feedback_dialog");
            feedBackDialog.setFeedBackItem(feedBackItem);
        }
    }

    /**
     * Sends the feedback under the loaded order's id; finish() is called only from onSuccess.
     */
    private void sendFeedback(FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(this, userService, feedBackItem, order.getId()) {
            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                finish();
            }
        }.get();
    }

    /**
     * Starts the call through ApiUtils, then closes this screen; callers must make sure the driver
     * and phone exist.
     */
    private void callDriverPhone() {
        ApiUtils.callPhone(this, order.getDriver().getPhone());
      finish();
    }

    /**
     * Reports the push log as "viewed". An exception logs and closes the activity, while a false
     * result only logs and leaves it open.
     */
    private void markPushViewed() {
        new PushLogUpdateTask(ActionPushActivityNew.this, userService, pushLogId, "viewed") {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Log.d("Wing", "Push Log UNSuccessfully update (VIEwED) exception......");
                finish();
            }

            @Override
            protected void onSuccess(Boolean isSuccess) {
                super.onSuccess(isSuccess);
                if (isSuccess == true)
                    Log.d("Wing", "Push Log Successfully update (VIEwED)......");
                else
                    Log.d("Wing", "Push Log UNSuccessfully update (VIEwED) false......");
            }
        }.execute();
    }

    /**
     * Sends the edited slot by order number; isPickup tells the task which time changed. On
     * success it opens order details for orderId and closes; on an exception the screen stays.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickup) {
        new UpdateTimeSlotNewTask(this, publicService, timeSlot, order.getOrderNumber(), isPickup) {
            @Override
            protected void onSuccess(Boolean success) {
                super.onSuccess(success);
                Intent intent = new Intent(ActionPushActivityNew.this, OrderDetailsActivityNew.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }
        }.execute();
    }

    /**
     * Cancels only a notification posted under id 1.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout direction follows the locale stored in preferences: right-to-left for "ar",
        // left-to-right otherwise. It is set before the content view.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        ButterKnife.bind(this);
        setContentView(R.layout.status_update_view);
        LinearLayout layerTransparent = (LinearLayout) findViewById(R.id.layerTransparent);
        // Alpha 0 makes this layer fully transparent while it stays part of the layout.
        layerTransparent.setAlpha(0);

        // Only broadcasts sent from this app are accepted: from API 33 through the exported flag,
        // before it through a permission that only apps signed like this one hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver, new IntentFilter("PushActions"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, new IntentFilter("PushActions"), getPackageName() + ".permission.PUSH_ACTIONS", null);
        }
        // The launch intent is processed only after the receiver is registered, so broadcasts that
        // arrive during the order load are handled too.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; any exception is
            // ignored so that super.onDestroy always runs.
            unregisterReceiver(pushReceiver);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; handleIntent then reloads
        // everything from it.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Background task whose only job is to call markPushViewed; any exception is printed and
     * swallowed, and the result is always null.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Log.d("Wing", "loading order......");
                markPushViewed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
