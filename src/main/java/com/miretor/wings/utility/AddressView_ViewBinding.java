/*
 * Binds AddressView's views in the ButterKnife style. The constructor finds each required view by
 * id and assigns it to the target's fields. For each clickable view, it also keeps the view in a
 * field here and attaches a debouncing listener that calls the target's handler. Several views
 * share a handler: three call onClickCountry, two onClickPhoneCode and two onClickAddress. unbind
 * clears the target's fields, removes every listener and drops the kept views, and can succeed
 * only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds AddressView's form fields and routes its clicks: contact, country, phone code, address,
 * close and done.
 */
public class AddressView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already cleared.
   */
  private AddressView target;

  /**
   * These view fields hold only the clickable views, so that unbind can detach their listeners.
   * Views without clicks live only in the target's fields.
   */
  private View viewEtCountry;

  private View viewEtPhoneCode;

  private View viewFabDone;

  private View viewTiCountry;

  private View viewTilPhoneCode;

  private View viewIvContact;

  private View viewLlCountry;

  private View viewRlAddress;

  private View viewLine;

  private View viewLlClose;

  /**
   * Uses the AddressView itself as the source, so every id is looked up in its own view hierarchy.
   */
  public AddressView_ViewBinding(AddressView target) {
    this(target, target);
  }

  public AddressView_ViewBinding(final AddressView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The string names the field in that
    // error.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_sender_name, "field 'etName'", MaterialEditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", MaterialEditText.class);
    target.etSuite = Utils.findRequiredViewAsType(source, R.id.et_suite, "field 'etSuite'", MaterialEditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'etCity'", MaterialEditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", MaterialEditText.class);
    target.et_sender_email = Utils.findRequiredViewAsType(source, R.id.et_sender_email, "field 'et_sender_email'", MaterialEditText.class);
    target.et_ref_id = Utils.findRequiredViewAsType(source, R.id.et_ref_id, "field 'et_ref_id'", MaterialEditText.class);
    target.etPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'etPostcode'", MaterialEditText.class);
    // For clickable views, the view is first fetched untyped, then cast. The same reference
    // receives the listener and is kept in viewEtCountry.
    view = Utils.findRequiredView(source, R.id.et_country, "field 'etCountry' and method 'onClickCountry'");
    target.etCountry = Utils.castView(view, R.id.et_country, "field 'etCountry'", TextInputEditText.class);
    viewEtCountry = view;
    // The debouncing listener ignores clicks that follow one another too quickly, so a double tap
    // calls onClickCountry only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone_code, "field 'etPhoneCode' and method 'onClickPhoneCode'");
    target.etPhoneCode = Utils.castView(view, R.id.et_phone_code, "field 'etPhoneCode'", TextInputEditText.class);
    viewEtPhoneCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoneCode(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    viewFabDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done(p0);
      }
    });
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.iv_country, "field 'ivCountry'", ImageView.class);
    // The text layout around the country field also opens the country picker, so a tap on its
    // label acts like a tap on the field.
    view = Utils.findRequiredView(source, R.id.ti_country, "field 'tiCountry' and method 'onClickCountry'");
    target.tiCountry = Utils.castView(view, R.id.ti_country, "field 'tiCountry'", TextInputLayout.class);
    viewTiCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.til_phone_code, "field 'tiPhoneCode' and method 'onClickPhoneCode'");
    target.tiPhoneCode = Utils.castView(view, R.id.til_phone_code, "field 'tiPhoneCode'", TextInputLayout.class);
    viewTilPhoneCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoneCode(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_contact, "field 'ivContact' and method 'onClickContact'");
    target.ivContact = Utils.castView(view, R.id.iv_contact, "field 'ivContact'", ImageView.class);
    viewIvContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact(p0);
      }
    });
    target.llCity = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'llCity'", LinearLayout.class);
    target.ll_refId = Utils.findRequiredViewAsType(source, R.id.ll_refId, "field 'll_refId'", LinearLayout.class);
    // ll_country is the third view routed to onClickCountry, next to et_country and ti_country.
    view = Utils.findRequiredView(source, R.id.ll_country, "field 'll_country' and method 'onClickCountry'");
    target.ll_country = Utils.castView(view, R.id.ll_country, "field 'll_country'", LinearLayout.class);
    viewLlCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCountry(p0);
      }
    });
    target.refId_line = Utils.findRequiredViewAsType(source, R.id.refId_line, "field 'refId_line'", View.class);
    target.etTemp = Utils.findRequiredViewAsType(source, R.id.et_temp, "field 'etTemp'", EditText.class);
    // rl_address and line are bound only for clicks. They have no target field and are reachable
    // only through viewRlAddress and viewLine.
    view = Utils.findRequiredView(source, R.id.rl_address, "method 'onClickAddress'");
    viewRlAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddress(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.line, "method 'onClickAddress'");
    viewLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddress(p0);
      }
    });
    // ll_close calls openClick, the only handler wired to this view.
    view = Utils.findRequiredView(source, R.id.ll_close, "method 'openClick'");
    viewLlClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddressView target = this.target;
    // A second unbind throws instead of passing silently. target is cleared before the fields, so
    // the binding is marked cleared from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, AddressView code that reads these fields gets null.
    target.etName = null;
    target.etAddress = null;
    target.etSuite = null;
    target.etCity = null;
    target.etPhone = null;
    target.et_sender_email = null;
    target.et_ref_id = null;
    target.etPostcode = null;
    target.etCountry = null;
    target.etPhoneCode = null;
    target.title = null;
    target.fabDone = null;
    target.ivCountry = null;
    target.tiCountry = null;
    target.tiPhoneCode = null;
    target.content = null;
    target.ivContact = null;
    target.llCity = null;
    target.ll_refId = null;
    target.ll_country = null;
    target.refId_line = null;
    target.etTemp = null;

    // Each listener is removed before its view reference is dropped, so a later click on that view
    // can no longer reach the detached target.
    viewEtCountry.setOnClickListener(null);
    viewEtCountry = null;
    viewEtPhoneCode.setOnClickListener(null);
    viewEtPhoneCode = null;
    viewFabDone.setOnClickListener(null);
    viewFabDone = null;
    viewTiCountry.setOnClickListener(null);
    viewTiCountry = null;
    viewTilPhoneCode.setOnClickListener(null);
    viewTilPhoneCode = null;
    viewIvContact.setOnClickListener(null);
    viewIvContact = null;
    viewLlCountry.setOnClickListener(null);
    viewLlCountry = null;
    viewRlAddress.setOnClickListener(null);
    viewRlAddress = null;
    viewLine.setOnClickListener(null);
    viewLine = null;
    viewLlClose.setOnClickListener(null);
    viewLlClose = null;
  }
}
