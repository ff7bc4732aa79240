/*
 * Connects each view field of TransactionsChildFragment to its view by id and clears those fields
 * again on unbind.
 */
package com.miretor.wings.ui.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class TransactionsChildFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  private TransactionsChildFragment target;

  public TransactionsChildFragment_ViewBinding(TransactionsChildFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from source or the view has another type, so a layout mismatch fails at bind time.
    target.totalInfoLayout = Utils.findRequiredViewAsType(source, R.id.total_info_layout, "field 'totalInfoLayout'", LinearLayout.class);
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'totalAmount'", TextView.class);
    target.currencyId = Utils.findRequiredViewAsType(source, R.id.currencyId, "field 'currencyId'", TextView.class);
    target.totalCharge = Utils.findRequiredViewAsType(source, R.id.total_charge, "field 'totalCharge'", TextView.class);
    target.currencyIdCharge = Utils.findRequiredViewAsType(source, R.id.currencyIdCharge, "field 'currencyIdCharge'", TextView.class);
    target.transactionsList = Utils.findRequiredViewAsType(source, R.id.transactions_list, "field 'transactionsList'", ListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TransactionsChildFragment target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.totalInfoLayout = null;
    target.totalAmount = null;
    target.currencyId = null;
    target.totalCharge = null;
    target.currencyIdCharge = null;
    target.transactionsList = null;
    target.loadingLayout = null;
    target.loadingText = null;
    target.loadingProgress = null;
  }
}
