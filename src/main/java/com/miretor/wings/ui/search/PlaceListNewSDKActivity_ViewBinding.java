/*
 * Binds the views of a PlaceListNewSDKActivity layout onto that activity's fields, and clears them
 * again on request. The constructor looks up each view by resource id inside a source view, checks
 * its class where one is given, and assigns it to the matching field. unbind() sets every one of
 * those same fields back to null and drops the binder's link to the activity. That link is what
 * marks the bindings as live, so a second unbind() throws. Binding has to happen after the
 * activity's content is set, because each lookup requires its view to exist.
 */
package com.miretor.wings.ui.search;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;
import com.miretor.wings.utility.AutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PlaceListNewSDKActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(); unbind() uses it to tell whether the bindings
   * were already cleared.
   */
  private PlaceListNewSDKActivity target;

  /**
   * Searches from the activity window's decor view, so the layout must already be attached to the
   * activity or the first required lookup fails.
   */
  public PlaceListNewSDKActivity_ViewBinding(PlaceListNewSDKActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below throws an IllegalStateException, with the quoted field description in its
   * message, if the id is missing from source or the view is not of the given class. The first
   * failure stops binding, so earlier fields stay assigned and later ones are left untouched.
   */
  public PlaceListNewSDKActivity_ViewBinding(PlaceListNewSDKActivity target, View source) {
    this.target = target;

    // The id autoComplete feeds mSearchBarEditText; ids and field names need not match, so
    // renaming a layout id means changing the id on its line here, not the field.
    target.mSearchBarEditText = Utils.findRequiredViewAsType(source, R.id.autoComplete, "field 'mSearchBarEditText'", AutoCompleteTextView.class);
    target.iv_showmap = Utils.findRequiredViewAsType(source, R.id.iv_showmap, "field 'iv_showmap'", ImageView.class);
    target.mListResultSearch = Utils.findRequiredViewAsType(source, R.id.card_list_view, "field 'mListResultSearch'", CardView.class);
    target.mSearchListView = Utils.findRequiredViewAsType(source, R.id.mSearchListView, "field 'mSearchListView'", ListView.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mSearchBar'", CardView.class);
    // This call and the other findRequiredView calls (ref_line, mainContent, cardViewSaveAddress,
    // cvAddress, ivPin) only check that the view exists and do no cast, so those fields take any
    // View.
    target.btnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.tv_address_map = Utils.findRequiredViewAsType(source, R.id.tv_address_map, "field 'tv_address_map'", TextView.class);
    target.btn_done_address = Utils.findRequiredViewAsType(source, R.id.btn_done_address, "field 'btn_done_address'", Button.class);
    // The view with id bottom_sheet must be a NestedScrollView for this cast to pass, whatever the
    // field name suggests.
    target.ll_data_entry = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'll_data_entry'", NestedScrollView.class);
    target.et_person_name = Utils.findRequiredViewAsType(source, R.id.et_person_name, "field 'et_person_name'", MaterialEditText.class);
    target.iv_contact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'iv_contact'", ImageView.class);
    target.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phone_code, "field 'etPhoneCode'", TextInputEditText.class);
    target.phone_number = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phone_number'", MaterialEditText.class);
    target.et_country = Utils.findRequiredViewAsType(source, R.id.et_country, "field 'et_country'", AppCompatAutoCompleteTextView.class);
    target.et_city = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'et_city'", AppCompatAutoCompleteTextView.class);
    target.et_neighborhood = Utils.findRequiredViewAsType(source, R.id.et_neighborhood, "field 'et_neighborhood'", AppCompatAutoCompleteTextView.class);
    target.et_street = Utils.findRequiredViewAsType(source, R.id.et_street, "field 'et_street'", AppCompatAutoCompleteTextView.class);
    target.et_building = Utils.findRequiredViewAsType(source, R.id.et_building, "field 'et_building'", AppCompatAutoCompleteTextView.class);
    target.apartment_title = Utils.findRequiredViewAsType(source, R.id.apartment_title, "field 'apartment_title'", TextInputLayout.class);
    target.ti_neighborhodd = Utils.findRequiredViewAsType(source, R.id.ti_neighborhodd, "field 'ti_neighborhodd'", TextInputLayout.class);
    target.et_apartment = Utils.findRequiredViewAsType(source, R.id.et_apartment, "field 'et_apartment'", AppCompatAutoCompleteTextView.class);
    target.tv_address_type_title = Utils.findRequiredViewAsType(source, R.id.tv_address_type_title, "field 'tv_address_type_title'", TextView.class);
    target.building_title = Utils.findRequiredViewAsType(source, R.id.building_title, "field 'building_title'", TextInputLayout.class);
    // The layout id is spelled addres_type_spinner while the field is address_type_spinner; the
    // lookup works only while the id is spelled as the layout spells it.
    target.address_type_spinner = Utils.findRequiredViewAsType(source, R.id.addres_type_spinner, "field 'address_type_spinner'", Spinner.class);
    target.et_landmark = Utils.findRequiredViewAsType(source, R.id.et_landmark, "field 'et_landmark'", AppCompatAutoCompleteTextView.class);
    target.til_email = Utils.findRequiredViewAsType(source, R.id.til_email, "field 'til_email'", TextInputLayout.class);
    target.ti_street = Utils.findRequiredViewAsType(source, R.id.ti_street, "field 'ti_street'", TextInputLayout.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", AppCompatAutoCompleteTextView.class);
    target.til_referenceId = Utils.findRequiredViewAsType(source, R.id.til_referenceId, "field 'til_referenceId'", TextInputLayout.class);
    target.et_referenceId = Utils.findRequiredViewAsType(source, R.id.et_referenceId, "field 'et_referenceId'", AppCompatAutoCompleteTextView.class);
    target.ref_line = Utils.findRequiredView(source, R.id.ref_line, "field 'ref_line'");
    target.btn_done = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btn_done'", Button.class);
    target.chbSaveAddress = Utils.findRequiredViewAsType(source, R.id.chbSaveAddress, "field 'chbSaveAddress'", CheckBox.class);
    target.mainContent = Utils.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.cardViewSaveAddress = Utils.findRequiredView(source, R.id.cardViewSaveAddress, "field 'cardViewSaveAddress'");
    target.cvAddress = Utils.findRequiredView(source, R.id.cv_address, "field 'cvAddress'");
    target.ivPin = Utils.findRequiredView(source, R.id.pin, "field 'ivPin'");
  }

  /**
   * Releases the 37 view references assigned in the constructor; any view field added there needs
   * a matching null assignment here so the activity no longer holds it.
   */
  @Override
  public void unbind() {
    PlaceListNewSDKActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fields below are still reached through the local copy after the binder itself lets go of
    // the activity.
    this.target = null;

    target.mSearchBarEditText = null;
    target.iv_showmap = null;
    target.mListResultSearch = null;
    target.mSearchListView = null;
    target.mSearchBar = null;
    target.btnCancel = null;
    target.tv_address_map = null;
    target.btn_done_address = null;
    target.ll_data_entry = null;
    target.et_person_name = null;
    target.iv_contact = null;
    target.etPhoneCode = null;
    target.phone_number = null;
    target.et_country = null;
    target.et_city = null;
    target.et_neighborhood = null;
    target.et_street = null;
    target.et_building = null;
    target.apartment_title = null;
    target.ti_neighborhodd = null;
    target.et_apartment = null;
    target.tv_address_type_title = null;
    target.building_title = null;
    target.address_type_spinner = null;
    target.et_landmark = null;
    target.til_email = null;
    target.ti_street = null;
    target.et_email = null;
    target.til_referenceId = null;
    target.et_referenceId = null;
    target.ref_line = null;
    target.btn_done = null;
    target.chbSaveAddress = null;
    target.mainContent = null;
    target.cardViewSaveAddress = null;
    target.cvAddress = null;
    target.ivPin = null;
  }
}
