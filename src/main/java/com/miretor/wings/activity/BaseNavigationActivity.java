/*
 * Base screen for drawer-driven activities. Subclasses supply a layout that holds a toolbar, a
 * drawer fragment and a fragment container, and onCreate binds and wires them in a fixed order.
 * Drawer picks arrive in onNavigationItemSelected, which does one of three things: swaps the
 * container fragment through replaceFragment, starts background tasks for orders, promotions and
 * transaction counts, or opens the language, share, feedback and logout flows. The chosen language
 * is kept in PreferenceUtils and applied by updateLocale, both on configuration changes and before
 * the restart at the welcome screen. Search text from the toolbar dialog is pushed down the whole
 * fragment tree to the order list fragments.
 */
package com.miretor.wings.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.facebook.login.LoginManager;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.AboutFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.GetTransactionOrdersCountTask;
import com.miretor.wings.ui.HomeFragmentNew;
import com.miretor.wings.ui.LegalListFragment;
import com.miretor.wings.ui.NewsListFragment;
import com.miretor.wings.ui.PromotionsFragment;
import com.miretor.wings.ui.SettingsFragment;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.ui.menu.NavigationDrawerCallbacks;
import com.miretor.wings.ui.menu.NavigationDrawerFragmentNew;
import com.miretor.wings.ui.order.MySendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.OrderGetNewTask;
import com.miretor.wings.ui.order.SendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.SendReceiveOrderListFragmentNew_Receiving;
import com.miretor.wings.ui.order.TransactionsFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.iFilterCallback;
import com.miretor.wings.ui.user.GetUserPromotionsTask;
import com.miretor.wings.ui.user.UserProfileFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses give only the layout. That layout must contain every id looked up in bindViews,
 * setupNavigationDrawer and replaceFragment, or the casts and lookups there fail.
 */
