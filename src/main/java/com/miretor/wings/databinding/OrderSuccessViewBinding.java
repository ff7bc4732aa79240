/*
 * Abstract binding base that holds 23 public final references to the views of one layout. The
 * protected constructor sets them once, and callers then read them directly. A subclass finds the
 * views and passes them in by position. The first three constructor arguments go unchanged to
 * ViewDataBinding.
 */
package com.miretor.wings.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class OrderSuccessViewBinding extends ViewDataBinding {
  public final LinearLayout bottomLayout;

  public final Button downloadButton;

  public final Button downloadInvoiceButton;

  public final Button sendToEmailButton;

  public final Button sendToEmailInvoiceButton;

  public final Button trackOrderButton;

  public final CardView trackCard;

  public final CardView infoCard;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  public final View divider;

  public final LinearLayout invoiceLayout;

  public final ImageView airwayIcon;

  public final ImageView infoIcon;

  public final ImageView invoiceIcon;

  /**
   * Typed as the AndroidX appcompat Toolbar, so the view passed in must be that class or a
   * subclass.
   */
  public final Toolbar screenDefaultToolbar;

  public final TextView title;

  public final LinearLayout top;

  public final TextView tvAirway;

  public final TextView tvAmount;

  public final TextView tvAmountTitle;

  public final TextView tvInfo;

  public final TextView tvInvoice;

  public final TextView tvOrderIdTitle;

  public final TextView tvOrderNumber;

  /**
   * Views are matched to fields purely by position. Swapping two same-typed parameters, such as
   * any of the five Buttons, would compile yet fill the wrong fields.
   */
  protected OrderSuccessViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLayout, Button downloadButton, Button downloadInvoiceButton,
      Button sendToEmailButton, Button sendToEmailInvoiceButton, Button trackOrderButton,
      CardView trackCard, CardView infoCard, View divider, LinearLayout invoiceLayout,
      ImageView airwayIcon, ImageView infoIcon, ImageView invoiceIcon, Toolbar screenDefaultToolbar,
      TextView title, LinearLayout top, TextView tvAirway, TextView tvAmount,
      TextView tvAmountTitle, TextView tvInfo, TextView tvInvoice, TextView tvOrderIdTitle,
      TextView tvOrderNumber) {
    // Must run first; _localFieldCount is the number of observable fields the subclass will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.downloadButton = downloadButton;
    this.downloadInvoiceButton = downloadInvoiceButton;
    this.sendToEmailButton = sendToEmailButton;
    this.sendToEmailInvoiceButton = sendToEmailInvoiceButton;
    this.trackOrderButton = trackOrderButton;
    this.trackCard = trackCard;
    this.infoCard = infoCard;
    this.divider = divider;
    this.invoiceLayout = invoiceLayout;
    this.airwayIcon = airwayIcon;
    this.infoIcon = infoIcon;
    this.invoiceIcon = invoiceIcon;
    this.screenDefaultToolbar = screenDefaultToolbar;
    this.title = title;
    this.top = top;
    this.tvAirway = tvAirway;
    this.tvAmount = tvAmount;
    this.tvAmountTitle = tvAmountTitle;
    this.tvInfo = tvInfo;
    this.tvInvoice = tvInvoice;
    this.tvOrderIdTitle = tvOrderIdTitle;
    this.tvOrderNumber = tvOrderNumber;
  }
}
