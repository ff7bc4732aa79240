/*
 * Shows an order's payment details in a dialog fragment and lets the user start paying or open the
 * order's history. newInstance puts the order into the arguments. onViewCreated binds the views,
 * applies the font, reads the order back, sets the click listeners and calls bindOrderDetails.
 * bindOrderDetails sets the status, pay button, payer, promo code and charge rows. While scanning
 * the charge items it sets the codPaid and servicePaid fields, and after the scan it combines them
 * into one payment status. The pay button runs a payment-creation task whose success opens
 * PayPalActivity for a result, and onActivityResult reacts to the returned request codes.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.OrderCreatePaymentTask;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

public class ComplatedOrderPaymentDetailsFragment extends DialogFragment implements Constants, CompoundButton.OnCheckedChangeListener, RoutingListener
        , View.OnClickListener {

    /**
     * Null until onViewCreated reads it from the arguments; onClick and startPayPal both use this
     * field.
     */
    Order order;

    @BindView(com.awsal.customer.R.id.transportData)
    TextView transportData;

    @BindView(com.awsal.customer.R.id.payButton)
    Button payButton;

    @BindView(com.awsal.customer.R.id.orderStatusNameId)
    TextView orderStatusName;

    @BindView(com.awsal.customer.R.id.ifNotRecipMessage_payment)
    TextView ifNotRecipMessage_payment;

    @BindView(com.awsal.customer.R.id.cashStatus)
    TextView cashStatus;

    @BindView(com.awsal.customer.R.id.paymentDoneText)
    TextView doneBy;

    @BindView(com.awsal.customer.R.id.collectCashData)
    TextView collectCashData;

    @BindView(com.awsal.customer.R.id.promoData)
    TextView promoCod;
    @BindView(com.awsal.customer.R.id.statusData)
    TextView statusData;

    @BindView(com.awsal.customer.R.id.totalData)
    TextView totalData;

    @BindView(com.awsal.customer.R.id.codRow)
    TableRow codRow;

    @BindView(com.awsal.customer.R.id.promoCodeRow)
    TableRow promoCodRow;
    @BindView(com.awsal.customer.R.id.codLine)
    TableRow codLine;

    @BindView(com.awsal.customer.R.id.promoCodLine)
    TableRow promoCodLine;

    @BindView(com.awsal.customer.R.id.ifNotTitle)
    TextView ifNotTitle;

    @BindView(com.awsal.customer.R.id.paymentTypeTitle)
    TextView paymentTypeTitle;

    @BindView(com.awsal.customer.R.id.codTitle)
    TextView codTitle;

    @BindView(com.awsal.customer.R.id.serviceChargeTitle)
    TextView serviceChargeTitle;

    @BindView(com.awsal.customer.R.id.promoTitle)
    TextView promoTitle;

    @BindView(com.awsal.customer.R.id.statusTitle)
    TextView statusTitle;

    @BindView(com.awsal.customer.R.id.totalTitle)
    TextView totalTitle;

    @BindView(com.awsal.customer.R.id.paymentInfoTitle)
    TextView paymentInfoTitle;

    @BindView(com.awsal.customer.R.id.viewHistoryTitle)
    TextView viewHistoryTitle;

    @BindView(com.awsal.customer.R.id.paymentDoneTitle)
    TextView paymentDoneTitle;

    @BindView(com.awsal.customer.R.id.paymentStatusCODButton)
    TextView paymentStatusCODButton;

    @BindView(com.awsal.customer.R.id.paymentStatusServiceButton)
    TextView paymentStatusServiceButton;

    /**
     * The COD and service payment flags are set only while a charge item of the matching type is
     * scanned. If no SERVICE item exists, servicePaid keeps its earlier value, which is false on
     * the first bind, so the status then reads as not paid.
     */
    private boolean codPaid = false;
    private boolean servicePaid = false;
    @BindView(com.awsal.customer.R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;

    /**
     * Casts the host activity to DialogFragmentActivity, so the fragment must run inside one or
     * the cast throws; getActivity must also be non-null.
     */
    private void dismissHost() {
        DialogFragmentActivity dialogFragmentActivity = (DialogFragmentActivity) getActivity();
        dialogFragmentActivity.navigateToHome();
    }

    /**
     * Stores the order as a Serializable under "order", the same key onViewCreated reads back.
     */
    public static ComplatedOrderPaymentDetailsFragment newInstance(Order order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);

        ComplatedOrderPaymentDetailsFragment fragment = new ComplatedOrderPaymentDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Asks the server to create a PAYPAL payment for this order while showing progress. A
     * RequestException shows its own message, I/O failures show the no-connection text, and
     * anything else shows a generic error. On success the returned order goes to PayPalActivity
     * under request code 11, which onActivityResult checks for.
     */
    private void startPayPal() {
        new OrderCreatePaymentTask(getActivity(), userService, order, PaymentType.PAYPAL) {

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);

                if (exception instanceof RequestException) {
                    RequestException re = (RequestException) exception;
                    ToastUtils.showSafeToast(ComplatedOrderPaymentDetailsFragment.this.getActivity(), re.getMessage());
                } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                    ToastUtils.showSafeToastRes(ComplatedOrderPaymentDetailsFragment.this.getActivity(), com.awsal.customer.R.string.no_internet_con);
                } else {
                    ToastUtils.showSafeToastRes(ComplatedOrderPaymentDetailsFragment.this.getActivity(), com.awsal.customer.R.string.error);
                }
            }

            @Override
            protected void onSuccess(Order order) {
                super.onSuccess(order);
                Intent intent = new Intent(ComplatedOrderPaymentDetailsFragment.this.getActivity(), PayPalActivity.class);
                intent.putExtra("order", order);
                ComplatedOrderPaymentDetailsFragment.this.startActivityForResult(intent, 11);
            }
        }.runWithProgress();
    }


    private void bindOrderDetails() {
        // Returns before touching any view when there is no order or the fragment is detached,
        // since getString and getActivity need an attached fragment.
        if (order == null || !hasActivity() || !isAdded()) {
            return;
        }


        // status
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            // The pay button appears only when the order is not marked isReceive, is paid by
            // PAYPAL or CREDIT_CARD, and is still unpaid. The branch for other statuses tests the
            // same condition.
            if (!order.isReceive() && (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaymentStatus()) {
                orderStatusName.setText(com.awsal.customer.R.string.status_payment_pending);
                payButton.setVisibility(View.VISIBLE);
            } else {
                orderStatusName.setText(getString(com.awsal.customer.R.string.new_item));
                payButton.setVisibility(View.GONE);
            }
        } else if (!order.isReceive() && (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) && !order.isPaymentStatus()) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
        }
        orderStatusName.setText(OrderStatus.getLabel(getActivity(), order.getStatus()).toUpperCase());

        ifNotRecipMessage_payment.setText(RecipientDropDownEnum.getLabel(order.getRecipient_not_available(), getActivity()));
        cashStatus.setText(order.getPaymentType().getLabel(getActivity()));

        // A contact name is used only for CASH orders: the pickup contact when the sender pays,
        // the drop-off contact when the recipient pays. For example, contact "Ana" with payer name
        // "Sender" shows "Ana (Sender)". Without a contact name, or for non-cash orders, only the
        // payer type name is shown.
        String paymentDonName = "";

        Double codCharge = 0D;
        Place pickUpPlace = order.getPickUpPlace();
        Place dropOffPlace = order.getDropOffPlace();
        if (order.getPaymentType() == PaymentType.CASH && order.getPayerType() == PaymentDoneByType.SENDER) {
            if (pickUpPlace != null && pickUpPlace.getCourierLocation() != null && !TextUtils.isEmpty(pickUpPlace.getCourierLocation().getContactName())) {
                paymentDonName = pickUpPlace.getCourierLocation().getContactName();
            }
        } else if (order.getPaymentType() == PaymentType.CASH && order.getPayerType() == PaymentDoneByType.RECIPIENT) {
            if (dropOffPlace != null && dropOffPlace.getCourierLocation() != null && !TextUtils.isEmpty(dropOffPlace.getCourierLocation().getContactName())) {
                paymentDonName = dropOffPlace.getCourierLocation().getContactName();
            }
        }

        paymentDonName = !paymentDonName.equals("") ? paymentDonName + " (" + order.getPayerType().getName() + ")" : order.getPayerType().getName();

        doneBy.setText(paymentDonName);
        // The promo row and its divider are shown only when a promo exists with a non-empty code.
        if (order.getPromoCod() != null && !order.getPromoCod().getCode().isEmpty()) {
            promoCodRow.setVisibility(View.VISIBLE);
            promoCodLine.setVisibility(View.VISIBLE);
            promoCod.setText(order.getPromoCod().getCode());
        } else {
            promoCodRow.setVisibility(View.GONE);
            promoCodLine.setVisibility(View.GONE);
        }

        // Stays at zero in the order's currency unless a TOTAL charge item is found.
        String totalText = "0" + " " + order.getCurrencyCode();
        double discountPrice = 0;
        double servicePrice = 0;
        List<ChargeItem> chargeItems = order.getChargeItems();
        if (chargeItems != null) {
            // Each charge type updates its own values. If a type appears more than once, the last
            // item of that type wins for the price and its paid flag.
            for (ChargeItem ci : chargeItems) {

                if (ChargeType.DISCOUNT.equals(ci.getChargeType())) {
                    discountPrice = ci.getCharge();
                }

                if (ChargeType.SERVICE.equals(ci.getChargeType())) {
                    servicePrice = ci.getCharge();
                    // A zero service charge hides the service status button and counts as paid, so
                    // it never holds the overall status at pending.
                    if (servicePrice == 0) {

                        ViewUtils.setGone(paymentStatusServiceButton, true);
                        servicePaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusServiceButton, false);
                        if (ci.isPaid()) {
                            paymentStatusServiceButton.setText(com.awsal.customer.R.string.paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                            servicePaid = true;
                        } else {
                            paymentStatusServiceButton.setText(com.awsal.customer.R.string.payment_not_paid);
                            paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
                            servicePaid = false;
                        }
                    }
                }

                if (ChargeType.TOTAL.equals(ci.getChargeType())) {
                    totalText = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(ci.getCharge()));
                }
                // A COD charge follows the same rule as the service charge: zero hides the button
                // and counts as collected. A non-zero charge shows collected or not collected from
                // the item's paid flag.
                if (ChargeType.COD.equals(ci.getChargeType())) {
                    codCharge = ci.getCharge();
                    collectCashData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(ci.getCharge())));
                    if (codCharge == 0.0) {
                        ViewUtils.setGone(paymentStatusCODButton, true);
                        codPaid = true;
                    } else {
                        ViewUtils.setGone(paymentStatusCODButton, false);
                        if (ci.isPaid()) {
                            paymentStatusCODButton.setText(com.awsal.customer.R.string.collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#5bb407"));
                            codPaid = true;
                        } else {
                            paymentStatusCODButton.setText(com.awsal.customer.R.string.no_collected);
                            paymentStatusCODButton.setTextColor(Color.parseColor("#ff1212"));
                            codPaid = false;
                        }
                    }
                }
            }
        }
        // With a discount, the transport price is the service charge minus the discount. For
        // example, service 25.00 and discount 5.00 give (2500 - 500) / 100 = 20.00. Without a
        // discount the service charge is shown as it is.
        if (order.hasDiscount()) {
            double total = ((servicePrice * 100) - (discountPrice * 100)) / 100;
            transportData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(total)));
        } else {
            transportData.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(servicePrice)));

        }


        // The COD row and its divider are shown only for a positive COD charge.
        if (codCharge > 0) {
            codRow.setVisibility(View.VISIBLE);
            codLine.setVisibility(View.VISIBLE);
        } else {

            codRow.setVisibility(View.GONE);
            codLine.setVisibility(View.GONE);
        }


        // With COD, both parts paid shows paid in green, exactly one paid shows pending in orange,
        // and neither paid shows not paid in red. Without COD, servicePaid alone decides between
        // paid and not paid.
        if (codCharge > 0) {

            if (servicePaid && codPaid) {
                statusData.setText(com.awsal.customer.R.string.payment_paid);
                statusData.setTextColor(Color.parseColor("#5bb407"));
            } else if (servicePaid && !codPaid) {
                statusData.setText(com.awsal.customer.R.string.payment_pending);
                statusData.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!servicePaid && codPaid) {
                statusData.setText(com.awsal.customer.R.string.payment_pending);
                statusData.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!servicePaid && !codPaid) {
                statusData.setText(com.awsal.customer.R.string.payment_not_paid);
                statusData.setTextColor(Color.parseColor("#ff1212"));
            }

        } else {
            codRow.setVisibility(View.GONE);

            if (servicePaid) {
                statusData.setText(com.awsal.customer.R.string.payment_paid);
                statusData.setTextColor(Color.parseColor("#5bb407"));
            } else {
                statusData.setText(com.awsal.customer.R.string.payment_not_paid);
                statusData.setTextColor(Color.parseColor("#ff1212"));
            }
        }


        totalData.setText(totalText);


    }

    /**
     * Request 11 with RESULT_OK returns at once. Request 16 with either RESULT_OK or
     * RESULT_CANCELED sends the host home and finishes the activity. Any other combination does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            dismissHost();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            dismissHost();
            getActivity().finish();
        }

    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        // For the pay button, the PAYPAL payment type starts startPayPal. Tapping the status title
        // opens OrderHistoryActivity with the current order.
        switch (v.getId()) {
            case com.awsal.customer.R.id.payButton:
                if (order.getPaymentType() == PaymentType.PAYPAL) {
                    startPayPal();
                } else if (order.getPaymentType() == PaymentType.CREDIT_CARD) {

                }
                break;

            case com.awsal.customer.R.id.orderStatusNameId:
                Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(com.awsal.customer.R.layout.order_payment_details_new_ui, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the typeface, listeners and bindOrderDetails use the
        // annotated fields, or those fields would still be null.
        ButterKnife.bind(this, view);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", orderStatusName, ifNotRecipMessage_payment, cashStatus, doneBy, collectCashData, paymentStatusCODButton, transportData, paymentStatusServiceButton, promoCod, statusData, totalData, payButton, viewHistoryTitle, paymentInfoTitle, ifNotTitle, paymentTypeTitle, paymentDoneTitle, codTitle, serviceChargeTitle, promoTitle, statusTitle, totalTitle);

        // The order is read before bindOrderDetails runs, which returns early if it is still null.
        order = (Order) getArguments().getSerializable("order");
        payButton.setOnClickListener(this);

        orderStatusName.setOnClickListener(this);
        bindOrderDetails();
    }

}
