/*
 * Runs a step-by-step shipment order screen over a map: the user picks a sender and a recipient
 * address, then package dimensions, a package, a courier option and a payment type, and can add a
 * cash-on-delivery amount, timeslots and extra settings before placing the order. Each step is a
 * pair of views, an editing view and a completed summary, and tapping a summary reopens that step
 * while hiding the steps after it. Address choices, dimension editing and customisation run in
 * other activities whose results come back through onActivityResult by request code. Those results
 * are copied into the shared fields and into the OrderNew object that createOrder finally submits.
 * Once both addresses are known, the map shows markers and either a driving route or a straight
 * line, depending on whether both ends lie in the saved country.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import com.transitionseverywhere.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.RecipientDropDownEnum;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.CutOffTimeException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.fab.FloatingActionButton;
import com.miretor.wings.data.fab.FloatingActionMenu;
import com.miretor.wings.ui.address_book.AddressBookListActivity;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.order.OrderCreateNewTask;
import com.miretor.wings.ui.order.OrderSuccessActivityNew;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.CashView;
import com.miretor.wings.utility.CompletedAddressViewNew;
import com.miretor.wings.utility.CompletedCashViewNew;
import com.miretor.wings.utility.CompletedCourierView;
import com.miretor.wings.utility.CompletedPackageMenuViewNew;
import com.miretor.wings.utility.CompletedPackageViewNew;
import com.miretor.wings.utility.CompletedPaymentTypeViewNew;
import com.miretor.wings.utility.CompletedTimeslotViewNew;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeSlotViewNew;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TotalViewNew;
import com.miretor.wings.utility.VolumetricPackageMenuView;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.transitionseverywhere.extra.Scale;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;

public class HomeFragmentNew extends DialogFragment
        implements Constants, OnMapReadyCallback, RoutingListener {

    /**
     * Dimensions entry taken from the order returned by the volumetric screen (request 40). It is
     * handed to the package, courier and payment views, and back to the volumetric screen when
     * editing.
     */
    private VolumetricWeightItem volumetricItem;
    /**
     * Package chosen in packageView; set by onPackageSelected and read by showCourierMenu, the
     * payment view and the force-create message.
     */
    private PackageItemNew packageItem;
    private CourierPackageItem courierPackageItem;
    private PaymentType paymentType;
    /**
     * Sender and recipient addresses stay null until chosen through place search, the address
     * book, the contacts list or the souq list. The route checks and drawRouteOnMap all require
     * both to be set.
     */
    private AddressBook fromAddress;
    private AddressBook toAddress;
    /**
     * Order being assembled across the steps. It is created in onViewCreated and replaced whole by
     * the objects returned from the volumetric (40) and customize (31) screens and by a successful
     * createOrder.
     */
    private OrderNew order;
    /**
     * Null until onMapReady runs; drawRouteOnMap checks for that before touching the map.
     */
    private GoogleMap googleMap;
    private PlacesClient placesClient;
    /**
     * Raw list filled by a successful getSouqAddressList. The souq list dialog and
     * onSouqAddressItemSelected index it by the same list position.
     */
    private List souqAddresses;
    /**
     * Created non-null so the isSouqAddress checks in onViewCreated can run. onToAddressSet sets
     * it to null, which is why onFromAddressSet checks for null first.
     */
    private AddressBook souqAddress = new AddressBook();
    /**
     * Boxed flag set to false in onViewCreated. onFromAddressSet unboxes it, so it must be set
     * before any address can be chosen.
     */
    private Boolean fromMeToSouq;
    /**
     * Polyline last added to the map. onRoutingSuccess removes it before drawing the driving
     * route.
     */
    private Polyline routePolyline;
    MyRoboAsyncTask mapKeysTask = null;
    private FloatingActionButton cashFab;
    /**
     * Kept so onResume can dismiss the previous no-internet dialog before showing another one or
     * after the network returns.
     */
    private MaterialDialog noInternetDialog;

    /**
     * cpcView, cpmView, cfaView, ccView, ctView, cpView and ctaView are plain views toggled
     * alongside the steps. For example, cpcView is shown once a courier is picked
     * (showPaymentTypeView) and hidden whenever an earlier step is reopened.
     */
    @BindView(R.id.cpcView)
    View cpcView;

    @BindView(R.id.cpmView)
    View cpmView;

    @BindView(R.id.cfaView)
    View cfaView;

    @BindView(R.id.toAddress)
    AddressTitleView toAddressView;

    @BindView(R.id.completedToAddressView)
    CompletedAddressViewNew completedToAddressView;

    @BindView(R.id.to_contacts_view)
    ContactsViewNew toContactsView;


    @BindView(R.id.from_contacts_view)
    ContactsViewNew fromContactsView;

    @BindView(R.id.completedFromAddressView)
    CompletedAddressViewNew completedFromAddressView;

    @BindView(R.id.fromAddress)
    AddressTitleView fromAddressView;

    @BindView(R.id.payment_type_view)
    PaymentTypeViewNew paymentTypeView;

    @BindView(R.id.courier_menu_view)
    CouriersView courierMenuView;

    @BindView(R.id.package_menu_view)
    VolumetricPackageMenuView volumPackageMenuView;

    @BindView(R.id.completed_package_menu_view)
    CompletedPackageMenuViewNew completedPackageMenuView;

    @BindView(R.id.completed_payment_type_view)
    CompletedPaymentTypeViewNew completedPaymentTypeView;

    @BindView(R.id.completed_cash_view)
    CompletedCashViewNew completedCashView;

    @BindView(R.id.package_view)
    PackageViewNew packageView;

    @BindView(R.id.completed_package_view)
    CompletedPackageViewNew completedPackageView;

    @BindView(R.id.completed_courier_view)
    CompletedCourierView completedCourierView;

    @BindView(R.id.cash_view)
    CashView cashView;

    @BindView(R.id.timeslot_view)
    TimeSlotViewNew timeslotView;

    @BindView(R.id.completed_timeslot_view)
    CompletedTimeslotViewNew completedTimeslotView;

    @BindView(R.id.ccView)
    View ccView;
    @BindView(R.id.ctView)
    View ctView;

    @BindView(R.id.cpView)
    View cpView;

    @BindView(R.id.ctaView)
    View ctaView;

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    @BindView(R.id.ll_card_content)
    LinearLayout llCardContent;

    @BindView(R.id.card_done)
    CardView cardDoneView;

    @BindView(R.id.floating_action_menu)
    FloatingActionMenu fabMenu;
    @BindView(R.id.fab_edit)
    com.google.android.material.floatingactionbutton.FloatingActionButton fbs_button;

    /**
     * timeslotFab, customizeFab and cashFab are built in onViewCreated. updateFabMenu removes them
     * from the menu and adds back those that still apply.
     */
    private FloatingActionButton timeslotFab;

    private FloatingActionButton customizeFab;

    @BindView(R.id.total_view)
    TotalViewNew totalView;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Opens place search for the recipient with the country currently shown in toAddressView. With
     * reopen true, the current toAddress goes along as the starting data. The result returns under
     * request code 24, where onActivityResult stores toAddress and calls onToAddressSet.
     */
    private void openToPlaceSearch(boolean reopen) {
        Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
        intent.putExtra("pickup", false);
        intent.putExtra("extra_for_country_flag", toAddressView.getCountry());
        intent.putExtra("reopen", reopen);
        if (reopen) {
            intent.putExtra("data", toAddress);
        }
        startActivityForResult(intent, 24);
    }

    /**
     * Shown by createOrder when the server rejects the order with CutOffTimeException. Answering
     * yes marks the order as forced and submits it again. The message uses packageItem's name,
     * which onPackageSelected sets before the payment step that reveals the place-order button.
     */
    public void showForceCreateDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.oops)
                .content(getString(R.string.msg_force_create, packageItem.getName()))
                .onPositive((dialog, action) -> onForceCreateConfirmed(dialog, action))
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .build()
                .show();
    }

    /**
     * True only when the saved country is SA or UZ, the sender is in that country and the
     * recipient is not. For example, saved SA with sender SA and recipient AE gives true, while
     * saved SA with sender AE and recipient SA gives false.
     */
    private boolean isCrossBorderRoute() {
        return fromAddress != null &&
                toAddress != null &&
                (("SA".equalsIgnoreCase(fromAddress.getCountryCode()) &&
                        !"SA".equalsIgnoreCase(toAddress.getCountryCode()) &&
                        "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                        ("UZ".equalsIgnoreCase(fromAddress.getCountryCode()) &&
                                !"UZ".equalsIgnoreCase(toAddress.getCountryCode()) &&
                                "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())));
    }

    /**
     * With both addresses set, the result comes down to whether both address country codes equal
     * the saved country short name, ignoring case. For example, saved AE with sender AE and
     * recipient AE gives true, while saved AE with sender AE and recipient SA gives false. This
     * flag picks the driving route over a straight line, skips the terms dialog and is sent with
     * the order.
     */
    private boolean isUaeRoute() {
        String savedCountry = PreferenceUtils.getCountryShortName();
        return fromAddress != null && toAddress != null &&
                (("AE".equalsIgnoreCase(fromAddress.getCountryCode()) &&
                        "AE".equalsIgnoreCase(toAddress.getCountryCode()) &&
                        "AE".equalsIgnoreCase(savedCountry)) ||
                        ("SA".equalsIgnoreCase(fromAddress.getCountryCode()) &&
                                "sa".equalsIgnoreCase(toAddress.getCountryCode()) &&
                                "SA".equalsIgnoreCase(savedCountry)) ||
                        ("UZ".equalsIgnoreCase(fromAddress.getCountryCode()) &&
                                "uz".equalsIgnoreCase(toAddress.getCountryCode()) &&
                                "UZ".equalsIgnoreCase(savedCountry)) || PreferenceUtils.getCountryShortName().equalsIgnoreCase(fromAddress.getCountryCode()) &&
                        PreferenceUtils.getCountryShortName().equalsIgnoreCase(toAddress.getCountryCode()));
    }

    /**
     * Agreeing submits the order through createOrder. Disagreeing only closes the dialog, leaving
     * the order unsent.
     */
    public void showTermsDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.terms_and_condition_title)
                .content(R.string.terms_and_condition_text)
                .onPositive((dialog, action) -> onTermsAgreed(dialog, action))
                .positiveText(R.string.terms_button_aggree)
                .negativeText(R.string.terms_button_disaggree)
                .build()
                .show();
    }

    /**
     * Receives the device location from onMapReady. A null location leaves the camera where it is.
     * Guests who have no marketplace yet (id 0) also get their country looked up from this point.
     */
    private void moveCameraToLocation(Location location) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14F);
            googleMap.moveCamera(cameraUpdate);
            if (!isLoggedIn() && PreferenceUtils.getMarketplaceId() == 0L) {
                detectCountryAndSetMarket(latLng);
            }
        }
    }

    /**
     * Hides fbs_button and starts a fresh sender search, so the previous sender is not passed
     * along.
     */
    private void onFromAddressClick() {
        ViewUtils.setGone(fbs_button, true);
        openFromPlaceSearch(false);
    }

    /**
     * Reopens the package step. Everything after it (courier, payment, cash, timeslot) and their
     * summaries is hidden, because those choices depend on the package. The FAB menu is hidden and
     * the price cleared until a payment type is chosen again.
     */
    private void onCompletedPackageClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);

        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(cpcView, true);
        ViewUtils.setGone(packageView, false);
        packageView.open(packageView);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Reopens the courier step and keeps the package summary. Payment, cash and timeslot are
     * hidden because they were chosen for the earlier courier option, and the price is cleared.
     */
    private void onCompletedCourierClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(cpcView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(courierMenuView, false);
        courierMenuView.open(courierMenuView);

        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Reopens payment type selection and hides the cash and timeslot steps. The price shown in
     * totalView is left as it is here. showPaymentType rebinds it once a new type is picked.
     */
    private void onCompletedPaymentTypeClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, false);
        paymentTypeView.open(paymentTypeView);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        updateFabMenu(true);
    }


    /**
     * Reopens the cash-on-delivery form. On cross-border routes the form stays hidden, matching
     * updateFabMenu, which offers no cash button there. The view scrolls to the bottom so the form
     * is visible, and the payment, courier and package summaries are hidden until
     * applyCashOnDelivery shows them again.
     */
    private void onCompletedCashClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedCashView, true);
        if (isCrossBorderRoute()) {
            ViewUtils.setGone(cashView, true);
        } else {
            ViewUtils.setGone(cashView, false);
        }
        scrollView.scrollTo(0, scrollView.getBottom());
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(completedPackageView, true);
        cashView.open(cashView);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Reopens the timeslot picker from its summary. This has the same effect as the timeslot FAB,
     * which appears only while no timeslot view is showing.
     */
    private void onCompletedTimeslotClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, false);
        timeslotView.open(timeslotView);
        updateFabMenu(true);
    }

    private void onTimeslotFabClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(timeslotView, false);
        ViewUtils.setGone(completedTimeslotView, true);
        timeslotView.open(timeslotView);
        updateFabMenu(true);
    }

    /**
     * Shows the cash form from the FAB menu and scrolls to the bottom where it sits. Hiding the
     * menu keeps the place-order button out of reach while the amount is edited.
     */
    private void onCashFabClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(cashView, false);
        ViewUtils.setGone(completedCashView, true);
        cashView.open(cashView);
        scrollView.scrollTo(0, scrollView.getBottom());

        updateFabMenu(true);
    }

    /**
     * Sends the current order to the customize screen with the sender marked as payer. The edited
     * order returns under request 31 and replaces this.order.
     */
    private void openCustomizeActivity(View view) {
        Intent intent = new Intent(getActivity(), CustomizeActivityNew.class);
        intent.putExtra("order", order);
        intent.putExtra("PAYER_SENDER", true);
        startActivityForResult(intent, 31);
    }

    /**
     * Main FAB button that places the order. Routes where isUaeRoute holds are submitted directly;
     * every other route needs the terms dialog to be accepted first.
     */
    private void onMenuButtonClick(View view) {
        if (isUaeRoute()) {
            createOrder();
        } else {
            showTermsDialog();
        }
    }


    /**
     * Posted 100 ms after view creation. It shows the sender title, marks fromContactsView as the
     * sender list, and loads and shows the most used locations only for logged-in users.
     */
    private void showFromContacts() {

        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(fromAddressView, false);

        fromContactsView.setSender(true);
        if (isLoggedIn()) {
            fromContactsView.getMostUsedLocations();
            ViewUtils.setGone(fromContactsView, false);
        }
    }

    /**
     * Restarts from the sender address. The sender summary stays visible while the recipient and
     * every later step are hidden, then sender search reopens with the current address. The FAB
     * menu and price are reset because all later choices depend on the route.
     */
    private void onCompletedFromAddressClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(completedFromAddressView, false);
        ViewUtils.setGone(cfaView, false);
        if (isLoggedIn()) {
            ViewUtils.setGone(toContactsView, false);
        }

        ViewUtils.setGone(completedToAddressView, true);
        ViewUtils.setGone(toAddressView, true);
        ViewUtils.setGone(ctaView, true);

        ViewUtils.setGone(completedPackageMenuView, true);
        ViewUtils.setGone(volumPackageMenuView, true);
        ViewUtils.setGone(cpmView, true);

        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);

        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(cpcView, true);

        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(ccView, true);

        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);

        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        openFromPlaceSearch(true);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Reopens the recipient address while keeping the sender. The later steps are hidden, but the
     * dimensions entry view is made visible again, because onToAddressSet reopens the volumetric
     * screen after a new recipient is set.
     */
    private void onCompletedToAddressClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(completedPackageMenuView, true);
        ViewUtils.setGone(volumPackageMenuView, false);
        ViewUtils.setGone(cpmView, true);

        ViewUtils.setGone(completedToAddressView, false);
        ViewUtils.setGone(ctaView, false);

        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);

        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(cpcView, true);

        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(ccView, true);

        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);

        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);

        openToPlaceSearch(true);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Each selection handler stores its choice and then advances the chain: package leads to
     * courier menu, courier to payment type, and payment type to the payment summary and FAB menu.
     */
    private void onPackageSelected(PackageItemNew packageItem) {
        this.packageItem = packageItem;
        showCourierMenu();
    }

    private void onCourierSelected(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
        showPaymentTypeView();
    }

    private void onPaymentTypeSelected(PaymentType paymentType) {
        this.paymentType = paymentType;
        showPaymentType();
    }

    /**
     * Edits the dimensions. The summary stays visible and the volumetric screen opens in edit mode
     * with the current volumetricItem. Package, courier, payment, cash and timeslot are hidden
     * because they follow from the dimensions.
     */
    private void onCompletedPackageMenuClick(View view) {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(completedPaymentTypeView, true);
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPackageView, true);
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(cpView, true);
        ViewUtils.setGone(completedCourierView, true);
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(cpcView, true);
        ViewUtils.setGone(completedPackageMenuView, false);
        ViewUtils.setGone(cpmView, false);
        ViewUtils.setGone(volumPackageMenuView, true);
        openVolumetricActivity(true);
        ViewUtils.setGone(ccView, true);
        ViewUtils.setGone(completedCashView, true);
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(ctView, true);
        ViewUtils.setGone(completedTimeslotView, true);
        ViewUtils.setGone(timeslotView, true);
        updateFabMenu(true);
        totalView.clearPrice();
    }

    /**
     * Sets the force-create flag on the order before resubmitting, so the second request carries
     * it.
     */
    private void onForceCreateConfirmed(MaterialDialog dialog, DialogAction action) {
        order.setForceCreate(true);
        createOrder();
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * Agreed terms lead straight to submission; the dialog arguments are unused.
     */
    private void onTermsAgreed(MaterialDialog dialog, DialogAction action) {
        createOrder();
    }

    /**
     * The souq options dialog is shown only after the address list loads, by getSouqAddressList's
     * success callback.
     */
    private void onSouqButtonClick(View view) {
        getSouqAddressList();
    }

    private void onVolumetricClick(View view) {
        openVolumetricActivity(false);
    }

    /**
     * Method-reference target for the delayed post in onToAddressSet.
     */
    private void reopenVolumetric() {
        openVolumetricActivity(false);
    }

    private void onToAddressClick() {
        openToPlaceSearch(false);
    }

    /**
     * User sends to a souq address: the sender is picked through normal place search first. With
     * the flags set here, onFromAddressSet then sees a souq-flagged souqAddress and fromMeToSouq
     * true, so it shows the souq list for choosing the recipient.
     */
    private void onSouqFromMeSelected(MaterialDialog dialog, View v) {
        fromMeToSouq = true;
        souqAddress.setSouqAddress(true);
        openFromPlaceSearch(false);
        ViewUtils.setGone(fbs_button, true);
        dialog.dismiss();
    }

    /**
     * User receives from a souq address: the list is shown at once and the chosen entry becomes
     * the sender.
     */
    private void onSouqToMeSelected(MaterialDialog dialog, View v) {
        fromMeToSouq = false;
        showSouqAddressList();
        ViewUtils.setGone(fbs_button, true);
        dialog.dismiss();
    }

    /**
     * Position indexes souqAddresses, the same list the adapter displays. souqAddress and the
     * stored address are the same list element, so setting the souq flag also marks the address
     * kept as sender or recipient. In the to-me case, onFromAddressSet then sees fromMeToSouq
     * false and moves on to the recipient step.
     */
    private void onSouqAddressItemSelected(MaterialDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        souqAddress = new AddressBook();
        souqAddress.setFromMeToSouq(fromMeToSouq);
        souqAddress = (AddressBook) souqAddresses.get(position);
        souqAddress.setSouqAddress(true);
        if (fromMeToSouq) {
            toAddress = (AddressBook) souqAddresses.get(position);
            toAddressView.setPlace(toAddress);
            onToAddressSet();
        } else {
            fromAddress = (AddressBook) souqAddresses.get(position);
            fromAddressView.setPlace(fromAddress);
            onFromAddressSet();
        }

        dialog.cancel();

    }

    /**
     * Address book for the sender; the result returns under request 29.
     */
    private void openPickupAddressBook() {
        Intent intent =
                new Intent(getActivity(), AddressBookListActivity.class);
        intent.putExtra("pickup", true);
        startActivityForResult(intent, 29);
    }

    /**
     * Looks up the map fragment by id in the child fragment manager. Callers use the result
     * directly, so the inflated layout must contain it.
     */
    private SupportMapFragment getMapFragment() {
        SupportMapFragment mapFragment =
                (SupportMapFragment)
                        getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment =
                    (SupportMapFragment)
                            getChildFragmentManager().findFragmentById(R.id.map);
        }
        return mapFragment;
    }

    /**
     * Fetches the map provider setting and stores it in PreferenceUtils. IOException and
     * JSONException are printed and swallowed, leaving the stored provider unchanged. The
     * callbacks are empty, so the task matters only for that side effect.
     */
    private void getMapKeys() {
        mapKeysTask =
                new MyRoboAsyncTask<Boolean>(getActivity()) {
                    @Override
                    public Boolean call() {
                        try {
                            PreferenceUtils.setMapProvider(userService.getMapProviderOnDashboard());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    protected void onException(Exception e) {
                        //empty
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        //empty
                    }
                };
        mapKeysTask.execute();
    }

    /**
     * Loads souq addresses. RequestException shows the server message. SocketTimeoutException is
     * itself an IOException, so both map to the no-internet message, and anything else gets a
     * generic error. A null list triggers HomeActivity's refresh when the fragment sits in one,
     * and the options dialog stays closed.
     */
    private void getSouqAddressList() {
        new GetSouqAddresListTask(userService, getActivity()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showErrorToast(HomeFragmentNew.this.getActivity(), ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showErrorRes(HomeFragmentNew.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showErrorRes(HomeFragmentNew.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(List addresses) {
                super.onSuccess(addresses);
                if (addresses != null) {
                    souqAddresses = addresses;
                    showSouqOptions();
                } else {
                    if (HomeFragmentNew.this.getActivity() instanceof HomeActivity) {
                        ((HomeActivity) HomeFragmentNew.this.getActivity()).refresh(null);
                    }
                }
            }
        }.get();
    }

    /**
     * Address book for the recipient; the result returns under request 30.
     */
    private void openDropoffAddressBook() {
        Intent intent =
                new Intent(getActivity(), AddressBookListActivity.class);
        intent.putExtra("pickup", false);
        startActivityForResult(intent, 30);
    }

    private void moveMapToAddress(AddressBook address) {
        if (address != null && address.getLat() != null) {
            // The camera update is made once the map is ready: CameraUpdateFactory works only then.
            getMapFragment().getMapAsync(map -> moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(address.getLat(), address.getLon()), 16F), map));
        }
    }

    /**
     * Lambda target for moveMapToAddress, applying the update to the map handed back by
     * getMapAsync.
     */
    private static void moveCamera(CameraUpdate cameraUpdate, GoogleMap map) {
        map.moveCamera(cameraUpdate);
    }

    /**
     * Factory that attaches the bundle as fragment arguments, so it is available again when the
     * system recreates the fragment.
     */
    public static HomeFragmentNew newInstance(Bundle bundle) {
        HomeFragmentNew fragment = new HomeFragmentNew();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes the route type into the order before sending it, so the volumetric screen receives
     * the current value. With toEdit, the existing volumetricItem goes along to prefill it. The
     * result (request 40) replaces this.order.
     */
    private void openVolumetricActivity(boolean toEdit) {
        order.setUAE(isUaeRoute());
        Intent intent =
                new Intent(getActivity(), VolumetricActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("edit", toEdit);
        if (toEdit) {
            intent.putExtra("item", volumetricItem);
        }
        startActivityForResult(intent, 40);
    }

    /**
     * Runs after a package is picked. The package summary replaces the list, the order gets the
     * package, and the courier menu is given the route, the dimensions, the package's courier type
     * code and the package itself before it opens.
     */
    private void showCourierMenu() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(packageView, true);
        ViewUtils.setGone(completedPackageView, false);
        completedPackageView.setPackageItem(packageItem);
        ViewUtils.setGone(cpmView, false);
        order.setNewPackageItem(packageItem);

        courierMenuView.setFromPlace(fromAddress);
        courierMenuView.setToPlace(toAddress);
        courierMenuView.setMenuItem(volumetricItem);
        courierMenuView.setCourierType(packageItem.getCourierTypeCode());
        courierMenuView.setPackageHelper(packageItem);

        ViewUtils.setGone(courierMenuView, false);
        courierMenuView.open(courierMenuView);
        totalView.clearPrice();
    }

    /**
     * Runs after the volumetric screen returns. The dimensions view becomes a summary of the
     * order's volumetric item, and the package list opens with the new dimensions and route. The
     * Bundle built here is not passed anywhere.
     */
    private void showPackageMenu() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());

        ViewUtils.setGone(volumPackageMenuView, true);
        ViewUtils.setGone(completedPackageMenuView, false);
        ViewUtils.setGone(packageView, false);
        ViewUtils.setGone(ctaView, false);
        Bundle loginBundle = new Bundle();
        loginBundle.putString("confirm_parcel_type", "Confirm parcel type");
        loginBundle.putString("event", "Click");
        loginBundle.putString("screen_name", "Order submitted");
        completedPackageMenuView.setItem(order.getVolumetricWeightItem());
        packageView.setMenuItem(volumetricItem);
        packageView.setFromPlace(fromAddress);
        packageView.setToPlace(toAddress);
        packageView.open(packageView);
    }

    /**
     * Runs after a payment type is picked. The COD amount is reset to 0 every time, so an earlier
     * cash-on-delivery amount has to be entered again. CASH sets the recipient-unavailable option
     * to DONT_DELIVER. The FAB menu then appears and totalView is bound to the order.
     */
    private void showPaymentType() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(paymentTypeView, true);
        ViewUtils.setGone(completedPaymentTypeView, false);
        ViewUtils.setGone(cpView, false);
        completedPaymentTypeView.setPaymentType(paymentType);
        order.setPaymentType(paymentType);
        order.setCodAmount(0.0d);
        updateFabMenu(false);
        if (paymentType == PaymentType.CASH) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        } else if (order.getCodAmount() > 0) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        }
        Bundle loginBundle = new Bundle();
        loginBundle.putString("confirm_payment_type", "Confirm payment type");
        loginBundle.putString("event", "Click");
        loginBundle.putString("screen_name", "Order submitted");
        totalView.bindOrder(order);
    }

    /**
     * hide true only hides the menu. hide false rebuilds it: the buttons are removed first because
     * onViewCreated added all three. Timeslot is offered only while neither timeslot view shows,
     * cash only while neither cash view shows and the route is not cross-border, and customize
     * always. For example, after confirmTimeslot the summary is visible, so the timeslot button is
     * left out.
     */
    private void updateFabMenu(boolean hide) {

        if (!hide) {
            fabMenu.removeAllMenuButtons();
            if (timeslotView.getVisibility() == View.GONE &&
                    completedTimeslotView.getVisibility() == View.GONE) {
                fabMenu.addMenuButton(timeslotFab);
            }
            if (cashView.getVisibility() == View.GONE &&
                    completedCashView.getVisibility() == View.GONE &&
                    !isCrossBorderRoute()) {
                fabMenu.addMenuButton(cashFab);
            }
            fabMenu.addMenuButton(customizeFab);
        }
        ViewUtils.setGone(fabMenu, hide);
    }


    /**
     * Needs the map and both coordinates. Otherwise nothing is drawn and the previous map contents
     * stay.
     */
    private void drawRouteOnMap() {
        if (googleMap != null &&
                fromAddress != null && toAddress != null &&
                fromAddress.getLat() != null && fromAddress.getLon() != null &&
                toAddress.getLat() != null && toAddress.getLon() != null) {
            // Clears earlier markers and lines so re-choosing an address does not leave the old
            // route behind.
            googleMap.clear();
            LatLng sourceLatLng = new LatLng(fromAddress.getLat(), fromAddress.getLon());
            LatLng destLatLng = new LatLng(toAddress.getLat(), toAddress.getLon());
            googleMap.addMarker(new MarkerOptions()
                    .position(sourceLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(2131230760)));

            // Routes that are not domestic get an extra marker at the sender whose icon and anchor
            // depend on direction. For example, sender longitude 55.3 and recipient 46.7 takes the
            // first branch, anchoring the image's bottom-right corner on the point; otherwise the
            // bottom-left corner is used.
            if (!isUaeRoute()) {
                MarkerOptions fromPlaneMarkOpts =
                        new MarkerOptions()
                                .position(sourceLatLng)
                                .title("");
                 if (fromAddress.getLon() > toAddress.getLon()) {
                     fromPlaneMarkOpts.icon(BitmapDescriptorFactory.fromResource(2131231584));
                     fromPlaneMarkOpts.anchor(1.0f, 1.0f);
                 } else {
                     fromPlaneMarkOpts.icon(BitmapDescriptorFactory.fromResource(2131231585));
                     fromPlaneMarkOpts.anchor(0.0f, 1.0f);
                 }
                googleMap.addMarker(fromPlaneMarkOpts);
            }

            googleMap.addMarker(new MarkerOptions()
                    .position(destLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(2131230868)));

            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(destLatLng)
                    .include(sourceLatLng)
                    .build();

            Point size = ApiUtils.getScreenSize(getActivity());

            // Fits both points in a box as wide as the screen and 550 pixels high, with 30 pixels
            // of padding.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, size.x, 550, 30));

            // Domestic routes ask for a driving route, which arrives asynchronously in
            // onRoutingSuccess. Other routes get a straight two-point line drawn here.
            if (isUaeRoute()) {
                Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
                routing.setListener(this);
                routing.execute(sourceLatLng, destLatLng);
            } else {

                PolylineOptions rectOptions = null;
                Polyline polyline = null;

                routePolyline = null;

                // Two straight lines between the points: an 11-wide line at z 10 drawn over a
                // 20-wide border-coloured line at z 9, so the route looks outlined.
                rectOptions = new PolylineOptions();
                rectOptions.color(getResources().getColor(R.color.line));
                rectOptions.width(11);
                rectOptions.zIndex(10f);
                rectOptions.add(sourceLatLng);
                rectOptions.add(destLatLng);
                polyline = googleMap.addPolyline(rectOptions);
                routePolyline = polyline;

                rectOptions = new PolylineOptions();
                rectOptions.color(getResources().getColor(R.color.line_border));
                rectOptions.width(20);
                rectOptions.zIndex(9f);
                rectOptions.add(sourceLatLng);
                rectOptions.add(destLatLng);
                polyline = googleMap.addPolyline(rectOptions);
                routePolyline = polyline;
            }
        }
    }

    /**
     * Runs from the async success callback, so it returns when the fragment is no longer added,
     * leaving no host activity for the dialog. The dialog is passed to each option handler so the
     * handler can dismiss it.
     */
    private void showSouqOptions() {
        if (!isAdded()) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.fbs_menu_view, null);
        LinearLayout fromMeSouqView = view.findViewById(R.id.ll_from_me_souq);
        LinearLayout fromSouqToMeView = view.findViewById(R.id.ll_from_souq_to_me);

        final MaterialDialog dialog =
                new MaterialDialog.Builder(getActivity())
                        .customView(view, false)
                        .build();
        dialog.show();

        fromMeSouqView.setOnClickListener(v -> onSouqFromMeSelected(dialog, v));

        fromSouqToMeView.setOnClickListener(v -> onSouqToMeSelected(dialog, v));
    }

    /**
     * Shows errors reported by the cash view; OK simply dismisses.
     */
    private void showErrorDialog(String message) {
        new MaterialDialog.Builder(getActivity())
                .content(message)
                .positiveText(R.string.ok)
                .onPositive((dialog, action) -> dismissDialog(dialog, action))
                .build()
                .show();
    }

    /**
     * Requires souqAddresses to be loaded, which both callers guarantee: one runs after
     * getSouqAddressList succeeds, the other is reached from the options dialog that only that
     * success opens. The dialog is built before the click listener so the listener can cancel it.
     */
    private void showSouqAddressList() {


        View view = getLayoutInflater().inflate(R.layout.souq_address_list_dialog_view, null);
        ListView souqListView = view.findViewById(R.id.souqList);
        MyAdapter adapter = new MyAdapter(getActivity(), R.layout.souq_address_item, souqAddresses);


        final MaterialDialog dialog =
                new MaterialDialog.Builder(getActivity())
                        .customView(view, false)
                        .build();


        souqListView.setAdapter(adapter);

        souqListView.setOnItemClickListener(
                (parent, itemView, position, id) -> onSouqAddressItemSelected(dialog, parent, itemView, position, id));

        dialog.show();
    }

    /**
     * Commits the cash-on-delivery form. The summary shows the raw total while the order stores
     * ApiUtils.roundAmount of it. A positive amount sets DONT_DELIVER for an unavailable
     * recipient. The payment, courier and package summaries hidden by onCompletedCashClick are
     * shown again before the menu and total refresh.
     */
    private void applyCashOnDelivery() {

        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(cashView, true);
        ViewUtils.setGone(completedPaymentTypeView, false);
        ViewUtils.setGone(completedCourierView, false);
        ViewUtils.setGone(completedPackageView, false);
        ViewUtils.setGone(completedCashView, false);
        ViewUtils.setGone(ccView, false);
        completedCashView.setItem(cashView.getTotal());
        order.setCodAmount(ApiUtils.roundAmount(cashView.getTotal()));
        if (order.getCodAmount() > 0) {
            order.setRecipient_not_available(RecipientDropDownEnum.DONT_DELIVER);
        }
        updateFabMenu(false);
        totalView.bindOrder(order);
    }

    /**
     * Runs after a courier option is picked. The courier summary replaces the menu, the order gets
     * the option, and the payment view receives every earlier choice before it opens. The timeslot
     * view is also given the courier option so its slots match.
     */
    private void showPaymentTypeView() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(courierMenuView, true);
        ViewUtils.setGone(completedCourierView, false);
        completedCourierView.setCourierPackageItem(courierPackageItem);
        ViewUtils.setGone(cpcView, false);
        order.setCourierPackageItem(courierPackageItem);
        paymentTypeView.setFromPlace(fromAddress);
        paymentTypeView.setToPlace(toAddress);
        paymentTypeView.setVolumetricWeightItem(volumetricItem);
        paymentTypeView.setPackageItem(packageItem);
        paymentTypeView.setCourierPackageItem(courierPackageItem);
        ViewUtils.setGone(paymentTypeView, false);
        paymentTypeView.open(paymentTypeView);
        timeslotView.setPackageItem(courierPackageItem);
        totalView.clearPrice();
    }

    /**
     * Copies the picked dates into the order. A timeslot id is written only when its slot is
     * non-null; a null slot leaves the id already in the order unchanged. The picker is swapped
     * for its summary and the FAB menu rebuilt, which now leaves out the timeslot button.
     */
    private void confirmTimeslot() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        order.setEstimatedPickupTime(timeslotView.getPickUpDate());
        order.setEstimatedDeliveryTime(timeslotView.getDropOffDate());
        if (timeslotView.getPickUpTimeSlot() != null) {
            order.setPickupTimeslotId(
                    timeslotView.getPickUpTimeSlot().getTimeslot_availability_id());
        }
        if (timeslotView.getDropOffTimeslot() != null) {
            order.setDeliveryTimeslotId(
                    timeslotView.getDropOffTimeslot().getTimeslot_availability_id());
        }
        ViewUtils.setGone(timeslotView, true);
        ViewUtils.setGone(completedTimeslotView, false);
        ViewUtils.setGone(ctView, false);
        completedTimeslotView.setTimeslots(order, timeslotView.getPickUpTimeSlot(),
                timeslotView.getDropOffTimeslot());
        updateFabMenu(false);
    }

    /**
     * Submits the order with a progress indicator. CutOffTimeException leads to the force-create
     * dialog. RequestException shows the server message, network failures show the no-internet
     * text, and anything else a generic error.
     */
    private void createOrder() {
        new OrderCreateNewTask(userService, getActivity(), order) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof CutOffTimeException) {
                    showForceCreateDialog();
                } else if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showToast(HomeFragmentNew.this.getActivity(), ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showToast(HomeFragmentNew.this.getActivity(), getString(R.string.no_internet_con));
                } else {
                    ToastUtils.showToast(HomeFragmentNew.this.getActivity(), R.string.error);
                }
            }

            // On success the server's order replaces the local one, gets the route flag, and opens
            // the success screen under request 11. The host activity is cast to HomeActivity and
            // told the order was created.
            @Override
            protected void onSuccess(OrderNew order) {
                super.onSuccess(order);
                HomeActivity activity = (HomeActivity) HomeFragmentNew.this.getActivity();
                if (order != null) {
                    HomeFragmentNew.this.order = order;
                    Intent intent = new Intent(activity, OrderSuccessActivityNew.class);
                    order.setUAE(isUaeRoute());
                    intent.putExtra("order", order);
                    HomeFragmentNew.this.startActivityForResult(intent, 11);
                    activity.onOrderCreated();

                }
            }
        }.runWithProgress();
    }

    /**
     * Clearing souqAddress ends any souq flow, so a later onFromAddressSet takes the normal
     * branch. The recipient goes into the order and the timeslot view, the route is drawn, and the
     * volumetric screen is reopened.
     */
    private void onToAddressSet() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        souqAddress = null;
        ViewUtils.setGone(toAddressView, true);
        ViewUtils.setGone(completedToAddressView, false);
        ViewUtils.setGone(cfaView, false);
        ViewUtils.setGone(toContactsView, true);
        ViewUtils.setGone(fbs_button, true);
        completedToAddressView.setPlace(toAddress);
        ViewUtils.setGone(volumPackageMenuView, false);

        order.setRecipientAddress(toAddress);
        drawRouteOnMap();
        this.timeslotView.setFromPlace(fromAddress);
        this.timeslotView.setToPlace(toAddress);

        // Posted 200 ms later on a Handler rather than called inline, so the volumetric screen
        // starts after this method's view changes are queued.
        new Handler().postDelayed(this::reopenVolumetric, 200);
    }

    /**
     * Shows the sender summary and stores the sender in the order. In the send-to-souq flow the
     * souq list opens for the recipient. Otherwise the recipient step opens, with most used
     * locations for logged-in users. If no recipient is set yet, the map moves to the sender.
     */
    private void onFromAddressSet() {
        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
        ViewUtils.setGone(fromAddressView, true);
        ViewUtils.setGone(fromContactsView, true);
        ViewUtils.setGone(completedFromAddressView, false);
        ViewUtils.setGone(fbs_button, true);
        completedFromAddressView.setPlace(fromAddress);
        order.setSenderAddres(fromAddress);
        if (souqAddress != null && souqAddress.isSouqAddress() && fromMeToSouq) {
            showSouqAddressList();
        } else {
            ViewUtils.setGone(toAddressView, false);
            toAddressView.expandView();
            if (isLoggedIn()) {
                ViewUtils.setGone(toContactsView, false);
                toContactsView.setSender(false);
                toContactsView.getMostUsedLocations();
            }
            if (toAddress == null) {
                moveMapToAddress(fromAddress);
            }
        }
    }

    /**
     * Sender counterpart of openToPlaceSearch; the result returns under request 23.
     */
    private void openFromPlaceSearch(boolean reopen) {
        Intent intent = new Intent(getActivity(), PlaceListNewSDKActivity.class);
        intent.putExtra("pickup", true);
        intent.putExtra("extra_for_country_flag", fromAddressView.getCountry());
        intent.putExtra("reopen", reopen);
        if (reopen) {
            intent.putExtra("data", fromAddress);
        }
        startActivityForResult(intent, 23);
    }

    /**
     * Reverse-looks up the country for the device location. Only SA changes anything: the
     * marketplace id becomes 3, the country short name SA, and HomeActivity refreshes. Any other
     * country leaves the preferences as they were.
     */
    private void detectCountryAndSetMarket(final LatLng latLng) {
        new MyRoboAsyncTask<LocationDetailsItem>(getActivity()) {

            @Override
            protected void onSuccess(LocationDetailsItem locationDetailsItem) {
                super.onSuccess(locationDetailsItem);
                if (locationDetailsItem.getCountryData() != null && "SA".equals(locationDetailsItem.getCountryData().getCode())) {
                    PreferenceUtils.setMarketPlaceId(3);
                    PreferenceUtils.setCountryShortName("SA");
                    if (HomeFragmentNew.this.getActivity() instanceof HomeActivity) {
                        ((HomeActivity) HomeFragmentNew.this.getActivity()).refresh(null);
                    }
                }
            }

            @Override
            public LocationDetailsItem call() throws RequestException {
                return userService.getLocationDetails(latLng);
            }
        }.execute();
    }

    /**
     * Map callback requested in onCreateView. The success listener is registered with the
     * activity, so it is tied to that activity's lifecycle.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        new LocationUtils(getActivity())
                .getLocation()
                .addOnSuccessListener(getActivity(), location -> moveCameraToLocation(location));
    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * Skips the update when the fragment has lost its activity. It removes the polyline held in
     * routePolyline and draws the returned route points in the same two-layer style used for
     * straight lines.
     */
    @Override
    public void onRoutingSuccess(PolylineOptions polylineOptions, Route route) {
        if (getActivity() == null || isDetached()) return;
        if (routePolyline != null) {
            routePolyline.remove();
        }
        routePolyline = null;

        PolylineOptions rectOptions = null;

        rectOptions = new PolylineOptions();
        rectOptions.color(getResources().getColor(R.color.line));
        rectOptions.width(11);
        rectOptions.zIndex(10f);
        rectOptions.addAll(polylineOptions.getPoints());

        routePolyline = googleMap.addPolyline(rectOptions);

        rectOptions = new PolylineOptions();
        rectOptions.color(getResources().getColor(R.color.line_border));
        rectOptions.width(20);
        rectOptions.zIndex(9f);
        rectOptions.addAll(polylineOptions.getPoints());

        routePolyline = googleMap.addPolyline(rectOptions);

    }

    @Override
    public void onRoutingCancelled() {

    }

    /**
     * Adapter for the souq list dialog. Each row shows the address's getAddressData text.
     */
    class MyAdapter extends ArrayAdapter<AddressBook> {
        Context context;
        LayoutInflater inflater;
        List items;

        public MyAdapter(Context context, int resource, List<AddressBook> items) {
            super(context, resource, items);
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so the title view is
            // looked up only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.souq_address_item, null);
                holder.titleView = convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AddressBook souqAddress = (AddressBook) items.get(position);
            holder.titleView.setText(souqAddress.getAddressData());
            return convertView;
        }
    }

    private class ViewHolder {
        TextView titleView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches a request code used by a launcher: 23 and 24 place search, 29 and 30
        // address book, 40 volumetric, 31 customize, 25 and 26 country choice. Cancelled address
        // screens make their entry view visible again so the step is not left empty.
        switch (requestCode) {

            case 25:
                if (resultCode == Activity.RESULT_OK) {
                    CountryInterItem countryItem = (CountryInterItem) data.getSerializableExtra("countryItem");
                    // A missing country item ends handling without changing the shown country.
                    if (countryItem == null) {
                        return;
                    }
                    fromAddressView.setCountry(countryItem);
                }
                break;
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    CountryInterItem countryItem = (CountryInterItem) data.getSerializableExtra("countryItem");
                    if (countryItem == null) {
                        return;
                    }
                    toAddressView.setCountry(countryItem);
                }
                break;
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    fromAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    fromAddressView.setPlace(fromAddress);
                    onFromAddressSet();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    fromAddressView.setVisibility(View.VISIBLE);
                }
                break;
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    toAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    toAddressView.setPlace(toAddress);
                    if (isLoggedIn()) {
                        // Logged-in users whose settings return true for getDisableReferenceId get
                        // the refId extra copied into the order.
                        if (PreferenceUtils.getUserSettings().getDisableReferenceId()) {
                            order.setReferenceId(data.getStringExtra("refId"));
                        }
                    }
                    onToAddressSet();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    toAddressView.setVisibility(View.VISIBLE);
                }
                break;
            case 30:
                if (resultCode == Activity.RESULT_OK) {
                    toAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    toAddressView.setPlace(toAddress);
                    onToAddressSet();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    toContactsView.setVisibility(View.VISIBLE);
                }
                break;
            case 29:
                if (resultCode == Activity.RESULT_OK) {
                    fromAddress = (AddressBook) data.getSerializableExtra("GOOGLE_PLACE");
                    fromAddressView.setPlace(fromAddress);
                    onFromAddressSet();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    fromContactsView.setVisibility(View.VISIBLE);
                }
                break;
            case 40:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned order replaces the local one and supplies the new dimensions.
                    // The package list is cleared before showPackageMenu reopens it for those
                    // dimensions.
                    order = (OrderNew) data.getSerializableExtra("order");
                    volumetricItem = order.getVolumetricWeightItem();
                    this.packageView.clearItems();
                    showPackageMenu();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    volumPackageMenuView.setVisibility(View.VISIBLE);
                }
                break;
            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    order = (OrderNew) data.getSerializableExtra("order");
                    totalView.bindOrder(order);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Places is initialised before createClient, since the client needs the initialised SDK.
        // The map-key fetch starts here so the provider preference can be stored early.
        Places.initializeWithNewPlacesApiEnabled(getContext(), "YOUR_PLACES_API_KEY");
        getMapKeys();
        placesClient = Places.createClient(getContext());
        PreferenceUtils.setGuestMode(!isLoggedIn());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_view_new, container, false);
        // Registers this fragment as the map callback, which leads to onMapReady.
        getMapFragment().getMapAsync(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getActivity().getApplication());
        // At most one no-internet dialog stays open: an old one is dismissed before a new one is
        // shown, and also once the network is back.
        if (!ApiUtils.isNetworkAvailable()) {
            if (noInternetDialog != null)
                noInternetDialog.dismiss();
            noInternetDialog = ApiUtils.showNoInternetDialog(getActivity());
        } else {
            if (noInternetDialog != null)
                noInternetDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every bound view field used below is null until then.
        ButterKnife.bind(this, view);

        order = new OrderNew();
        ViewUtils.setGone(fbs_button, true);

        fromAddressView.setListener(() -> onFromAddressClick());

        fromMeToSouq = false;

        // The summary click listeners are attached only when souqAddress isn't flagged; at this
        // point souqAddress is still the instance made at field initialisation.
        if (!souqAddress.isSouqAddress()) {

            completedFromAddressView.setOnClickListener(this::onCompletedFromAddressClick);

        }

        fromContactsView.setListener(new ContactsViewNew.OnContactClickListener() {
            @Override
            public void onContactsClick() {
                openPickupAddressBook();
            }

            @Override
            public void onAddressSelected(AddressBook address) {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                fromAddress = address;
                fromAddressView.setPlace(fromAddress);
                onFromAddressSet();
                ViewUtils.setGone(fromContactsView, true);
            }
        });

        toContactsView.setListener(new ContactsViewNew.OnContactClickListener() {
            @Override
            public void onContactsClick() {
                openDropoffAddressBook();
            }

            @Override
            public void onAddressSelected(AddressBook address) {
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                toAddress = address;
                toAddressView.setPlace(toAddress);
                onToAddressSet();
                ViewUtils.setGone(toContactsView, true);
            }
        });

        if (!souqAddress.isSouqAddress()) {
            completedToAddressView.setOnClickListener(this::onCompletedToAddressClick);
        }
        // Marketplaces 21 and 33 get the drop-off location title; all others get the to-whom
        // title.
        if (PreferenceUtils.getMarketplaceId() != 21 && PreferenceUtils.getMarketplaceId() != 33) {
            toAddressView.setTitle(getString(R.string.to_whom_are_we_sh));
        } else {
            toAddressView.setTitle(getString(R.string.dropoff_location_title));
        }
        toAddressView.setListener(() -> onToAddressClick());

        volumPackageMenuView.setOnClickListener(
                this::onVolumetricClick);

        packageView.setListener(
                packageItem -> onPackageSelected(packageItem));

        courierMenuView.setListener(
                courierPackageItem -> onCourierSelected(courierPackageItem));

        cashView.setListener(
                new CashView.OnCashClickListener() {

                    @Override
                    public void onTermsClick() {
                        Intent intent = new Intent(getActivity(), TermsAndConditionsActivity.class);
                        intent.putExtra("html", VolumetricActivity.termsText);
                        startActivity(intent);

                    }

                    // Closing the cash form drops the amount back to 0 and rebuilds the menu, so
                    // the cash button is offered again.
                    @Override
                    public void close() {
                        TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                        ViewUtils.setGone(cashView, true);
                        order.setCodAmount(0.0d);
                        updateFabMenu(false);
                        totalView.bindOrder(order);
                    }

                    @Override
                    public void onDone() {
                        applyCashOnDelivery();
                    }

                    @Override
                    public void onError(String error) {
                        showErrorDialog(error);
                    }
                });

        paymentTypeView.setListener(
                paymentType -> onPaymentTypeSelected(paymentType));

        timeslotView.setListener(new TimeSlotViewNew.OnTimeslotViewClickListener() {
            // Closing the picker clears all four timeslot fields in the order, so no partial
            // selection is submitted.
            @Override
            public void close() {
                order.setPickupTimeslotId(null);
                order.setEstimatedPickupTime(null);
                order.setDeliveryTimeslotId(null);
                order.setEstimatedDeliveryTime(null);
                TransitionManager.beginDelayedTransition(rootLayout, new Scale());
                ViewUtils.setGone(timeslotView, true);
                updateFabMenu(false);
            }

            @Override
            public void onConfirm() {
                confirmTimeslot();
            }
        });

        completedToAddressView.setTripType(getString(R.string.to_address));

        completedPackageMenuView.setOnClickListener(
                this::onCompletedPackageMenuClick);

        completedPackageView.setOnClickListener(this::onCompletedPackageClick);

        completedCourierView.setOnClickListener(this::onCompletedCourierClick);

        completedPaymentTypeView.setOnClickListener(this::onCompletedPaymentTypeClick);

        completedCashView.setOnClickListener(this::onCompletedCashClick);

        completedTimeslotView.setOnClickListener(this::onCompletedTimeslotClick);

        // Builds the three menu buttons with the same size and colours. Each is added once here
        // and later rebuilt by updateFabMenu.
        timeslotFab = new FloatingActionButton(getActivity());
        timeslotFab.setButtonSize(1);
        timeslotFab.setBackgroundColor(Color.parseColor("#000000"));
        timeslotFab.setColorNormalResId(R.color.white);
        timeslotFab.setColorPressed(
                Color.parseColor("#f0f0f0"));
        timeslotFab.setImageResource(2131231649);
        timeslotFab.setLabelText(getString(R.string.tell_us_when));
        fabMenu.addMenuButton(timeslotFab);
        timeslotFab.setOnClickListener(this::onTimeslotFabClick);

        cashFab = new FloatingActionButton(getActivity());
        cashFab.setButtonSize(1);
        cashFab.setBackgroundColor(Color.parseColor("#000000"));
        cashFab.setColorNormalResId(R.color.white);
        cashFab.setColorPressed(
                Color.parseColor("#f0f0f0"));
        cashFab.setImageResource(2131231031);
        cashFab.setLabelText(getString(R.string.c_cash_on_delivery));
        fabMenu.addMenuButton(cashFab);
        cashFab.setOnClickListener(this::onCashFabClick);

        customizeFab = new FloatingActionButton(getActivity());
        customizeFab.setButtonSize(1);
        customizeFab.setBackgroundColor(Color.parseColor("#000000"));
        customizeFab.setColorNormalResId(R.color.white);
        customizeFab.setColorPressed(
                Color.parseColor("#f0f0f0"));
        customizeFab.setImageResource(2131231005);
        customizeFab.setLabelText(getString(R.string.customize_more));
        fabMenu.addMenuButton(customizeFab);
        fabMenu.setIconAnimated(false);
        customizeFab.setOnClickListener(this::openCustomizeActivity);

        fabMenu.setOnMenuButtonClickListener(this::onMenuButtonClick);
        fabMenu.setMenuButtonLabelText(getString(R.string.place_an_order));
        // The menu starts closed and hidden. It first appears when showPaymentType calls
        // updateFabMenu(false).
        fabMenu.close(false);
        ViewUtils.setGone(fabMenu, true);
        totalView.clearPrice();

        // The sender step opens 100 ms after view creation, once the layout set up above has been
        // applied.
        new Handler().postDelayed(() -> showFromContacts(), 100);
        fbs_button.setOnClickListener(this::onSouqButtonClick);

    }
}
