/*
 * Handles the outcome of an order deep link on a transparent screen that mostly routes elsewhere.
 * onCreate takes the PublicOrder and params string forwarded by RescheduleUpdateActivity,
 * URL-decodes and parses the params into action, source and utm_source, then loadOrder fetches the
 * full OrderNew by id. On success, handleAction runs if an action is present, otherwise
 * navigateBySource if a source is present, otherwise the home screen opens. A failed load with a
 * source offers a log-out dialog. Actions open detail, history or address screens, time-slot
 * dialogs saved through UpdateTimeSlotTask, the phone dialer or a feedback dialog.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Map;

public class RescheduleUpdateInfoActivityNew extends DialogFragmentActivity implements Constants {

	/**
	 * Order forwarded by the previous screen; its id drives loadOrder and its order number drives
	 * time-slot updates.
	 */
	private PublicOrder publicOrder;
	/**
	 * Value of the "source" link parameter; it selects the navigateBySource branch and gates the
	 * failure dialog.
	 */
	private String source;
	/**
	 * Full order, set only by a successful loadOrder and null until then, so the handlers that
	 * read it check it first.
	 */
	private OrderNew orderNew;

	private Long orderId;

	private String paramsString;
	/**
	 * Value of the "action" link parameter; it takes priority over source.
	 */
	private String action;
	private String utmSource;

	/**
	 * Needs a loaded order with a driver whose phone is non-empty; otherwise a toast is shown and
	 * the screen closes without dialing.
	 */
	private void callDriverIfAvailable() {
		if (orderNew == null || orderNew.getDriver() == null || TextUtils.isEmpty(orderNew.getDriver().getPhone())) {
			ToastUtils.showSafeToast(this, "Driver/Supplier phone number haven't yet");
			this.finish();
			return;
		}
		dialPhone();
	}

	private void loadOrder(Long id) {
		new OrderGetNewTask(userService, this, id, true) {
			@Override
			protected void onException(Exception exception) {
				// A failed load with no source shows nothing more and leaves the screen open.
				super.onException(exception);
				if (source != null) {
					showOrderNotViewDialog();
				}
			}

			@Override
			protected void onSuccess(OrderNew orderNew) {
				super.onSuccess(orderNew);
				// A null order from a successful load triggers no navigation.
				if (orderNew != null) {
					RescheduleUpdateInfoActivityNew.this.orderNew = orderNew;
					if (action != null) {
						handleAction(action);
					}else if(source != null){
						navigateBySource();
					} else {
						navigateToHome();
						finish();
					}

				}
			}
		}.get();
	}

	/**
	 * Writes the chosen time into the slot's pickup estimate and sends it as a pickup update;
	 * rescheduleDropOff does the same with the delivery estimate and false.
	 */
	private void reschedulePickup(TimeSlot timeSlot, Calendar calendar) {
		timeSlot.setEstimatedPickupTime(calendar.getTime());
		updateTimeSlot(timeSlot, true);
	}

	private void rescheduleDropOff(TimeSlot timeSlot, Calendar calendar) {
		timeSlot.setEstimatedDeliveryTime(calendar.getTime());
		updateTimeSlot(timeSlot, false);
	}

	/**
	 * Runs as the logout callback: saves the order id in preferences, then opens the welcome
	 * screen and closes this one.
	 */
	private void onOrderHidden() {
		PreferenceUtils.setOrderId(orderId);
		navigateToWelcome();
		finish();
	}

	/**
	 * Positive button of the not-viewable dialog: logs out and passes onOrderHidden as the
	 * completion callback.
	 */
	private void onConfirmOrder(MaterialDialog dialog, DialogAction which) {
		logoutService.logout(RescheduleUpdateInfoActivityNew.this::onOrderHidden);
		dialog.dismiss();
	}

	private void onCancelOrder(MaterialDialog dialog, DialogAction which) {
		finish();
		navigateToWelcome();
		dialog.dismiss();
	}

	/**
	 * Action names come from the link's "action" parameter. Unknown names go to the welcome
	 * screen, while the shop and checkout names do nothing and leave the screen open.
	 */
	private void handleAction(String action) {

		switch (action) {
			case "new_order":
				navigateToWelcome();
				finish();
				break;
			case "order_details":
				Intent intent = new Intent(this, OrderDetailsActivityNew.class);
				intent.putExtra("order_id", orderId);
				startActivity(intent);
				finish();
				break;
			case "track_shipment":
				if (orderNew != null) {
					Intent trackShipmentIntent = new Intent(this, OrderHistoryActivityNew.class);
					trackShipmentIntent.putExtra("order", orderNew);
					startActivity(trackShipmentIntent);
					finish();
				}
				break;
			case "reschedule_drop_off":
				if (orderNew != null) {
					// The supplier's id serves as the package id; a missing id or address ends the
					// handler silently with the screen still open.
					Long packageId = orderNew.getSupplier().getId();
					AddressBook addressBook = orderNew.getRecipientAddress();
					if (packageId == null || addressBook == null) {
						return;
					}
					UpdateTimeSlotDialog dropOffDialog = new UpdateTimeSlotDialog();
					dropOffDialog.setPackageId(packageId);
					dropOffDialog.setNewModel(true);
					dropOffDialog.setAddressBook(addressBook);
					dropOffDialog.setCourierType(CourierType.fromValue(orderNew.getCourierType()));
					dropOffDialog.setTimeslotType("drop");
					dropOffDialog.setListener((timeSlot, calendar) -> rescheduleDropOff(timeSlot, calendar));
					dropOffDialog.show(getSupportFragmentManager(), "drop_timeslot_dialog");
				}
				break;
			case "change_drop_off_address":
				Intent changeAddress = new Intent(this, RecipientLocationActivityNew.class);
				changeAddress.putExtra("order", orderNew);
				changeAddress.putExtra("isPickup", false);
				startActivity(changeAddress);
				finish();
				break;
			case "change_pickup_address":
				Intent changePickupAddress = new Intent(this, RecipientLocationActivityNew.class);
				changePickupAddress.putExtra("order", orderNew);
				changePickupAddress.putExtra("isPickup", true);
				startActivity(changePickupAddress);
				finish();
				break;
			case "reschedule_pick_up":
				if (orderNew != null) {
					Long packageId = orderNew.getSupplier().getId();
					// Pickup uses the sender address, where drop-off uses the recipient address.
					AddressBook addressBook = orderNew.getSenderAddres();
					if (packageId == null || addressBook == null) {
						return;
					}
					UpdateTimeSlotDialog pickupDialog = new UpdateTimeSlotDialog();
					pickupDialog.setPackageId(packageId);
					pickupDialog.setNewModel(true);
					pickupDialog.setAddressBook(addressBook);
					pickupDialog.setCourierType(CourierType.fromValue(orderNew.getCourierType()));
					pickupDialog.setTimeslotType("pickup");
					pickupDialog.setListener((timeSlot, calendar) -> reschedulePickup(timeSlot, calendar));
					pickupDialog.show(getSupportFragmentManager(), "pickup_timeslot_dialog");
				}
				break;
			case "track_on_map":
				Intent trackOnMap = new Intent(this, OrderDetailsActivityNew.class);
				trackOnMap.putExtra("order_id", orderId);
				// Opens the same details screen as "order_details", with page_tab 2 added.
				trackOnMap.putExtra("page_tab", 2);
				startActivity(trackOnMap);
				finish();
				break;
			case "call_the_driver":
				callDriverIfAvailable();
				break;
			case "rate_score":
				showFeedbackDialog();
				break;
			case "shop_cart":
			case "shop_item_view":
			case "checkout":
				break;
			default:
				finish();
				navigateToWelcome();
				break;
		}
	}

	/**
	 * Shows the feedback dialog with an empty FeedBackItem; submitting sends it through
	 * sendFeedback, and closing finishes the screen.
	 */
	private void showFeedbackDialog() {
		final FeedBackItem feedBackItem = new FeedBackItem();
		FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();
		feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
			@Override
			public void onSubmit(FeedBackItem item) {
				sendFeedback(item);
			}

			@Override
			public void onClose() {
				finish();
			}
		});
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			feedbackViewDialog.show(fm, "feedback_dialog");
			feedbackViewDialog.setFeedBackItem(feedBackItem);
		}
	}

	/**
	 * All three known sources open order details the same way. A null orderId leaves the screen
	 * open, and an unknown source goes to the welcome screen.
	 */
	private void navigateBySource() {
		switch (source) {
			case "SENDER":
				if (orderId != null) {
					Intent intent = new Intent(this, OrderDetailsActivityNew.class);
					intent.putExtra("order_id", orderId);
					startActivity(intent);
					finish();
				}
				break;
			case "RECIPIENT":
				if (orderId != null) {
					Intent intent = new Intent(this, OrderDetailsActivityNew.class);
					intent.putExtra("order_id", orderId);
					startActivity(intent);
					finish();
				}
				break;
			case "CLIENT":
				if (orderId != null) {
					Intent intent = new Intent(this, OrderDetailsActivityNew.class);
					intent.putExtra("order_id", orderId);
					startActivity(intent);
					finish();
				}
				break;
			default:
				finish();
				navigateToWelcome();
				break;
		}
	}

	/**
	 * Sends feedback for the loaded order's id and closes the screen only on success.
	 */
	private void sendFeedback(final FeedBackItem item) {
		new SendCustomerFeedbackTask(this, userService, item, orderNew.getId()) {
			@Override
			protected void onSuccess(final Boolean response) {
				super.onSuccess(response);
				finish();
			}
		}.get();
	}

	private void showOrderNotViewDialog() {
		new MaterialDialog.Builder(this)
				.title(R.string.question)
				.content(R.string.order_not_view_message)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.onPositive((dialog, which) -> RescheduleUpdateInfoActivityNew.this.onConfirmOrder(dialog, which))
				.onNegative((dialog, which) -> RescheduleUpdateInfoActivityNew.this.onCancelOrder(dialog, which))
				.build()
				.show();
	}

	/**
	 * Called only after callDriverIfAvailable has checked the driver's phone.
	 */
	private void dialPhone() {
		ApiUtils.callPhone(RescheduleUpdateInfoActivityNew.this, orderNew.getDriver().getPhone());
		finish();
	}

	/**
	 * Identifies the order by its public order number, not by orderId. On success it opens order
	 * details and finishes; on failure only the base handling runs and the screen stays open.
	 */
	private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickup) {
		new UpdateTimeSlotTask(this, publicService, timeSlot, publicOrder.getOrderNumber(),
				isPickup) {
			@Override
			protected void onSuccess(final Boolean response) {
				super.onSuccess(response);
				Intent intent = new Intent(RescheduleUpdateInfoActivityNew.this, OrderDetailsActivityNew.class);
				intent.putExtra("order_id", orderId);
				startActivity(intent);
				finish();
			}

			@Override
			protected void onException(final Exception exception) {
				super.onException(exception);
			}
		}.execute();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// Window features have to be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.status_update_view);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layerTransparent);
		// Could change layout's transparency
		linearLayout.setAlpha(0.0f);
		publicOrder = (PublicOrder) getSerializableExtra("order");
		// Without a forwarded order, nothing is parsed or loaded.
		if(publicOrder == null){
			return;
		}
		orderId = publicOrder.getId();
		paramsString = getStringExtra("params");
		String params = null;
		try {
			// Decodes the forwarded params before parsing, e.g.
			// "action%3Dtrack_shipment%26source%3DSENDER" becomes
			// "action=track_shipment&source=SENDER", which ApiUtils.parseQueryParams turns into a
			// key-value map.
			params = URLDecoder.decode(paramsString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> deepLinkParams = null;
		try {
			deepLinkParams = ApiUtils.parseQueryParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		action = deepLinkParams.get("action");
		utmSource = deepLinkParams.get("utm_source");
		source = deepLinkParams.get("source");

		loadOrder(orderId);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up button behaves like back.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
