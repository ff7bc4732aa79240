/*
 * Connects the views of the volumetric screen to fields of a VolumetricActivity. The constructor
 * looks up each view by its id under a root view, casts it to the field's type and assigns it;
 * unbind sets every one of those fields back to null. The binding holds the activity until unbind,
 * which may run only once. Any failed lookup stops the binding with an exception, so the layout
 * must contain all these ids before the binding is created.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.synnapps.carouselview.CarouselView;

public class VolumetricActivity_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while the bindings are in place; unbind clears it and uses the null to detect
   * a second call.
   */
  private VolumetricActivity target;

  /**
   * Searches from the window's decor view, so the activity must have set its content view first or
   * the required lookups fail.
   */
  public VolumetricActivity_ViewBinding(VolumetricActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes any root view, so the same fields can be bound from a view other than the window's decor
   * view.
   */
  public VolumetricActivity_ViewBinding(VolumetricActivity target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws when the id is absent under source or the view
    // is not of the given class; the quoted string names the field in that error. Lookups run in
    // this order, so a failure leaves earlier fields set and later ones untouched.
    target.et_length = Utils.findRequiredViewAsType(source, R.id.et_length, "field 'et_length'", MaterialEditText.class);
    target.et_width = Utils.findRequiredViewAsType(source, R.id.et_width, "field 'et_width'", MaterialEditText.class);
    target.et_height = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'et_height'", MaterialEditText.class);
    target.et_volum_weight = Utils.findRequiredViewAsType(source, R.id.et_volum_weight, "field 'et_volum_weight'", MaterialEditText.class);
    target.et_weight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'et_weight'", MaterialEditText.class);
    target.et_item_value = Utils.findRequiredViewAsType(source, R.id.et_item_value, "field 'et_item_value'", MaterialEditText.class);
    target.et_item_desc = Utils.findRequiredViewAsType(source, R.id.et_item_desc, "field 'et_item_desc'", MaterialEditText.class);
    // Bound as NestedScrollView, so the element with this id must be that class or a subclass of
    // it.
    target.scrollpage = Utils.findRequiredViewAsType(source, R.id.scrollpage, "field 'scrollpage'", NestedScrollView.class);
    target.et_invoice = Utils.findRequiredViewAsType(source, R.id.et_invoice, "field 'et_invoice'", MaterialEditText.class);
    target.et_item_box_count = Utils.findRequiredViewAsType(source, R.id.et_item_box_count, "field 'et_item_box_count'", MaterialEditText.class);
    target.tv_title_package = Utils.findRequiredViewAsType(source, R.id.tv_title_package, "field 'tv_title_package'", TextView.class);
    target.tv_title_measure = Utils.findRequiredViewAsType(source, R.id.tv_title_measure, "field 'tv_title_measure'", TextView.class);
    target.tv_title_length = Utils.findRequiredViewAsType(source, R.id.tv_title_length, "field 'tv_title_length'", TextView.class);
    target.tv_title_width = Utils.findRequiredViewAsType(source, R.id.tv_title_width, "field 'tv_title_width'", TextView.class);
    target.tv_title_height = Utils.findRequiredViewAsType(source, R.id.tv_title_height, "field 'tv_title_height'", TextView.class);
    target.tv_title_weight = Utils.findRequiredViewAsType(source, R.id.tv_title_weight, "field 'tv_title_weight'", TextView.class);
    target.tv_title__vol_weight = Utils.findRequiredViewAsType(source, R.id.tv_title__vol_weight, "field 'tv_title__vol_weight'", TextView.class);
    target.tv_measure_length = Utils.findRequiredViewAsType(source, R.id.tv_measure_length, "field 'tv_measure_length'", TextView.class);
    target.tv_measure_width = Utils.findRequiredViewAsType(source, R.id.tv_measure_width, "field 'tv_measure_width'", TextView.class);
    target.tv_measure_height = Utils.findRequiredViewAsType(source, R.id.tv_measure_height, "field 'tv_measure_height'", TextView.class);
    target.tv_measure_weight = Utils.findRequiredViewAsType(source, R.id.tv_measure_weight, "field 'tv_measure_weight'", TextView.class);
    target.tv_measure_volum_weight = Utils.findRequiredViewAsType(source, R.id.tv_measure_volum_weight, "field 'tv_measure_volum_weight'", TextView.class);
    // The two unit radio buttons and their group are bound separately, so either the checked
    // button or the group can be read.
    target.rb_cm_kg = Utils.findRequiredViewAsType(source, R.id.rb_cm_kg, "field 'rb_cm_kg'", RadioButton.class);
    target.rb_inches = Utils.findRequiredViewAsType(source, R.id.rb_inches, "field 'rb_inches'", RadioButton.class);
    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", Button.class);
    target.rg_unit_measure = Utils.findRequiredViewAsType(source, R.id.rg_unit_measure, "field 'rg_unit_measure'", RadioGroup.class);
    // CarouselView and MaterialEditText come from third-party libraries; the layout must use those
    // classes for the casts to succeed.
    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'carouselView'", CarouselView.class);
    // Typed as plain View, so any kind of element with the main_content id is accepted.
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", View.class);
    target.imageButtonLeft = Utils.findRequiredViewAsType(source, R.id.imageButtonLeft, "field 'imageButtonLeft'", ImageButton.class);
    target.imageButtonRight = Utils.findRequiredViewAsType(source, R.id.imageButtonRight, "field 'imageButtonRight'", ImageButton.class);
    target.llItemValue = Utils.findRequiredViewAsType(source, R.id.llItemValue, "field 'llItemValue'", LinearLayout.class);
    target.llLength = Utils.findRequiredViewAsType(source, R.id.llLength, "field 'llLength'", LinearLayout.class);
    target.llWidth = Utils.findRequiredViewAsType(source, R.id.llWidth, "field 'llWidth'", LinearLayout.class);
    target.llHeight = Utils.findRequiredViewAsType(source, R.id.llHeight, "field 'llHeight'", LinearLayout.class);
    target.ll_hideable_part = Utils.findRequiredViewAsType(source, R.id.ll_hideable_part, "field 'll_hideable_part'", LinearLayout.class);
    // Both checkboxes and their card must be present in the layout, because every lookup here is
    // required.
    target.chbCodTerms = Utils.findRequiredViewAsType(source, R.id.chbCodTerms, "field 'chbCodTerms'", CheckBox.class);
    target.chbNotProhibited = Utils.findRequiredViewAsType(source, R.id.chbNotProhibited, "field 'chbNotProhibited'", CheckBox.class);
    target.card_view_terms = Utils.findRequiredViewAsType(source, R.id.card_view_terms, "field 'card_view_terms'", CardView.class);
    target.termsLinkImage = Utils.findRequiredViewAsType(source, R.id.termsLinkImage, "field 'termsLinkImage'", ImageView.class);
    target.prohibitedLinkImage = Utils.findRequiredViewAsType(source, R.id.prohibitedLinkImage, "field 'prohibitedLinkImage'", ImageView.class);
    target.prohibitedViewLayout = Utils.findRequiredViewAsType(source, R.id.prohibitedViewLayout, "field 'prohibitedViewLayout'", RelativeLayout.class);
    target.termsViewLayout = Utils.findRequiredViewAsType(source, R.id.termsViewLayout, "field 'termsViewLayout'", RelativeLayout.class);
  }

  /**
   * Call once, when the activity's views are no longer used; afterwards every field set in the
   * constructor is null again.
   */
  @Override
  public void unbind() {
    VolumetricActivity target = this.target;
    // A second call throws IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding also drops its own reference to the activity.
    this.target = null;

    // Nulls the fields in the order they were set; a field added to the constructor needs a
    // matching line here, or its view stays referenced after unbind.
    target.et_length = null;
    target.et_width = null;
    target.et_height = null;
    target.et_volum_weight = null;
    target.et_weight = null;
    target.et_item_value = null;
    target.et_item_desc = null;
    target.scrollpage = null;
    target.et_invoice = null;
    target.et_item_box_count = null;
    target.tv_title_package = null;
    target.tv_title_measure = null;
    target.tv_title_length = null;
    target.tv_title_width = null;
    target.tv_title_height = null;
    target.tv_title_weight = null;
    target.tv_title__vol_weight = null;
    target.tv_measure_length = null;
    target.tv_measure_width = null;
    target.tv_measure_height = null;
    target.tv_measure_weight = null;
    target.tv_measure_volum_weight = null;
    target.rb_cm_kg = null;
    target.rb_inches = null;
    target.btn_done = null;
    target.rg_unit_measure = null;
    target.carouselView = null;
    target.mainContent = null;
    target.imageButtonLeft = null;
    target.imageButtonRight = null;
    target.llItemValue = null;
    target.llLength = null;
    target.llWidth = null;
    target.llHeight = null;
    target.ll_hideable_part = null;
    target.chbCodTerms = null;
    target.chbNotProhibited = null;
    target.card_view_terms = null;
    target.termsLinkImage = null;
    target.prohibitedLinkImage = null;
    target.prohibitedViewLayout = null;
    target.termsViewLayout = null;
  }
}
