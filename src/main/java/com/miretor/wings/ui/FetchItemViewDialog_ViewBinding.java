/*
 * Connects FetchItemViewDialog to its inflated layout. The constructor looks up each bound view by
 * id, casts it to its field's type, stores it on the dialog and wires the close icon to close().
 * unbind reverses this once: it clears every field and the click listener so the dialog no longer
 * holds the views.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class FetchItemViewDialog_ViewBinding implements Unbinder {
  private FetchItemViewDialog target;

  private View closeView;

  public FetchItemViewDialog_ViewBinding(FetchItemViewDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception, naming the field in its description string, if the id is
    // missing from the layout or the view has another type.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
    target.statusItem = Utils.findRequiredViewAsType(source, R.id.statusItem, "field 'statusItem'", TextView.class);
    target.etShopName = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'etShopName'", TextView.class);
    target.etItemName = Utils.findRequiredViewAsType(source, R.id.et_item_name, "field 'etItemName'", TextView.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'etDescription'", TextView.class);
    target.etApproxPrice = Utils.findRequiredViewAsType(source, R.id.et_approx_price, "field 'etApproxPrice'", TextView.class);
    target.etActualPrice = Utils.findRequiredViewAsType(source, R.id.et_actual_price, "field 'etActualPrice'", TextView.class);
    target.actualPriceRow = Utils.findRequiredViewAsType(source, R.id.actualPriceRow, "field 'actualPriceRow'", TableRow.class);
    target.parcelPhotosLayout = Utils.findRequiredViewAsType(source, R.id.parcelPhotosLayout, "field 'parcelPhotosLayout'", LinearLayout.class);
    target.layoutPhotos = Utils.findRequiredViewAsType(source, R.id.layoutPhotos, "field 'layoutPhotos'", LinearLayout.class);
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", LinearLayout.class);
    // The close icon is kept in closeView so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    // The debouncing listener drops further taps until the first has been handled on the main
    // thread, so a burst of taps calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FetchItemViewDialog target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.statusItem = null;
    target.etShopName = null;
    target.etItemName = null;
    target.etDescription = null;
    target.etApproxPrice = null;
    target.etActualPrice = null;
    target.actualPriceRow = null;
    target.parcelPhotosLayout = null;
    target.layoutPhotos = null;
    target.llPhotos = null;

    // Removing the listener stops a late tap from calling close() on a dialog whose views are
    // already cleared.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