public abstract class BaseNavigationActivity extends DialogFragmentActivity
        implements NavigationDrawerCallbacks, Constants, iFilterCallback {

    /**
     * Looked up in bindViews during onCreate, so it is null before then. onPrepareOptionsMenu,
     * selectHomeItem and selectFirstItem all read it.
     */
    protected NavigationDrawerFragmentNew navigationDrawer;
    /**
     * Becomes the support action bar in setupToolbar. replaceFragment either places the container
     * below it or lets content run underneath it.
     */
    protected Toolbar toolbar;
    /**
     * Set by dispatchFilter to the last added SendReceiveOrderListFragmentNew it visits that is
     * not a Receiving one. It stays null until a search is confirmed while such a fragment is
     * attached.
     */
    public iFilterCallback orderListCallback;
    /**
     * Filled the same way as orderListCallback, but only for
     * SendReceiveOrderListFragmentNew_Receiving fragments.
     */
    public iFilterCallback receivingListCallback;


    /**
     * Inflated by onCreate as the content view before any view or fragment lookup.
     */
    protected abstract int getLayoutResId();

    /**
     * Clearing the "not changed" flag first makes updateLocale use the saved code instead of the
     * system locale. restartToHome then applies that code and relaunches at the welcome screen.
     */
    private void changeLanguage(String differentLanguage) {
        PreferenceUtils.setNotChangedLanguage(false);
        PreferenceUtils.setLocale(differentLanguage);
        restartToHome();
    }

    /**
     * Merges incoming codes into the comma-separated list saved in preferences and returns true
     * when at least one was appended. For example, with "A,B" saved and B and C incoming: B
     * matches a saved entry and is skipped, C is appended, and the method saves "A,B,C" and
     * returns true. Preferences are written only when something was added.
     */
    private Boolean addPromoCodesFromList(List<PromoCod> promoCodList) {
        boolean promoCodAdded = false;
        String savedProcmohCodList = PreferenceUtils.getPromoCodeList();
        // The split list is built once before the loop and never updated. A code repeated inside
        // promoCodList is therefore appended once per repetition.
        List<String> promocodes = new ArrayList<>(Arrays.asList(savedProcmohCodList.split(",")));
        for (PromoCod promoCod : promoCodList) {
            boolean firstTime = false;
            for (String code : promocodes) {
                if (promoCod.getCode().equals(code)) {
                    firstTime = true;
                    break;
                }
            }
            // firstTime is true when the code is already saved, so only unsaved codes are
            // appended. FIRSTFREE also needs isFirstFreeAvailable to be true.
            if (!firstTime && (!"FIRSTFREE".equals(promoCod.getCode()) || PreferenceUtils.isFirstFreeAvailable())) {
                savedProcmohCodList = savedProcmohCodList + "," + promoCod.getCode();
                promoCodAdded = true;
            }
        }
        if (promoCodAdded) {
            PreferenceUtils.setPromoCodeList(savedProcmohCodList);
        }
        return promoCodAdded;
    }

    /**
     * Hooks the drawer fragment to the DrawerLayout. It must run after bindViews, because
     * navigationDrawer is null until then.
     */
    private void setupNavigationDrawer() {
        navigationDrawer.setUpDrawer(R.id.screen_default_navigation_drawer,
                (DrawerLayout) findViewById(R.id.screen_default_drawer_layout));
    }

    /**
     * Both lookups need the view hierarchy created by setContentView, so onCreate calls this
     * straight after it. The drawer is reached through the fragment manager by its container id,
     * not through findViewById.
     */
    private void bindViews() {
        navigationDrawer = (NavigationDrawerFragmentNew) getSupportFragmentManager()
                .findFragmentById(R.id.screen_default_navigation_drawer);
        toolbar = (Toolbar) findViewById(R.id.screen_default_toolbar);
    }

    /**
     * The dialog has a single text field. autoDismiss(false) keeps it open after a button press,
     * so each handler decides when to close it, and an empty search can leave it open.
     */
    private void showSearchDialog() {
        View dialogContent = getLayoutInflater().inflate(R.layout.search_dialog_view, null);
        MaterialEditText etFilter = (MaterialEditText) dialogContent.findViewById(R.id.etFilter);
        new MaterialDialog.Builder(this)
                .customView(dialogContent, false)
                .title(R.string.search_text)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onPositive((dialog, action) -> onSearchConfirmed(etFilter, dialogContent, dialog, action))
                .onNegative((dialog, action) -> dismissSearchDialog(dialog, action))
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    /**
     * Empty input only recolours the hint as a prompt and returns, and the dialog stays open.
     * Otherwise the text goes to the order lists, then the keyboard is hidden from the dialog's
     * view and the dialog is closed.
     */
    private void onSearchConfirmed(MaterialEditText etFilter, View dialogContent, MaterialDialog dialog, DialogAction dialogAction) {
        if (TextUtils.isEmpty(etFilter.getText())) {
            etFilter.setHintTextColor(getResources().getColor(R.color.primary_dark));
            return;
        }
        applyFilter(etFilter.getText().toString());
        ApiUtils.hideKeyboard(dialogContent);
        dialog.dismiss();
    }

    private static void dismissSearchDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    /**
     * Starts from the activity's top-level fragments. dispatchFilter descends from there into
     * every child manager.
     */
    private void applyFilter(String filter) {
        dispatchFilter(getSupportFragmentManager().getFragments(), filter);
    }

    /**
     * Depth-first walk: each fragment is tested, then its child fragments are searched, so order
     * lists nested inside other fragments also receive the filter. Null and not-added entries are
     * skipped together with their whole subtree. When several fragments match, each callback field
     * ends up holding the last one visited.
     */
    private void dispatchFilter(List<Fragment> fragments, String filter) {
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded()) continue;
            // The Receiving type is tested first. If such a fragment were also a
            // SendReceiveOrderListFragmentNew, it is stored in receivingListCallback and not in
            // orderListCallback.
            if (f instanceof SendReceiveOrderListFragmentNew_Receiving) {
                receivingListCallback = (iFilterCallback) f;
                receivingListCallback.onFilterChanged(filter);
            } else if (f instanceof SendReceiveOrderListFragmentNew) {
                orderListCallback = (iFilterCallback) f;
                orderListCallback.onFilterChanged(filter);
            }
            dispatchFilter(f.getChildFragmentManager().getFragments(), filter);
        }
    }

    private void logAppOpenEvent() {
        Bundle params = new Bundle();
        params.putString("wing_app_open", "App open");
        params.putString("event", "App Open");
        params.putString("screen_name", "App runned");
    }

    /**
     * Signs out of LoginManager, blanks the saved auth token and starts WelcomeActivity. It then
     * finishes this activity so Back does not lead back into the signed-in screens.
     */
    private void logoutApp() {
        Bundle params = new Bundle();
        params.putString("event", "Click");
        params.putString("screen_name", "Logout intent");
        LoginManager.getInstance().logOut();
        PreferenceUtils.setAuthToken("");
        startActivity(new Intent(this, WelcomeActivity.class));
        BaseNavigationActivity.this.finish();
    }

    /**
     * Acts on the picked item's menu id, not on its position. invalidateOptionsMenu makes the add
     * and search actions be re-evaluated against the drawer's current position. Ids that no case
     * lists get only that refresh and the promotion check.
     */
    @Override
    public void onNavigationItemSelected(int position, DrawerMenuBean bean) {
        invalidateOptionsMenu();

        // Every pick except id 14, the logout case, checks for new promotions, but only while a
        // user is signed in.
        if (bean.getId() != 14) {
            if (AccountUtils.isLoggedIn()) {
                loadUserPromotions();
            }
        }

        switch (bean.getId()) {
            case 14:
                // logoutApp is handed to logoutService.logout as a callback. The local sign-out
                // runs only when that service invokes it.
                logoutService.logout(this::logoutApp);
                break;

            case 4:
                // Nothing changes here. A new language is applied only when OK is pressed; see
                // onLanguageSelected.
                showLanguageDialog();
                break;

            case 13: {

                // Each fragment case sets its title after replaceFragment. replaceFragment blanks
                // the title only for the home fragment and otherwise leaves the previous title in
                // place.
                replaceFragment(new SettingsFragment(), null);
                getSupportActionBar().setTitle(R.string.settings);
            }
            break;
            case 1: {
                Bundle params = new Bundle();
                params.putString("show_page", "New booking page");
                params.putString("event", "Click");
                params.putString("screen_name", String.valueOf(HomeFragmentNew.class));
                // The home fragment gets a null bundle. replaceFragment gives it a transparent bar
                // and an empty title.
                showHomeFragment(null);
            }
            break;

            case 2: {
                replaceFragment(new MySendReceiveOrderListFragmentNew(), null);
                getSupportActionBar().setTitle(R.string.orders);
                // 1 is the value getNewModelOrder writes back after every fetch. A pending order
                // is therefore fetched only when other code has saved a different id since then.
                if (PreferenceUtils.getOrderId().longValue() != 1L) {
                    getOrderItem();
                }
            }
            break;
            case 3: {
                replaceFragment(new UserProfileFragment(), null);
                getSupportActionBar().setTitle(R.string.my_profile);
            }
            break;
            case 8: {
                replaceFragment(new NewsListFragment(), null);
                getSupportActionBar().setTitle(R.string.news);
            }
            break;
            case 7: {
                replaceFragment(new LegalListFragment(), null);
                getSupportActionBar().setTitle(R.string.legals);
            }
            break;

            case 11: {
                replaceFragment(new AboutFragment(), null);
                getSupportActionBar().setTitle(R.string.about_anymove);
            }
            break;

            case 12: {
                shareApp();
            }
            break;
            case 21: {
                // The address comes from a string resource and is opened with ACTION_VIEW in
                // whichever app handles it.
                String url = getString(R.string.open_source_support);
                startActivity(new Intent(Intent.ACTION_VIEW
                        , Uri.parse(url)));
            }
            break;
            // Ids 9 and 16 share the same feedback email.
            case 9:
            case 16:
                sendFeedbackEmail();
                break;
            case 17:
                // The transactions screen appears only after the counts task succeeds; see
                // getTransactionCounts.
                getTransactionCounts();
                break;
            case 18:
                replaceFragment(new PromotionsFragment(), null);
                getSupportActionBar().setTitle(R.string.promotions);
                break;
        }
    }

    /**
     * Runs at most once an hour after a success. The application-wide time is checked first
     * and is set only inside onSuccess, so a failed load is retried on the next drawer selection.
     */
    private void loadUserPromotions() {
        // Returns before any request is made while the application reports its promotions cache as
        // valid.
        if (((WingApplication) getApplication()).isPromotionsCacheValid()) return;
        new GetUserPromotionsTask(userService, BaseNavigationActivity.this, false) {
            @Override
            protected void onSuccess(List<PromoCod> result) {
                // The popup appears only when addPromoCodesFromList saved at least one new code.
                // The loaded flag is set after every successful result either way.
                super.onSuccess(result);

                if (addPromoCodesFromList(result)) {
                    showPromotionsPopup();
                }
                ((WingApplication)BaseNavigationActivity.this.getApplication()).setPromotionsLoaded(true);
            }
        }.get();
    }

    /**
     * Reapplies the app's chosen locale after any configuration change, so a system change does
     * not replace the language picked inside the app.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale();
    }

    /**
     * Picks the locale and writes it into Locale's default and into the resources of the activity
     * and its base context. While the user has never chosen a language, the first system locale is
     * used and its language code saved. After a choice, a Locale is built from the saved code;
     * with "ar" saved and the flag cleared, the result is new Locale("ar").
     */
    private void updateLocale() {
        Locale locale;
        if (PreferenceUtils.isNotChangedLanguage()) {
            // getLocales exists only from API 24. Older releases expose just the single locale
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
            // Saving the system language keeps PreferenceUtils.getLocale in step, so the language
            // dialog can pre-check the matching button.
            PreferenceUtils.setLocale(locale.getLanguage());
        } else {
            locale = new Locale(PreferenceUtils.getLocale());
        }
        // The same configuration object is updated and then pushed into the resources, so strings
        // loaded afterwards use the new language.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Shown only from loadUserPromotions when new codes were saved. Both buttons mark promotions
     * as loaded before closing.
     */
    private void showPromotionsPopup() {
        View contetView = getLayoutInflater().inflate(R.layout.promotions_popup, null);
        new MaterialDialog.Builder(this)
                .customView(contetView, false)
                .positiveText(R.string.promo_popup_check)
                .negativeText(R.string.promo_popup_later)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .negativeColor(getResources().getColor(R.color.new_text_color))
                .onPositive((dialog, action) -> onPromotionsCheck(dialog, action))
                .onNegative((dialog, action) -> onPromotionsLater(dialog, action))
                .build()
                .show();
    }

    /**
     * Opens the promotions list with its title, the same screen the drawer's id 18 shows.
     */
    private void onPromotionsCheck(MaterialDialog dialog, DialogAction action) {
        ((WingApplication)getApplication()).setPromotionsLoaded(true);
        replaceFragment(new PromotionsFragment(), null);
        getSupportActionBar().setTitle(R.string.promotions);
        dialog.dismiss();
    }

    /**
     * Only records that promotions were loaded; the current screen is left as it is.
     */
    private void onPromotionsLater(MaterialDialog dialog, DialogAction action) {
        ((WingApplication)getApplication()).setPromotionsLoaded(true);
        dialog.dismiss();
    }

    /**
     * onPrepareOptionsMenu shows the add and search actions only at position 1.
     */
    public void selectHomeItem() {
        navigationDrawer.setSelectItem(1);
    }

    /**
     * Position 0 is also what the toolbar's add action and onPromotionApplied select.
     */
    public void selectFirstItem() {
        navigationDrawer.setSelectItem(0);
    }

    /**
     * Called when the reward of a promotion is taken: opens New booking, which uses the saved code.
     */
    public void onPromotionApplied() {
        selectFirstItem();
    }

    /**
     * Finishes first, applies the saved locale, then starts WelcomeActivity with the "action.home"
     * action. CLEAR_TOP with SINGLE_TOP reuses a WelcomeActivity already in the task and removes
     * the activities above it, instead of stacking a new copy.
     */
    public void restartToHome() {
        finish();
        updateLocale();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("action.home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Opens a mail chooser addressed to the support address from resources. The subject carries
     * packageInfo.versionName after a "v".
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getString(R.string.support_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Android app version - v" + packageInfo.versionName);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * The title starts empty and the home-as-up button is enabled. This must follow bindViews,
     * because toolbar is null before it, and getSupportActionBar is non-null only after
     * setSupportActionBar.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Order matters. The layout must exist before bindViews, and bindViews must run before
     * setupToolbar and setupNavigationDrawer use the bound views. The soft keyboard is kept hidden
     * when the screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();
        setupToolbar();
        setupNavigationDrawer();
        logAppOpenEvent();
    }

    /**
     * Sends the share message from resources as plain text through a chooser titled from
     * resources.
     */
    private void shareApp() {
        String shareMessage = getString(R.string.share_app_message);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_share)));
    }

    /**
     * Inflates the add and search actions. Their visibility is decided afterwards in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_orders_fragmnet, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the two inflated actions are handled here. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_plus:
                selectFirstItem();
                return true;
            case R.id.newSearch:
                showSearchDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both actions are visible only while the drawer's current position is 1 and hidden everywhere
     * else. This runs again after each drawer pick, because onNavigationItemSelected invalidates
     * the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem addOrder = menu.findItem(R.id.action_plus);
        MenuItem search = menu.findItem(R.id.newSearch);
        if (navigationDrawer.getCurrentSelectedItemPosition() == 1) {
            addOrder.setVisible(true);
            search.setVisible(true);
        } else {
            addOrder.setVisible(false);
            search.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * b may be null. It is handed unchanged to HomeFragmentNew.newInstance.
     */
    public void showHomeFragment(Bundle b) {
        replaceFragment(HomeFragmentNew.newInstance(b), null);
    }

    /**
     * A null fragment does nothing. The second argument is not read; every replacement is added to
     * the back stack unnamed.
     */
    private void replaceFragment(Fragment fragment, String backStack) {
        if (fragment != null) {
            // For the home fragment, the bar turns transparent, the title is cleared, and the
            // BELOW rule is removed so the container starts at the top under the toolbar.
            if (fragment instanceof HomeFragmentNew) {
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.md_transparent));
                getSupportActionBar().setTitle("");
                View view = findViewById(R.id.screen_default_container);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.removeRule(RelativeLayout.BELOW);
                view.setLayoutParams(params);
            } else {
                // Every other fragment restores the bar background and pins the container below
                // the toolbar, undoing the home layout.
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
                View view = findViewById(R.id.screen_default_container);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.screen_default_toolbar);
                view.setLayoutParams(params);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.screen_default_container, fragment);
            // An entry is added for each replacement, so Back steps to the previous fragment
            // rather than leaving the activity.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    private void getOrderItem() {
        getNewModelOrder();
    }

    /**
     * Fetches the order whose id is saved in preferences and opens its details screen. The saved
     * id is reset to 1 on success, on a null result and on an exception, so the same order is not
     * fetched again on the next visit to the orders screen.
     */
    private void getNewModelOrder() {
        OrderGetNewTask orderTask = new OrderGetNewTask(userService, this, PreferenceUtils.getOrderId()) {
            @Override
            protected void onSuccess(OrderNew result) {
                super.onSuccess(result);
                // A null result opens nothing, but the id is still reset below.
                if (result != null) {
                    PreferenceUtils.setOrderId(1L);
                    openOrderDetails(result);
                }
                PreferenceUtils.setOrderId(1L);
            }

            @Override
            protected void onException(Exception ex) {
                // A failed fetch also clears the saved id, so it is not retried automatically.
                super.onException(ex);
                PreferenceUtils.setOrderId(1L);
            }
        };
        orderTask.setCancelable(false);
        orderTask.get();
    }

    /**
     * Fetches per-page counts and, on success, always shows TransactionsFragment. With a null or
     * empty result the fragment gets no arguments.
     */
    private void getTransactionCounts() {
        new GetTransactionOrdersCountTask(this, userService) {
            @Override
            protected void onSuccess(List result) {
                super.onSuccess(result);
                Fragment fragment = new TransactionsFragment();
                if (result != null && !result.isEmpty()) {
                    Bundle args = new Bundle();
                    // Pass the count of each transaction page to the fragment, keyed by page name
                    for (SelectItem item : (List<SelectItem>) result) {
                        if (item.getName().equals(TransactionListPages.COD_TO_BE_COLLECTED.name())) {
                            args.putLong(item.getName(), item.getId());
                        } else if (item.getName().equals(TransactionListPages.COD_COLLECTED.name())) {
                            args.putLong(item.getName(), item.getId());
                        } else if (item.getName().equals(TransactionListPages.WITHDRAWABLE.name())) {
                            args.putLong(item.getName(), item.getId());
                        } else if (item.getName().equals(TransactionListPages.WITHDRAWN.name())) {
                            args.putLong(item.getName(), item.getId());
                        }
                    }
                    fragment.setArguments(args);
                }
                replaceFragment(fragment, null);
                BaseNavigationActivity.this.getSupportActionBar().setTitle(R.string.transactions);
            }

            // A failure runs only the superclass handling, and the screen does not change.
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        }.execute();
    }

    /**
     * The order goes in the "order" extra. putExtra accepts it only because OrderNew is
     * Serializable or Parcelable.
     */
    private void openOrderDetails(OrderNew order) {
        Intent intent = new Intent(this, OrderDetailsActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * Builds the language picker from language_radio_view, with eleven radio buttons checked from
     * the saved locale code. The choice is applied only when OK is pressed; Cancel just closes the
     * dialog.
     */
    private void showLanguageDialog() {


        View content = getLayoutInflater().inflate(R.layout.language_radio_view, null);
        final RadioButton rbEnglish = (RadioButton) content.findViewById(R.id.rb_eng);
        final RadioButton rbRussian = (RadioButton) content.findViewById(R.id.rb_ru);
        final RadioButton rbTurkish = (RadioButton) content.findViewById(R.id.rb_tr);
        final RadioButton rbFrench = (RadioButton) content.findViewById(R.id.rb_fr);
        final RadioButton rbItalian = (RadioButton) content.findViewById(R.id.rb_it);
        final RadioButton rbSerbian = (RadioButton) content.findViewById(R.id.rb_sr);
        final RadioButton rbMongolian = (RadioButton) content.findViewById(R.id.rb_mn);
        final RadioButton rbArabic = (RadioButton) content.findViewById(R.id.rb_ar);
        final RadioButton rbSpanish = (RadioButton) content.findViewById(R.id.rb_es);
        final RadioButton rbUzbek = (RadioButton) content.findViewById(R.id.rb_uz);
        final RadioButton rbLatin = (RadioButton) content.findViewById(R.id.rb_la);

        final RelativeLayout rlEnglish = (RelativeLayout) content.findViewById(R.id.rl_en);
        final RelativeLayout rlArabic = (RelativeLayout) content.findViewById(R.id.rl_ar);
        final RelativeLayout rlFrench = (RelativeLayout) content.findViewById(R.id.rl_fr);
        final RelativeLayout rlRussian = (RelativeLayout) content.findViewById(R.id.rl_ru);
        final RelativeLayout rlTurkish = (RelativeLayout) content.findViewById(R.id.rl_tr);
        final RelativeLayout rlItalian = (RelativeLayout) content.findViewById(R.id.rl_it);
        final RelativeLayout rlSerbian = (RelativeLayout) content.findViewById(R.id.rl_ser);
        final RelativeLayout rlSpanish = (RelativeLayout) content.findViewById(R.id.rl_es);
        final RelativeLayout rlUzbek = (RelativeLayout) content.findViewById(R.id.rl_uz);
        final RelativeLayout rlMongolian = (RelativeLayout) content.findViewById(R.id.rl_mn);
        final RelativeLayout rlLatin = (RelativeLayout) content.findViewById(R.id.rl_la);


        final ImageView imgEnglih = (ImageView) content.findViewById(R.id.img_eng);
        final ImageView imgArabic = (ImageView) content.findViewById(R.id.img_ar);
        final ImageView imgFrench = (ImageView) content.findViewById(R.id.img_fr);
        final ImageView imgItalian = (ImageView) content.findViewById(R.id.img_it);
        final ImageView imgMongolian = (ImageView) content.findViewById(R.id.img_mn);
        final ImageView imgRussian = (ImageView) content.findViewById(R.id.img_ru);
        final ImageView imgSerbian = (ImageView) content.findViewById(R.id.img_sr);
        final ImageView imgTurkish = (ImageView) content.findViewById(R.id.img_tr);
        final ImageView imgUzbek = (ImageView) content.findViewById(R.id.img_uz);
        final ImageView imgLatin = (ImageView) content.findViewById(R.id.img_la);
        final ImageView imgSpanish = (ImageView) content.findViewById(R.id.img_es);
        ViewUtils.setGone(imgEnglih, false);
        ViewUtils.setGone(imgArabic, false);
        ViewUtils.setGone(imgFrench, false);
        ViewUtils.setGone(imgItalian, false);
        ViewUtils.setGone(imgMongolian, false);
        ViewUtils.setGone(imgRussian, false);
        ViewUtils.setGone(imgSerbian, false);
        ViewUtils.setGone(imgTurkish, false);
        ViewUtils.setGone(imgUzbek, false);
        ViewUtils.setGone(imgLatin, false);
        ViewUtils.setGone(imgSpanish, false);
        // Checks the button that matches the saved code. If the code is none of the eleven listed,
        // every button stays unchecked.
        if ("en".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(true);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }

        if ("ar".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(true);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }

        if ("fr".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(true);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }

        if ("tr".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(true);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }

        if ("sr".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(true);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }

        if ("mn".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(true);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }
        if ("es".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(true);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }

        if ("it".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(true);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }
        if ("uz".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(true);
            rbLatin.setChecked(false);
        }

        if ("ru".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(true);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(false);
        }
        if ("la".equals(PreferenceUtils.getLocale())) {
            rbEnglish.setChecked(false);
            rbRussian.setChecked(false);
            rbTurkish.setChecked(false);
            rbFrench.setChecked(false);
            rbSerbian.setChecked(false);
            rbMongolian.setChecked(false);
            rbArabic.setChecked(false);
            rbSpanish.setChecked(false);
            rbItalian.setChecked(false);
            rbUzbek.setChecked(false);
            rbLatin.setChecked(true);
        }
        // Each listener acts only when its own button becomes checked, and then unchecks the other
        // ten. Those setChecked(false) calls re-enter the other listeners with isChecked false,
        // where nothing happens. setChecked(true) on an already checked button fires no event, so
        // no loop arises.
        rbEnglish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(true);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbArabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(true);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbRussian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(true);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbTurkish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(true);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbFrench.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(true);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbSerbian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(true);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbMongolian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(true);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbSpanish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(true);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbItalian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(true);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbUzbek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(true);
                    rbLatin.setChecked(false);
                }
            }
        });
        rbLatin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbEnglish.setChecked(false);
                    rbRussian.setChecked(false);
                    rbTurkish.setChecked(false);
                    rbFrench.setChecked(false);
                    rbSerbian.setChecked(false);
                    rbMongolian.setChecked(false);
                    rbArabic.setChecked(false);
                    rbSpanish.setChecked(false);
                    rbItalian.setChecked(false);
                    rbUzbek.setChecked(false);
                    rbLatin.setChecked(true);
                }
            }
        });

        // autoDismiss(false) leaves closing to the two handlers, and each of them dismisses the
        // dialog itself.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.select_language_title))
                .titleColor(getResources().getColor(R.color.text_color))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .customView(content, false)
                .onPositive((dialog, action) -> onLanguageSelected(rbEnglish, rbArabic, rbFrench, rbRussian, rbTurkish, rbSerbian, rbMongolian, rbSpanish, rbItalian, rbUzbek, rbLatin, dialog, action))
                .onNegative((dialog, action) -> dismissLanguageDialog(dialog, action))
                .autoDismiss(false)
                .build()
                .show();
    }

    private static void dismissLanguageDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * The first checked button in this order decides the code passed to changeLanguage, which
     * restarts at the welcome screen. With no button checked, the dialog just closes and nothing
     * changes.
     */
    private void onLanguageSelected(RadioButton rbEnglish, RadioButton rbArabic, RadioButton rbFrench, RadioButton rbRussian, RadioButton rbTurkish, RadioButton rbSerbian, RadioButton rbMongolian, RadioButton rbSpanish, RadioButton rbItalian, RadioButton rbUzbek, RadioButton rbLatin, MaterialDialog dialog, DialogAction action) {
        if (rbEnglish.isChecked()) {
            changeLanguage("en");
        }else if (rbFrench.isChecked()) {
            changeLanguage("fr");
        } else if (rbRussian.isChecked()) {
            changeLanguage("ru");
        } else if (rbTurkish.isChecked()) {
            changeLanguage("tr");
        }else if (rbSerbian.isChecked()) {
            changeLanguage("sr");
        }else if (rbMongolian.isChecked()) {
            changeLanguage("mn");
        }else if (rbArabic.isChecked()) {
            changeLanguage("ar");
        }
        else if (rbSpanish.isChecked()) {
            changeLanguage("es");
        }
        else if (rbItalian.isChecked()) {
            changeLanguage("it");
        }
        else if (rbUzbek.isChecked()) {
            changeLanguage("uz");
        }
        else if (rbLatin.isChecked()) {
            changeLanguage("la");
        }
        // Runs after changeLanguage has already finished the activity, so the dialog is closed on
        // its way out.
        dialog.dismiss();
    }
}
