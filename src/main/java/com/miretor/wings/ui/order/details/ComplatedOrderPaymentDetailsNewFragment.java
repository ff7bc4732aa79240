/*
 * Shows the payment summary of an order and lets the user start a PayPal payment for an unpaid
 * order. The order arrives through newInstance as a serialized argument and is read in
 * onViewCreated. showOrderDetails then fills the inflated binding: the status label, whether the
 * pay button shows, the payer line, the promo rows, and the service, COD and total amounts with
 * their paid or collected states. A click on the pay button runs OrderCreatePaymentNewTask, opens
 * PayPalActivity with the order that task returns, and receives its result in onActivityResult.
 * The routing and checked-change callbacks have empty bodies.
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
import android.widget.CompoundButton;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ChargeItem;
import com.miretor.wings.data.ChargeType;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentDoneByType;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.databinding.OrderPaymentDetailsNewUiBinding;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.order.OrderCreatePaymentNewTask;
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

/**
 * Implements RoutingListener and OnCheckedChangeListener only through empty methods; the listeners
 * that do work are the click handler and the activity result.
 */
public class ComplatedOrderPaymentDetailsNewFragment extends DialogFragment implements Constants, CompoundButton.OnCheckedChangeListener, RoutingListener, View.OnClickListener {

    /**
     * Set while the COD charge item is read in showOrderDetails and then used to choose the
     * overall payment status text.
     */
    private boolean collected = false;
    /**
     * Set while the SERVICE charge item is read; it keeps its earlier value when the order has no
     * SERVICE item.
     */
    private boolean paid = false;
    /**
     * Assigned in onCreateView; every view access in showOrderDetails goes through it, so that
     * method must not run before the view is created.
     */
    private OrderPaymentDetailsNewUiBinding binding;


    /**
     * Assumes the host activity is a DialogFragmentActivity; the cast throws ClassCastException
     * for any other host.
     */
    private void closeHost() {
        ((DialogFragmentActivity) getActivity()).navigateToHome();
    }

