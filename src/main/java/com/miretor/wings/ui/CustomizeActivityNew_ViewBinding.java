/*
 * A ButterKnife view binding: it looks up each view by resource id in a source view and assigns it
 * to the matching field of a CustomizeActivityNew, and unbind later clears those fields.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type; its string
 * argument names the field in that error message. The one-argument constructor searches the
 * window's decor view, so it must run after the content view is set. unbind may be called only
 * once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CustomizeActivityNew_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private CustomizeActivityNew target;

  public CustomizeActivityNew_ViewBinding(CustomizeActivityNew target) {
    // The decor view holds the whole window hierarchy, so ids anywhere in the layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public CustomizeActivityNew_ViewBinding(CustomizeActivityNew target, View source) {
    this.target = target;

    // Several ids differ from their field names, for example btnSubmit to buttonOrder,
    // promoIconImage to promoIcon and promo_code to tvPromoCode. Renaming an id means changing
    // both the layout and this line.
    target.buttonOrder = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'buttonOrder'", Button.class);
    target.itemDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.itemDescriptionLayout, "field 'itemDescriptionLayout'", RelativeLayout.class);
    target.tvAddNotes = Utils.findRequiredViewAsType(source, R.id.tvAddNotes, "field 'tvAddNotes'", TextView.class);
    target.descriptionTitle = Utils.findRequiredViewAsType(source, R.id.descriptionTitle, "field 'descriptionTitle'", TextView.class);
    target.parcelPhotoTitle = Utils.findRequiredViewAsType(source, R.id.parcelPhotoTitle, "field 'parcelPhotoTitle'", TextView.class);
    target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto, "field 'btnAddPhoto'", FloatingActionButton.class);
    // llPhotos is bound as OrderPhotosView, so the layout must use that view class under this id,
    // or binding throws.
    target.llPhotos = Utils.findRequiredViewAsType(source, R.id.llPhotos, "field 'llPhotos'", OrderPhotosView.class);
    target.fragileRow = Utils.findRequiredViewAsType(source, R.id.fragileRow, "field 'fragileRow'", RelativeLayout.class);
    target.image_fragile = Utils.findRequiredViewAsType(source, R.id.image_fragile, "field 'image_fragile'", ImageView.class);
    target.fragileTitle = Utils.findRequiredViewAsType(source, R.id.fragileTitle, "field 'fragileTitle'", TextView.class);
    target.paymentDoneTitle = Utils.findRequiredViewAsType(source, R.id.paymentDoneTitle, "field 'paymentDoneTitle'", TextView.class);
    target.promoIcon = Utils.findRequiredViewAsType(source, R.id.promoIconImage, "field 'promoIcon'", ImageView.class);
    // Both spinners are required; a layout without either one fails at binding time.
    target.payerList = Utils.findRequiredViewAsType(source, R.id.payerList, "field 'payerList'", Spinner.class);
    target.recipientList = Utils.findRequiredViewAsType(source, R.id.recipientList, "field 'recipientList'", Spinner.class);
    // The lines from here through promoDiscountTitleApply bind the promo-code section: its
    // layouts, title and description texts, validity icon, error text and applied-discount texts.
    target.promoCodeLayout = Utils.findRequiredViewAsType(source, R.id.promoCodeLayout, "field 'promoCodeLayout'", LinearLayout.class);
    target.popupPromoCodLayout = Utils.findRequiredViewAsType(source, R.id.popupPromoCodLayout, "field 'popupPromoCodLayout'", RelativeLayout.class);
    target.tvPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'tvPromoCode'", TextView.class);
    target.firstWatcherLayout = Utils.findRequiredViewAsType(source, R.id.firstWatcherLayout, "field 'firstWatcherLayout'", LinearLayout.class);
    target.tvTitlePromo = Utils.findRequiredViewAsType(source, R.id.titlePromo, "field 'tvTitlePromo'", TextView.class);
    target.tvDescriptionPromo = Utils.findRequiredViewAsType(source, R.id.descriptionPromo, "field 'tvDescriptionPromo'", TextView.class);
    target.ivPromoCodeValidity = Utils.findRequiredViewAsType(source, R.id.promo_code_validity, "field 'ivPromoCodeValidity'", ImageView.class);
    target.tvPromoCodeError = Utils.findRequiredViewAsType(source, R.id.promo_code_error, "field 'tvPromoCodeError'", TextView.class);
    target.promoCodTitleHint = Utils.findRequiredViewAsType(source, R.id.promoCodTitleHint, "field 'promoCodTitleHint'", TextView.class);
    target.detailsPromoCod = Utils.findRequiredViewAsType(source, R.id.detailsPromoCod, "field 'detailsPromoCod'", LinearLayout.class);
    target.promoTitleApply = Utils.findRequiredViewAsType(source, R.id.promoTitleApply, "field 'promoTitleApply'", TextView.class);
    target.promoSubTitleApply = Utils.findRequiredViewAsType(source, R.id.promoSubTitleApply, "field 'promoSubTitleApply'", TextView.class);
    target.recipientListTitle = Utils.findRequiredViewAsType(source, R.id.recipient_list_title, "field 'recipientListTitle'", TextView.class);
    target.promoDiscountApply = Utils.findRequiredViewAsType(source, R.id.promoDiscountApply, "field 'promoDiscountApply'", TextView.class);
    target.promoDiscountTitleApply = Utils.findRequiredViewAsType(source, R.id.promoDiscountTitleApply, "field 'promoDiscountTitleApply'", TextView.class);
    // The three rows are CardView instances; binding them as another container type would fail the
    // type check.
    target.paymentDoneByRow = Utils.findRequiredViewAsType(source, R.id.paymentDoneByRow, "field 'paymentDoneByRow'", CardView.class);
    target.promotionCodeRow = Utils.findRequiredViewAsType(source, R.id.promotionCodeRow, "field 'promotionCodeRow'", CardView.class);
    target.card_referenceId = Utils.findRequiredViewAsType(source, R.id.card_referenceId, "field 'card_referenceId'", CardView.class);
    // Both inputs must be MaterialEditText in the layout, not a plain EditText.
    target.et_reference = Utils.findRequiredViewAsType(source, R.id.et_reference, "field 'et_reference'", MaterialEditText.class);
    target.et_item_value = Utils.findRequiredViewAsType(source, R.id.et_item_value, "field 'et_item_value'", MaterialEditText.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local and nulled before the views are cleared, so a second call
    // throws instead of clearing twice.
    CustomizeActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to its views; any field read after
    // unbind is null.
    target.buttonOrder = null;
    target.itemDescriptionLayout = null;
    target.tvAddNotes = null;
    target.descriptionTitle = null;
    target.parcelPhotoTitle = null;
    target.btnAddPhoto = null;
    target.llPhotos = null;
    target.fragileRow = null;
    target.image_fragile = null;
    target.fragileTitle = null;
    target.paymentDoneTitle = null;
    target.promoIcon = null;
    target.payerList = null;
    target.recipientList = null;
    target.promoCodeLayout = null;
    target.popupPromoCodLayout = null;
    target.tvPromoCode = null;
    target.firstWatcherLayout = null;
    target.tvTitlePromo = null;
    target.tvDescriptionPromo = null;
    target.ivPromoCodeValidity = null;
    target.tvPromoCodeError = null;
    target.promoCodTitleHint = null;
    target.detailsPromoCod = null;
    target.promoTitleApply = null;
    target.promoSubTitleApply = null;
    target.recipientListTitle = null;
    target.promoDiscountApply = null;
    target.promoDiscountTitleApply = null;
    target.paymentDoneByRow = null;
    target.promotionCodeRow = null;
    target.card_referenceId = null;
    target.et_reference = null;
    target.et_item_value = null;
  }
}
