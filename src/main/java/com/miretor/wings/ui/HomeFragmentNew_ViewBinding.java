/*
 * Connects a HomeFragmentNew to the views of its inflated layout. The constructor looks up each
 * view by id in the given root and stores it in the matching fragment field, and unbind clears
 * those fields again. Construction must come after the layout exists and before the fields are
 * used. Unbind is allowed once per binding, and the object holds the fragment only between those
 * two calls.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;
import com.miretor.wings.data.fab.FloatingActionMenu;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressViewNew;
import com.miretor.wings.utility.CompletedCashViewNew;
import com.miretor.wings.utility.CompletedCourierView;
import com.miretor.wings.utility.CompletedPackageMenuViewNew;
import com.miretor.wings.utility.CompletedPackageViewNew;
import com.miretor.wings.utility.CompletedPaymentTypeViewNew;
import com.miretor.wings.utility.CompletedTimeslotViewNew;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.TimeSlotViewNew;
import com.miretor.wings.utility.TotalViewNew;
import com.miretor.wings.utility.VolumetricPackageMenuView;

public class HomeFragmentNew_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks this binding as already
   * released.
   */
  private HomeFragmentNew target;

  public HomeFragmentNew_ViewBinding(HomeFragmentNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.cpcView = Utils.findRequiredViewAsType(source, R.id.cpcView, "field 'cpcView'", View.class);
    target.cpmView = Utils.findRequiredViewAsType(source, R.id.cpmView, "field 'cpmView'", View.class);
    target.cfaView = Utils.findRequiredViewAsType(source, R.id.cfaView, "field 'cfaView'", View.class);
    // Field and id names need not match: R.id.toAddress fills toAddressView, so a renamed layout
    // id must be changed here, not found by field name.
    target.toAddressView = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddressView'", AddressTitleView.class);
    target.completedToAddressView = Utils.findRequiredViewAsType(source, R.id.completedToAddressView, "field 'completedToAddressView'", CompletedAddressViewNew.class);
    target.toContactsView = Utils.findRequiredViewAsType(source, R.id.to_contacts_view, "field 'toContactsView'", ContactsViewNew.class);
    target.fromContactsView = Utils.findRequiredViewAsType(source, R.id.from_contacts_view, "field 'fromContactsView'", ContactsViewNew.class);
    target.completedFromAddressView = Utils.findRequiredViewAsType(source, R.id.completedFromAddressView, "field 'completedFromAddressView'", CompletedAddressViewNew.class);
    target.fromAddressView = Utils.findRequiredViewAsType(source, R.id.fromAddress, "field 'fromAddressView'", AddressTitleView.class);
    target.paymentTypeView = Utils.findRequiredViewAsType(source, R.id.payment_type_view, "field 'paymentTypeView'", PaymentTypeViewNew.class);
    target.courierMenuView = Utils.findRequiredViewAsType(source, R.id.courier_menu_view, "field 'courierMenuView'", CouriersView.class);
    // The package_menu_view id is cast to the volumetric menu type, so the layout must declare
    // that class for the cast to pass.
    target.volumPackageMenuView = Utils.findRequiredViewAsType(source, R.id.package_menu_view, "field 'volumPackageMenuView'", VolumetricPackageMenuView.class);
    target.completedPackageMenuView = Utils.findRequiredViewAsType(source, R.id.completed_package_menu_view, "field 'completedPackageMenuView'", CompletedPackageMenuViewNew.class);
    target.completedPaymentTypeView = Utils.findRequiredViewAsType(source, R.id.completed_payment_type_view, "field 'completedPaymentTypeView'", CompletedPaymentTypeViewNew.class);
    target.completedCashView = Utils.findRequiredViewAsType(source, R.id.completed_cash_view, "field 'completedCashView'", CompletedCashViewNew.class);
    target.packageView = Utils.findRequiredViewAsType(source, R.id.package_view, "field 'packageView'", PackageViewNew.class);
    target.completedPackageView = Utils.findRequiredViewAsType(source, R.id.completed_package_view, "field 'completedPackageView'", CompletedPackageViewNew.class);
    target.completedCourierView = Utils.findRequiredViewAsType(source, R.id.completed_courier_view, "field 'completedCourierView'", CompletedCourierView.class);
    target.cashView = Utils.findRequiredViewAsType(source, R.id.cash_view, "field 'cashView'", CashView.class);
    target.timeslotView = Utils.findRequiredViewAsType(source, R.id.timeslot_view, "field 'timeslotView'", TimeSlotViewNew.class);
    target.completedTimeslotView = Utils.findRequiredViewAsType(source, R.id.completed_timeslot_view, "field 'completedTimeslotView'", CompletedTimeslotViewNew.class);
    // These four targets are bound as plain View, so any view class at these ids passes the type
    // check.
    target.ccView = Utils.findRequiredViewAsType(source, R.id.ccView, "field 'ccView'", View.class);
    target.ctView = Utils.findRequiredViewAsType(source, R.id.ctView, "field 'ctView'", View.class);
    target.cpView = Utils.findRequiredViewAsType(source, R.id.cpView, "field 'cpView'", View.class);
    target.ctaView = Utils.findRequiredViewAsType(source, R.id.ctaView, "field 'ctaView'", View.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.llCardContent = Utils.findRequiredViewAsType(source, R.id.ll_card_content, "field 'llCardContent'", LinearLayout.class);
    // card_done must be a CardView in the layout; a different class fails at binding time, not
    // later when the field is used.
    target.cardDoneView = Utils.findRequiredViewAsType(source, R.id.card_done, "field 'cardDoneView'", CardView.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.floating_action_menu, "field 'fabMenu'", FloatingActionMenu.class);
    // The fab_edit id is stored in fbs_button, typed as the Material FloatingActionButton rather
    // than the FloatingActionMenu bound just above.
    target.fbs_button = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fbs_button'", com.google.android.material.floatingactionbutton.FloatingActionButton.class);
    target.totalView = Utils.findRequiredViewAsType(source, R.id.total_view, "field 'totalView'", TotalViewNew.class);
    // A missing id anywhere stops construction at that line, leaving the earlier fields set and
    // the later ones untouched.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    HomeFragmentNew target = this.target;
    // A second unbind call finds target already null and fails here rather than touching a
    // fragment it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding lets go of the fragment and any later unbind hits the guard
    // above.
    this.target = null;

    // Each field set in the constructor is nulled here in the same order, so the fragment keeps no
    // views from a destroyed layout; code reading them after unbind sees null.
    target.cpcView = null;
    target.cpmView = null;
    target.cfaView = null;
    target.toAddressView = null;
    target.completedToAddressView = null;
    target.toContactsView = null;
    target.fromContactsView = null;
    target.completedFromAddressView = null;
    target.fromAddressView = null;
    target.paymentTypeView = null;
    target.courierMenuView = null;
    target.volumPackageMenuView = null;
    target.completedPackageMenuView = null;
    target.completedPaymentTypeView = null;
    target.completedCashView = null;
    target.packageView = null;
    target.completedPackageView = null;
    target.completedCourierView = null;
    target.cashView = null;
    target.timeslotView = null;
    target.completedTimeslotView = null;
    target.ccView = null;
    target.ctView = null;
    target.cpView = null;
    target.ctaView = null;
    target.rootLayout = null;
    target.llCardContent = null;
    target.cardDoneView = null;
    target.fabMenu = null;
    target.fbs_button = null;
    target.totalView = null;
    // This is the last field; a field added to the constructor needs a matching line in this list.
    target.scrollView = null;
  }
}