    @Override
    public void onRoutingStart() {
    }

    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route) {
    }

    @Override
    public void onRoutingCancelled() {
    }

    /**
     * Read from the arguments in onViewCreated; the click handler and the payment task both use
     * it, so both depend on that step having run.
     */
    OrderNew order;

    /**
     * Passes the order as a Serializable argument so the fragment can read it back in
     * onViewCreated.
     */
    public static ComplatedOrderPaymentDetailsNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        ComplatedOrderPaymentDetailsNewFragment fragment = new ComplatedOrderPaymentDetailsNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code 11 is the one this fragment uses to start PayPalActivity; for code 16, an OK or
     * CANCELED result both send the host to home and then finish the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // A finished PayPal payment needs nothing more here
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {

            // The host is asked to navigate home first, and only after that is the current
            // activity finished.
            closeHost();
            getActivity().finish();
        } else if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {

            closeHost();
            getActivity().finish();
        }
    }

    /**
     * Clicks are told apart by view id, so a view only reaches these branches if its id matches
     * one of the ids tested.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the order history screen and passes the current order as an extra.
        if (id == R.id.orderStatusNameId) {

            Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
            intent.putExtra("order", order);
            startActivity(intent);
        } else if (id == R.id.payButton) {

            // Only a PayPal order starts a payment; a credit-card order's branch does nothing, and
            // any other payment type is ignored.
            if (order.getPaymentType() == PaymentType.PAYPAL) {
                startPayPalPayment();
            } else if (order.getPaymentType() == PaymentType.CREDIT_CARD) {
                // Card payments are not started from this screen
            }
        }

    }

    /**
     * Starts the payment-creation task with a progress indicator; when it succeeds, PayPalActivity
     * opens with the updated order the task returns, not the order shown here.
     */
    private void startPayPalPayment() {

        new OrderCreatePaymentNewTask(getActivity(), userService, order, PaymentType.PAYPAL) {

            // Maps the failure to a toast: a RequestException shows its own message, a timeout or
            // other IOException shows the no-connection text, and anything else shows the generic
            // error.
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // RequestException is tested first, so its message wins even if its class also
                // falls under a later branch.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showSafeToast(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showSafeToastRes(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.no_internet_con);
                } else
                    ToastUtils.showSafeToastRes(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), R.string.error);
            }

            @Override
            protected void onSuccess(OrderNew updatedOrder) {
                super.onSuccess(updatedOrder);
                Intent intent = new Intent(ComplatedOrderPaymentDetailsNewFragment.this.getActivity(), PayPalActivity.class);
                intent.putExtra("order", updatedOrder);
                // Started for result with code 11, which onActivityResult handles.
                ComplatedOrderPaymentDetailsNewFragment.this.startActivityForResult(intent, 11);
            }
        }.runWithProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = OrderPaymentDetailsNewUiBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * The typeface is applied before the order is read, so it does not depend on whether the order
     * loads.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", binding.fifthValueText,
                binding.thirdValueText,
                binding.titleText,
                binding.sixthValueText,
                binding.secondValueText,
                binding.ninthValueText,
                binding.totalAmountText,
                binding.tenthValueText,
                binding.twelfthValueText,
                binding.fifteenthValueText,
                binding.seventeenthValueText,
                binding.orderPaypalButton,
                binding.totalItemText,
                binding.eighthValueText,
                binding.fourthValueText,
                binding.eleventhValueText,
                binding.seventhValueText,
                binding.firstValueText,
                binding.fourteenthValueText,
                binding.thirteenthValueText,
                binding.sixteenthValueText,
                binding.eighteenthValueText);


        // A missing "order" argument leaves order null, and showOrderDetails then returns without
        // filling anything.
        order = (OrderNew) getArguments().getSerializable("order");
        binding.orderPaypalButton.setOnClickListener(this);
        binding.fifthValueText.setOnClickListener(this);
        // Runs after the listeners are set, so the visible state and the click handling are ready
        // together.
        showOrderDetails();

    }

    /**
     * Fills every value view from the order and the state of its charge items; it needs a non-null
     * binding and order.
     */
    private void showOrderDetails() {
        // Returns early while the fragment is detached, so getActivity() and getString() below
        // always have a host.
        if (order == null || !hasActivity() || !isAdded()) return;

        // While the order is unassigned, the status text is set here directly; for every other
        // status, OrderUtil.bindOrderStatus sets it.
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            // The pay button shows only for an unassigned order that is not isReceive(), is paid
            // by PayPal or card, and is still unpaid; in that case the pending-payment status
            // replaces "NEW".
            if (order.isReceive() || (order.getPaymentType() != PaymentType.PAYPAL && order.getPaymentType() != PaymentType.CREDIT_CARD)) {
                binding.fifthValueText.setText("NEW");
                binding.orderPaypalButton.setVisibility(View.GONE);
            } else if (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) {

                if (!order.isPaid()) {
                    binding.fifthValueText.setText(R.string.status_payment_pending);
                    binding.orderPaypalButton.setVisibility(View.VISIBLE);
                } else {
                    binding.fifthValueText.setText("NEW");
                    binding.orderPaypalButton.setVisibility(View.GONE);
                }
            } else {
                binding.fifthValueText.setText("NEW");
                binding.orderPaypalButton.setVisibility(View.GONE);
            }

        } else {
            // For an assigned order, the button shows only when the order is not isReceive(), is
            // paid by PayPal or card, and is unpaid; every branch still binds the status the same
            // way.
            if (order.isReceive()) {
                binding.orderPaypalButton.setVisibility(View.GONE);
                OrderUtil.bindOrderStatus(getActivity(), order, binding.fifthValueText, binding.thirdSectionLayout);

            } else if (order.getPaymentType() == PaymentType.PAYPAL || order.getPaymentType() == PaymentType.CREDIT_CARD) {

                if (!order.isPaid()) {
                    binding.orderPaypalButton.setVisibility(View.VISIBLE);
                } else {
                    binding.orderPaypalButton.setVisibility(View.GONE);
                }

                OrderUtil.bindOrderStatus(getActivity(), order, binding.fifthValueText, binding.thirdSectionLayout);
            } else {
                binding.orderPaypalButton.setVisibility(View.GONE);
                OrderUtil.bindOrderStatus(getActivity(), order, binding.fifthValueText, binding.thirdSectionLayout);
            }
        }

        // Shows the label for the order's recipient-not-available choice.
        binding.thirdValueText.setText(RecipientDropDownEnum.getLabel(order.getRecipient_not_available(), getActivity()));
        binding.titleText.setText(order.getPaymentType().getLabel(getActivity()));

        // Stays empty unless a cash payer's name is found, and the text set below depends on that.
        String payer = "";
        Double cod = 0.0, service = 0.0, discount = 0.0, total = 0.0;
        // Used as the total text unless a TOTAL charge item replaces it, for example "0 " followed
        // by the currency code.
        String totalChargeText = "0 " + order.getCurrencyCode();

        AddressBook recipientAddress = order.getRecipientAddress();
        AddressBook senderAddress = order.getSenderAddres();

        // A name is looked up only for cash payments, from the sender or the recipient address
        // according to the payer type, and only if that name is non-empty.
        if (order.getPaymentType() == PaymentType.CASH && order.getPayerType() == PaymentDoneByType.SENDER) {
            if (senderAddress != null && !TextUtils.isEmpty(senderAddress.getName()))
                payer = senderAddress.getName();

        } else if (order.getPaymentType() == PaymentType.CASH && order.getPayerType() == PaymentDoneByType.RECIPIENT) {
            if (recipientAddress != null && !TextUtils.isEmpty(recipientAddress.getName()))
                payer = recipientAddress.getName();

        }
        // With a name the result is the name followed by the payer type name in parentheses;
        // without one it is the payer type name alone.
        binding.sixthValueText.setText(!payer.equals("") ? payer + " (" + order.getPayerType().getName() + ")" : order.getPayerType().getName());

        // Both promo rows show or hide together, based on whether the promo code text is empty.
        if (!order.getPromoCodeText().isEmpty()) {
            binding.fourthRow.setVisibility(View.VISIBLE);
            binding.thirdRow.setVisibility(View.VISIBLE);
            binding.twelfthValueText.setText(order.getPromoCodeText());
        } else {
            binding.fourthRow.setVisibility(View.GONE);
            binding.thirdRow.setVisibility(View.GONE);
        }

        // When several items share a charge type, the last one in the list overwrites the values
        // taken from earlier ones.
        if (order.getChargeItems() != null)
            for (ChargeItem ch :
                    order.getChargeItems()) {
                if (ChargeType.DISCOUNT.equals(ch.getChargeType()))
                    discount = ch.getCharge();

                // The service item sets the service-status text and the paid flag, and the flag is
                // used after the loop.
                if (ChargeType.SERVICE.equals(ch.getChargeType())) {
                    service = ch.getCharge();
                    if (ch.isPaid()) {
                        binding.tenthValueText.setText(R.string.paid);
                        binding.tenthValueText.setTextColor(Color.parseColor("#5bb407"));
                        paid = true;
                    } else {
                        binding.tenthValueText.setText(R.string.payment_not_paid);
                        binding.tenthValueText.setTextColor(Color.parseColor("#ff1212"));
                        paid = false;
                    }
                }

                // The amount is formatted by ApiUtils.formatAmount and followed by a space and the
                // currency code.
                if (ChargeType.TOTAL.equals(ch.getChargeType())) {
                    total = ch.getCharge();
                    totalChargeText = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(total));
                }

                // A COD item sets the COD amount text, the collected flag and cod; with no COD
                // item, cod stays 0 and the COD rows are hidden below.
                if (ChargeType.COD.equals(ch.getChargeType())) {
                    cod = ch.getCharge();
                    binding.secondValueText.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(ch.getCharge())));
                    if (ch.isPaid()) {
                        binding.ninthValueText.setText(R.string.collected);
                        binding.ninthValueText.setTextColor(Color.parseColor("#5bb407"));
                        collected = true;
                    } else {
                        binding.ninthValueText.setText(R.string.no_collected);
                        binding.ninthValueText.setTextColor(Color.parseColor("#ff1212"));
                        collected = false;
                    }
                }


            }

        // The discount is whatever a DISCOUNT item set, or 0 when there is none, inserted into the
        // title_promo_cod_new format.
        if (order.hasDiscount()) {
            String discountText = String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(discount));
            binding.thirteenthValueText.setText(String.format(getString(R.string.title_promo_cod_new), discountText));
        }

        // This view shows the service charge; the TOTAL charge goes to seventeenthValueText at the
        // end.
        binding.totalAmountText.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(service)));

        if (cod > 0) {
            binding.secondRow.setVisibility(View.VISIBLE);
            binding.firstRow.setVisibility(View.VISIBLE);
        } else {
            binding.secondRow.setVisibility(View.GONE);
            binding.firstRow.setVisibility(View.GONE);
        }

        // With COD above zero, both paid and collected give payment_paid, exactly one of them
        // gives payment_pending, and neither gives payment_not_paid. For example, a paid service
        // with COD 5 not yet collected shows pending.
        if (cod > 0) {
            if (paid && collected) {
                binding.fifteenthValueText.setText(R.string.payment_paid);
                binding.fifteenthValueText.setTextColor(Color.parseColor("#5bb407"));
            } else if (paid && !collected) {
                binding.fifteenthValueText.setText(R.string.payment_pending);
                binding.fifteenthValueText.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!paid && collected) {
                binding.fifteenthValueText.setText(R.string.payment_pending);
                binding.fifteenthValueText.setTextColor(Color.parseColor("#ffeb9119"));
            } else if (!paid) {
                binding.fifteenthValueText.setText(R.string.payment_not_paid);
                binding.fifteenthValueText.setTextColor(Color.parseColor("#ff1212"));
            }
        } else {
            // Without a positive COD only the service flag decides, so paid gives payment_paid and
            // anything else gives payment_not_paid.
            binding.secondRow.setVisibility(View.GONE);
            if (paid) {
                binding.fifteenthValueText.setText(R.string.payment_paid);
                binding.fifteenthValueText.setTextColor(Color.parseColor("#5bb407"));
            } else {
                binding.fifteenthValueText.setText(R.string.payment_not_paid);
                binding.fifteenthValueText.setTextColor(Color.parseColor("#ff1212"));
            }
        }

        // Set last, so it shows the final TOTAL item found, or the zero default.
        binding.seventeenthValueText.setText(totalChargeText);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
