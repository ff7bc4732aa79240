/*
 * Binds the named views of an inflated payment-details layout to fields of
 * ComplatedOrderPaymentDetailsFragment and later clears them. The constructor resolves each view
 * from source by resource id with Utils.findRequiredViewAsType and writes it into the matching
 * fragment field. unbind() then sets every one of those fields back to null. The two must be
 * called in that order, and only once each, because unbind() refuses to run after the bindings are
 * cleared.
 */
package com.miretor.wings.ui.order.details;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

/**
 * Implements Unbinder so the owner can release all view references in a single call once the view
 * hierarchy goes away.
 */
public class ComplatedOrderPaymentDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it stays non-null from construction until unbind(), and unbind() uses it
   * to detect a second call.
   */
  private ComplatedOrderPaymentDetailsFragment fragment;

  /**
   * The fragment's view fields must be reachable from this package, because the constructor
   * assigns them directly. Each lookup throws if the id is missing from source or the view is not
   * of the requested class, so the layout has to contain every id listed here.
   */
  public ComplatedOrderPaymentDetailsFragment_ViewBinding(
      ComplatedOrderPaymentDetailsFragment fragment, View source) {
    this.fragment = fragment;
    // The string argument is used only to name the field in the error that is raised when the
    // lookup fails.
    fragment.titleOrderStatusId = Utils.findRequiredViewAsType(source, R.id.titleOrderStatusId, "field 'titleOrderStatusId'", LinearLayout.class);
    // The field and id names differ here (orderStatusName is read from orderStatusNameId), so
    // renaming one does not rename the other.
    fragment.orderStatusName = Utils.findRequiredViewAsType(source, R.id.orderStatusNameId, "field 'orderStatusName'", TextView.class);
    fragment.viewHistoryTitle = Utils.findRequiredViewAsType(source, R.id.viewHistoryTitle, "field 'viewHistoryTitle'", TextView.class);

    fragment.paymentInfoTitle = Utils.findRequiredViewAsType(source, R.id.paymentInfoTitle, "field 'paymentInfoTitle'", TextView.class);

    fragment.ifNotTitle = Utils.findRequiredViewAsType(source, R.id.ifNotTitle, "field 'ifNotTitle'", TextView.class);

    fragment.ifNotRecipMessage_payment = Utils.findRequiredViewAsType(source, R.id.ifNotRecipMessage_payment, "field 'ifNotRecipMessage_payment'", TextView.class);

    fragment.paymentTypeTitle = Utils.findRequiredViewAsType(source, R.id.paymentTypeTitle, "field 'paymentTypeTitle'", TextView.class);
    fragment.cashStatus = Utils.findRequiredViewAsType(source, R.id.cashStatus, "field 'cashStatus'", TextView.class);

    fragment.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);

    // doneBy is filled from the paymentDoneText id rather than an id with the field's own name.
    fragment.doneBy = Utils.findRequiredViewAsType(source, R.id.paymentDoneText, "field 'doneBy'", TextView.class);

    fragment.codRow = Utils.findRequiredViewAsType(source, R.id.codRow, "field 'codRow'", TableRow.class);
    fragment.codLine = Utils.findRequiredViewAsType(source, R.id.codLine, "field 'codLine'", TableRow.class);
    fragment.codTitle = Utils.findRequiredViewAsType(source, R.id.codTitle, "field 'codTitle'", TextView.class);

    fragment.collectCashData = Utils.findRequiredViewAsType(source, R.id.collectCashData, "field 'collectCashData'", TextView.class);
    // Although the field name ends in Button, the lookup requires only a TextView, so a TextView
    // in the layout is enough.
    fragment.paymentStatusCODButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusCODButton, "field 'paymentStatusCODButton'", TextView.class);

    fragment.serviceChargeTitle = Utils.findRequiredViewAsType(source, R.id.serviceChargeTitle, "field 'serviceChargeTitle'", TextView.class);

    fragment.transportData = Utils.findRequiredViewAsType(source, R.id.transportData, "field 'transportData'", TextView.class);

    fragment.paymentStatusServiceButton = Utils.findRequiredViewAsType(source, R.id.paymentStatusServiceButton, "field 'paymentStatusServiceButton'", TextView.class);

    // The id is promoCodeRow while the field is promoCodRow, and the line below reads
    // promoCodLine; keep both spellings in step with the layout.
    fragment.promoCodRow = Utils.findRequiredViewAsType(source, R.id.promoCodeRow, "field 'promoCodRow'", TableRow.class);
    fragment.promoCodLine = Utils.findRequiredViewAsType(source, R.id.promoCodLine, "field 'promoCodLine'", TableRow.class);
    fragment.promoTitle = Utils.findRequiredViewAsType(source, R.id.promoTitle, "field 'promoTitle'", TextView.class);

    // promoCod is read from the promoData id.
    fragment.promoCod = Utils.findRequiredViewAsType(source, R.id.promoData, "field 'promoCod'", TextView.class);
    fragment.statusTitle = Utils.findRequiredViewAsType(source, R.id.statusTitle, "field 'statusTitle'", TextView.class);

    fragment.statusData = Utils.findRequiredViewAsType(source, R.id.statusData, "field 'statusData'", TextView.class);
    // payButton is the only lookup here that requires a Button; every other view is a
    // LinearLayout, TableRow or TextView.
    fragment.payButton = Utils.findRequiredViewAsType(source, R.id.payButton, "field 'payButton'", Button.class);

    fragment.totalTitle = Utils.findRequiredViewAsType(source, R.id.totalTitle, "field 'totalTitle'", TextView.class);

    fragment.totalData = Utils.findRequiredViewAsType(source, R.id.totalData, "field 'totalData'", TextView.class);
  }

  /**
   * Nulls every field the constructor set, so the fragment stops holding views from a hierarchy
   * that has been discarded.
   */
  @Override
  public void unbind() {
    ComplatedOrderPaymentDetailsFragment fragment = this.fragment;
    // A second unbind() finds the reference already cleared and throws instead of silently doing
    // nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, which makes any later call fail at
    // the check above.
    this.fragment = null;
    fragment.titleOrderStatusId = null;
    fragment.orderStatusName = null;
    fragment.viewHistoryTitle = null;
    fragment.paymentInfoTitle = null;
    fragment.ifNotTitle = null;
    fragment.ifNotRecipMessage_payment = null;
    fragment.paymentTypeTitle = null;
    fragment.cashStatus = null;
    fragment.paymentDoneTitle = null;
    fragment.doneBy = null;
    fragment.codRow = null;
    fragment.codLine = null;
    fragment.codTitle = null;
    fragment.collectCashData = null;
    fragment.paymentStatusCODButton = null;
    fragment.serviceChargeTitle = null;
    fragment.transportData = null;
    fragment.paymentStatusServiceButton = null;
    fragment.promoCodRow = null;
    fragment.promoCodLine = null;
    fragment.promoTitle = null;
    fragment.promoCod = null;
    fragment.statusTitle = null;
    fragment.statusData = null;
    fragment.payButton = null;
    fragment.totalTitle = null;
    fragment.totalData = null;
  }
}
