package com.miretor.wings.injector.component;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.MyGcmListenerService_MembersInjector;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.accounts.AccountAuthenticator_MembersInjector;
import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApiModule_OkHttpClientFactory;
import com.miretor.wings.injector.module.ApiModule_ProvideLogoutServiceFactory;
import com.miretor.wings.injector.module.ApiModule_ProvidesUserAgentProviderFactory;
import com.miretor.wings.injector.module.ApiModule_PublicServiceFactory;
import com.miretor.wings.injector.module.ApiModule_UserServiceFactory;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.injector.module.ApplicationModule_GetPackageInfoFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideAccountManagerFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideApplicationInfoFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideClassLoaderFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideTelephonyManagerFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvidesApplicationContextFactory;
import com.miretor.wings.ui.BaseActivity;
import com.miretor.wings.ui.BaseActivity_MembersInjector;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragment_MembersInjector;
import com.miretor.wings.ui.TimeSlotNewDialog;
import com.miretor.wings.ui.TimeSlotNewDialog_MembersInjector;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.TimeslotDialog_MembersInjector;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.UpdateTimeSlotDialog_MembersInjector;
import com.miretor.wings.ui.order.CalculatePriceTask;
import com.miretor.wings.ui.order.CalculatePriceTask_MembersInjector;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.AddressTitleView_MembersInjector;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.AddressView_MembersInjector;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.ContactsViewNew_MembersInjector;
import com.miretor.wings.utility.ContactsView_MembersInjector;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.CouriersView_MembersInjector;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageMenuView_MembersInjector;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PackageViewNew_MembersInjector;
import com.miretor.wings.utility.PackageView_MembersInjector;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew_MembersInjector;
import com.miretor.wings.utility.PaymentTypeView_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Wires the application graph. Providers wrapped in DoubleCheck hand out one instance for the life
 * of this component. The others call their module method on every get(), so AccountManager,
 * ApplicationInfo, PackageInfo, TelephonyManager and ClassLoader are fetched anew each time they
 * are read.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Kept so getPackageInfo() can call the module directly instead of going through a provider.
     */
    private final ApplicationModule applicationModule;
    /**
     * All provider fields are assigned once in initialize() and read by the inject methods. They
     * stay null until the constructor has run it.
     */
    private Provider<Context> contextProvider;
    private Provider<AccountManager> accountManagerProvider;
    private Provider<LogoutService> logoutServiceProvider;
    private Provider<ApplicationInfo> applicationInfoProvider;
    private Provider<PackageInfo> packageInfoProvider;
    private Provider<TelephonyManager> telephonyManagerProvider;
    private Provider<ClassLoader> classLoaderProvider;
    private Provider<UserAgentProvider> userAgentProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<UserService> userServiceProvider;
    private Provider<PublicService> publicServiceProvider;

    /**
     * Both modules are non-null here: the Builder rejects a missing applicationModule and supplies
     * a default ApiModule.
     */
    private DaggerApplicationComponent(ApplicationModule applicationModuleParam, ApiModule apiModuleParam) {
        this.applicationModule = applicationModuleParam;
        initialize(applicationModuleParam, apiModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters. Each factory keeps the provider references it is given when it is created, so
     * a provider must be assigned before any line that passes it on. For example, moving
     * okHttpClientProvider above userAgentProvider would hand the factory a null, which fails on
     * the first get().
     */
    private void initialize(final ApplicationModule applicationModuleParam, final ApiModule apiModuleParam) {
        // Scoped, so every provider below shares the one application Context.
        this.contextProvider = DoubleCheck.provider(ApplicationModule_ProvidesApplicationContextFactory.create(applicationModuleParam));
        // Unscoped, but only the two singletons below read it. Each of them takes an
        // AccountManager once, when it is first built.
        this.accountManagerProvider = ApplicationModule_ProvideAccountManagerFactory.create(applicationModuleParam, contextProvider);
        this.logoutServiceProvider = DoubleCheck.provider(ApiModule_ProvideLogoutServiceFactory.create(apiModuleParam, contextProvider, accountManagerProvider));
        this.applicationInfoProvider = ApplicationModule_ProvideApplicationInfoFactory.create(applicationModuleParam, contextProvider);
        this.packageInfoProvider = ApplicationModule_GetPackageInfoFactory.create(applicationModuleParam, contextProvider);
        this.telephonyManagerProvider = ApplicationModule_ProvideTelephonyManagerFactory.create(applicationModuleParam, contextProvider);
        this.classLoaderProvider = ApplicationModule_ProvideClassLoaderFactory.create(applicationModuleParam, contextProvider);
        // Its four unscoped inputs are read only once, when this singleton is first built.
        this.userAgentProvider = DoubleCheck.provider(ApiModule_ProvidesUserAgentProviderFactory.create(apiModuleParam, applicationInfoProvider, packageInfoProvider, telephonyManagerProvider, classLoaderProvider));
        // One client for the whole component. The user and public services below share its cookie
        // jar, connection pool and authorization handling.
        this.okHttpClientProvider = DoubleCheck.provider(ApiModule_OkHttpClientFactory.create(apiModuleParam, contextProvider, userAgentProvider, accountManagerProvider));
        this.userServiceProvider = DoubleCheck.provider(ApiModule_UserServiceFactory.create(apiModuleParam, okHttpClientProvider));
        this.publicServiceProvider = DoubleCheck.provider(ApiModule_PublicServiceFactory.create(apiModuleParam, okHttpClientProvider));
    }

    @Override
    public void inject(DialogFragment dialogfragment) {
        injectDialogFragment(dialogfragment);
    }

    @Override
    public void inject(TimeSlotNewDialog timeslotnewdialog) {
        injectTimeSlotNewDialog(timeslotnewdialog);
    }

    @Override
    public void inject(TimeslotDialog timeslotdialog) {
        injectTimeslotDialog(timeslotdialog);
    }

    /**
     * Does nothing. No members of WingApplication are set here, so calling it has no effect.
     */
    @Override
    public void inject(WingApplication wingapplication) {
    }

    @Override
    public void inject(AccountAuthenticator accountauthenticator) {
        injectAccountAuthenticator(accountauthenticator);
    }

    @Override
    public void inject(UpdateTimeSlotDialog updatetimeslotdialog) {
        injectUpdateTimeSlotDialog(updatetimeslotdialog);
    }

    @Override
    public void inject(PackageViewNew packageviewnew) {
        injectPackageViewNew(packageviewnew);
    }

    @Override
    public void inject(CouriersView couriersview) {
        injectCouriersView(couriersview);
    }

    @Override
    public void inject(AddressView addressview) {
        injectAddressView(addressview);
    }

    @Override
    public void inject(CalculatePriceTask calculatepricetask) {
        injectCalculatePriceTask(calculatepricetask);
    }

    @Override
    public void inject(PaymentTypeViewNew paymenttypeviewnew) {
        injectPaymentTypeViewNew(paymenttypeviewnew);
    }

    @Override
    public void inject(PackageView packageview) {
        injectPackageView(packageview);
    }

    @Override
    public void inject(PackageMenuView packagemenuview) {
        injectPackageMenuView(packagemenuview);
    }

    @Override
    public void inject(ContactsView contactsview) {
        injectContactsView(contactsview);
    }

    @Override
    public void inject(MyGcmListenerService mygcmlistenerservice) {
        injectMyGcmListenerService(mygcmlistenerservice);
    }

    @Override
    public void inject(ContactsViewNew contactsviewnew) {
        injectContactsViewNew(contactsviewnew);
    }

    @Override
    public void inject(PaymentTypeView paymenttypeview) {
        injectPaymentTypeView(paymenttypeview);
    }

    @Override
    public void inject(AddressTitleView addresstitleview) {
        injectAddressTitleView(addresstitleview);
    }

    @Override
    public void inject(BaseActivity baseactivity) {
        injectBaseActivity(baseactivity);
    }

    /**
     * Returns the same Context on every call, since contextProvider is scoped.
     */
    @Override
    public Context getContext() {
        return contextProvider.get();
    }

    /**
     * Not cached. Each call goes to the module again and throws NullPointerException if the module
     * returns null.
     */
    @Override
    public PackageInfo getPackageInfo() {
        return ApplicationModule_GetPackageInfoFactory.providePackageInfo(applicationModule, contextProvider.get());
    }

    /**
     * Each inject method writes fields into an instance the caller already created and returns
     * that same instance. The services are component-wide singletons, but PackageInfo is fetched
     * anew for every injection.
     */
    private DialogFragment injectDialogFragment(DialogFragment dialogfragment) {
        DialogFragment_MembersInjector.injectPublicService(dialogfragment, publicServiceProvider.get());
        DialogFragment_MembersInjector.injectUserService(dialogfragment, userServiceProvider.get());
        DialogFragment_MembersInjector.injectPackageInfo(dialogfragment, getPackageInfo());
        return dialogfragment;
    }

    private TimeSlotNewDialog injectTimeSlotNewDialog(TimeSlotNewDialog timeslotnewdialog) {
        TimeSlotNewDialog_MembersInjector.injectUserService(timeslotnewdialog, userServiceProvider.get());
        return timeslotnewdialog;
    }

    private TimeslotDialog injectTimeslotDialog(TimeslotDialog timeslotdialog) {
        TimeslotDialog_MembersInjector.injectUserService(timeslotdialog, userServiceProvider.get());
        return timeslotdialog;
    }

    private AccountAuthenticator injectAccountAuthenticator(AccountAuthenticator accountauthenticator) {
        AccountAuthenticator_MembersInjector.injectUserService(accountauthenticator, userServiceProvider.get());
        return accountauthenticator;
    }

    private UpdateTimeSlotDialog injectUpdateTimeSlotDialog(UpdateTimeSlotDialog updatetimeslotdialog) {
        UpdateTimeSlotDialog_MembersInjector.injectUserService(updatetimeslotdialog, userServiceProvider.get());
        return updatetimeslotdialog;
    }

    private PackageViewNew injectPackageViewNew(PackageViewNew packageviewnew) {
        PackageViewNew_MembersInjector.injectUserService(packageviewnew, userServiceProvider.get());
        return packageviewnew;
    }

    private CouriersView injectCouriersView(CouriersView couriersview) {
        CouriersView_MembersInjector.injectUserService(couriersview, userServiceProvider.get());
        return couriersview;
    }

    private AddressView injectAddressView(AddressView addressview) {
        AddressView_MembersInjector.injectUserService(addressview, userServiceProvider.get());
        return addressview;
    }

    private CalculatePriceTask injectCalculatePriceTask(CalculatePriceTask calculatepricetask) {
        CalculatePriceTask_MembersInjector.injectPublicService(calculatepricetask, publicServiceProvider.get());
        return calculatepricetask;
    }

    private PaymentTypeViewNew injectPaymentTypeViewNew(PaymentTypeViewNew paymenttypeviewnew) {
        PaymentTypeViewNew_MembersInjector.injectUserService(paymenttypeviewnew, userServiceProvider.get());
        return paymenttypeviewnew;
    }

    private PackageView injectPackageView(PackageView packageview) {
        PackageView_MembersInjector.injectUserService(packageview, userServiceProvider.get());
        return packageview;
    }

    private PackageMenuView injectPackageMenuView(PackageMenuView packagemenuview) {
        PackageMenuView_MembersInjector.injectPublicService(packagemenuview, publicServiceProvider.get());
        return packagemenuview;
    }

    private ContactsView injectContactsView(ContactsView contactsview) {
        ContactsView_MembersInjector.injectUserService(contactsview, userServiceProvider.get());
        return contactsview;
    }

    private MyGcmListenerService injectMyGcmListenerService(MyGcmListenerService mygcmlistenerservice) {
        MyGcmListenerService_MembersInjector.injectUserService(mygcmlistenerservice, userServiceProvider.get());
        return mygcmlistenerservice;
    }

    private ContactsViewNew injectContactsViewNew(ContactsViewNew contactsviewnew) {
        ContactsViewNew_MembersInjector.injectUserService(contactsviewnew, userServiceProvider.get());
        return contactsviewnew;
    }

    private PaymentTypeView injectPaymentTypeView(PaymentTypeView paymenttypeview) {
        PaymentTypeView_MembersInjector.injectUserService(paymenttypeview, userServiceProvider.get());
        return paymenttypeview;
    }

    private AddressTitleView injectAddressTitleView(AddressTitleView addresstitleview) {
        AddressTitleView_MembersInjector.injectUserService(addresstitleview, userServiceProvider.get());
        return addresstitleview;
    }

    /**
     * LogoutService, UserService and PublicService are the component-wide singletons, so every
     * activity injected here shares the same ones.
     */
    private BaseActivity injectBaseActivity(BaseActivity baseactivity) {
        BaseActivity_MembersInjector.injectPackageInfo(baseactivity, getPackageInfo());
        BaseActivity_MembersInjector.injectLogoutService(baseactivity, logoutServiceProvider.get());
        BaseActivity_MembersInjector.injectUserService(baseactivity, userServiceProvider.get());
        BaseActivity_MembersInjector.injectPublicService(baseactivity, publicServiceProvider.get());
        return baseactivity;
    }

    /**
     * Only applicationModule is required; apiModule falls back to a new ApiModule.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;
        private ApiModule apiModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException when applicationModule was never set. The defaulted
         * ApiModule is stored in the builder, so a second build() reuses that module instance. It
         * still gets a separate component with its own singletons.
         */
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            if (apiModule == null) {
                this.apiModule = new ApiModule();
            }
            return new DaggerApplicationComponent(applicationModule, this.apiModule);
        }

        /**
         * A null is rejected here with NullPointerException, not later at build().
         */
        public Builder applicationModule(ApplicationModule applicationModuleParam) {
            this.applicationModule = Preconditions.checkNotNull(applicationModuleParam);
            return this;
        }

        /**
         * A null is rejected here with NullPointerException; skipping this call keeps the default.
         */
        public Builder apiModule(ApiModule apiModuleParam) {
            this.apiModule = Preconditions.checkNotNull(apiModuleParam);
            return this;
        }
    }
}
