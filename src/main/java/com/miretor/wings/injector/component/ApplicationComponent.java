/*
 * Declares the app-wide Dagger graph as a singleton component built from ApplicationModule and
 * ApiModule. Each inject method fills the @Inject fields of one concrete type. Dagger matches
 * these methods by the parameter's declared type, so a new type that needs its own fields injected
 * must get its own method here. The two provision methods expose the Context and PackageInfo
 * bindings to code that holds the component.
 */
package com.miretor.wings.injector.component;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.ui.BaseActivity;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.TimeSlotNewDialog;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.order.CalculatePriceTask;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.PaymentTypeViewNew;

import javax.inject.Singleton;

import dagger.Component;

import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;

/**
 * Application-wide Dagger component: injects the app's activities, views, dialogs and services.
 */
@Singleton
@Component(modules = {ApplicationModule.class, ApiModule.class})
public interface ApplicationComponent {
    void inject(DialogFragment dialogFragment);

    void inject(TimeSlotNewDialog timeSlotNewDialog);

    void inject(TimeslotDialog timeslotDialog);

    void inject(WingApplication wingApplication);

    void inject(AccountAuthenticator accountAuthenticator);

    void inject(UpdateTimeSlotDialog updateTimeSlotDialog);

    void inject(PackageViewNew packageViewNew);

    void inject(CouriersView couriersView);

    void inject(AddressView addressView);

    void inject(CalculatePriceTask calculatePriceTask);

    void inject(PaymentTypeViewNew paymentTypeViewNew);

    void inject(PackageView packageView);

    void inject(PackageMenuView packageMenuView);

    void inject(ContactsView contactsView);

    void inject(MyGcmListenerService myGcmListenerService);

    void inject(ContactsViewNew contactsViewNew);

    void inject(PaymentTypeView paymentTypeView);

    void inject(AddressTitleView addressTitleView);

    // Called with a subclass instance, this injects only the fields that BaseActivity declares or
    // inherits, not any @Inject fields the subclass adds.
    void inject(BaseActivity baseActivity);

    // This Context binding comes from ApplicationModule.provideContext through
    // ApplicationModule_ProvidesApplicationContextFactory.
    Context getContext();

    PackageInfo getPackageInfo();
}
