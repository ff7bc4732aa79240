/*
 * Holds final references to 47 views of one screen layout, from the app bar and cards through two
 * spinners, the promo-code rows and the submit button, so code reaches each view as a field. The
 * protected constructor hands the binding component, root view and local field count to
 * ViewDataBinding, then stores one view argument per field. A subclass such as
 * CustomizeViewBindingImpl resolves the views from the inflated layout and passes them in. The
 * fields are set only there and are never reassigned.
 */
package com.miretor.wings.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.miretor.wings.ui.OrderPhotosView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Abstract with a protected constructor, so instances come only from a subclass that supplies
 * every view.
 */
public abstract class CustomizeViewBinding extends ViewDataBinding {
  public final AppBarLayout appbar;

  /**
   * The Impl fills this from slot 13, which R.id.btnAddPhoto maps to.
   */
  public final FloatingActionButton btnAddPhoto;

  /**
   * Filled from slot 47 of the bindings array, the slot R.id.btnSubmit maps to in
   * CustomizeViewBindingImpl.
   */
  public final Button btnSubmit;

  public final CardView cardFragile;

  public final CardView cardParcel;

  public final CardView cardPhotos;

  public final CardView cardRecipient;

  public final CardView cardReferenceId;

  public final NestedScrollView content;

  public final TextView descriptionPromo;

  public final TextView descriptionTitle;

  public final LinearLayout detailsPromoCod;

  /**
   * Typed as the third-party MaterialEditText rather than a platform widget, so the cast in the
   * Impl constructor needs that class or a subclass at slot 17.
   */
  public final MaterialEditText etReference;

  public final ImageView fIcon;

  public final LinearLayout firstWatcherLayout;

  public final RelativeLayout fragileRow;

  public final TextView fragileTitle;

  public final ImageView imageDescription;

  public final ImageView imageDoneBy;

  public final ImageView imageFragile;

  public final ImageView imageParcelPhoto;

  public final ImageView imageRecip;

  public final RelativeLayout itemDescriptionLayout;

  /**
   * Typed as the app's own OrderPhotosView; the Impl fills it from slot 12, mapped from
   * R.id.llPhotos.
   */
  public final OrderPhotosView llPhotos;

  public final TextView parcelPhotoTitle;

  /**
   * One of two Spinner fields, alongside recipientList; the Impl fills this one from slot 26 and
   * recipientList from slot 30.
   */
  public final Spinner payerList;

  public final CardView paymentDoneByRow;

  public final TextView paymentDoneTitle;

  public final RelativeLayout popupPromoCodLayout;

  public final TextView promoCodTitleHint;

  public final TextView promoCode;

  public final TextView promoCodeError;

  public final LinearLayout promoCodeLayout;

  public final ImageView promoCodeValidity;

  public final TextView promoDiscountApply;

  public final TextView promoDiscountTitleApply;

  public final ImageView promoIconImage;

  public final TextView promoSubTitleApply;

  public final TextView promoTitleApply;

  public final CardView promotionCodeRow;

  public final ImageView rIcon;

  public final Spinner recipientList;

  public final TextView recipientListTitle;

  public final RelativeLayout referenceRow;

  /**
   * Filled from slot 2, which R.id.screen_default_toolbar maps to; the field name drops the
   * underscores of that id.
   */
  public final Toolbar screenDefaultToolbar;

  public final TextView titlePromo;

  public final TextView tvAddNotes;

  /**
   * The view parameters follow the field order here, not the slot numbers, and the Impl passes its
   * casts in exactly this order. Reordering two parameters of the same type, such as two
   * TextViews, silently swaps the views. Reordering parameters of different types makes the Impl's
   * casts fail.
   */
  protected CustomizeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, FloatingActionButton btnAddPhoto, Button btnSubmit, CardView cardFragile,
      CardView cardParcel, CardView cardPhotos, CardView cardRecipient, CardView cardReferenceId,
      NestedScrollView content, TextView descriptionPromo, TextView descriptionTitle,
      LinearLayout detailsPromoCod, MaterialEditText etReference, ImageView fIcon,
      LinearLayout firstWatcherLayout, RelativeLayout fragileRow, TextView fragileTitle,
      ImageView imageDescription, ImageView imageDoneBy, ImageView imageFragile,
      ImageView imageParcelPhoto, ImageView imageRecip, RelativeLayout itemDescriptionLayout,
      OrderPhotosView llPhotos, TextView parcelPhotoTitle, Spinner payerList,
      CardView paymentDoneByRow, TextView paymentDoneTitle, RelativeLayout popupPromoCodLayout,
      TextView promoCodTitleHint, TextView promoCode, TextView promoCodeError,
      LinearLayout promoCodeLayout, ImageView promoCodeValidity, TextView promoDiscountApply,
      TextView promoDiscountTitleApply, ImageView promoIconImage, TextView promoSubTitleApply,
      TextView promoTitleApply, CardView promotionCodeRow, ImageView rIcon, Spinner recipientList,
      TextView recipientListTitle, RelativeLayout referenceRow, Toolbar screenDefaultToolbar,
      TextView titlePromo, TextView tvAddNotes) {
    // Passes the local field count to ViewDataBinding before any view field is set; the Impl
    // passes 0, as it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given; no argument is checked for null.
    this.appbar = appbar;
    this.btnAddPhoto = btnAddPhoto;
    this.btnSubmit = btnSubmit;
    this.cardFragile = cardFragile;
    this.cardParcel = cardParcel;
    this.cardPhotos = cardPhotos;
    this.cardRecipient = cardRecipient;
    this.cardReferenceId = cardReferenceId;
    this.content = content;
    this.descriptionPromo = descriptionPromo;
    this.descriptionTitle = descriptionTitle;
    this.detailsPromoCod = detailsPromoCod;
    this.etReference = etReference;
    this.fIcon = fIcon;
    this.firstWatcherLayout = firstWatcherLayout;
    this.fragileRow = fragileRow;
    this.fragileTitle = fragileTitle;
    this.imageDescription = imageDescription;
    this.imageDoneBy = imageDoneBy;
    this.imageFragile = imageFragile;
    this.imageParcelPhoto = imageParcelPhoto;
    this.imageRecip = imageRecip;
    this.itemDescriptionLayout = itemDescriptionLayout;
    this.llPhotos = llPhotos;
    this.parcelPhotoTitle = parcelPhotoTitle;
    this.payerList = payerList;
    this.paymentDoneByRow = paymentDoneByRow;
    this.paymentDoneTitle = paymentDoneTitle;
    this.popupPromoCodLayout = popupPromoCodLayout;
    this.promoCodTitleHint = promoCodTitleHint;
    this.promoCode = promoCode;
    this.promoCodeError = promoCodeError;
    this.promoCodeLayout = promoCodeLayout;
    this.promoCodeValidity = promoCodeValidity;
    this.promoDiscountApply = promoDiscountApply;
    this.promoDiscountTitleApply = promoDiscountTitleApply;
    this.promoIconImage = promoIconImage;
    this.promoSubTitleApply = promoSubTitleApply;
    this.promoTitleApply = promoTitleApply;
    this.promotionCodeRow = promotionCodeRow;
    this.rIcon = rIcon;
    this.recipientList = recipientList;
    this.recipientListTitle = recipientListTitle;
    this.referenceRow = referenceRow;
    this.screenDefaultToolbar = screenDefaultToolbar;
    this.titlePromo = titlePromo;
    this.tvAddNotes = tvAddNotes;
  }
}
