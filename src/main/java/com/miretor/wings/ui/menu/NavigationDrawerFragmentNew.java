/*
 * Runs the navigation drawer: a profile header, a version label and the menu list, with selections
 * passed to the host activity, which must implement NavigationDrawerCallbacks. onViewCreated
 * registers with EventBus, wires list and login clicks, then calls updateProfile. updateProfile
 * fills the header from the stored user and rebuilds the menu adapter, and each SessionEvent runs
 * it again. The host must call setUpDrawer before anything that uses drawerToggle, such as
 * onConfigurationChanged. Every selection ends in selectItem, which records the position, checks
 * the row, closes the drawer and notifies the host.
 */
package com.miretor.wings.ui.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.awsal.customer.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.data.User;
import com.miretor.wings.data.events.SessionEvent;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationDrawerFragmentNew extends DialogFragment implements Constants {

    /**
     * Set in onAttach and cleared in onDetach, so selectItem checks for null before notifying.
     */
    private NavigationDrawerCallbacks callbacks;
    private DrawerMenuAdapter menuAdapter;
    private ListView navigationList;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ViewGroup drawerContainer;
    /**
     * Index into the adapter's list. It survives recreation through the saved-state key, and the
     * adapter's getView reads it to highlight the matching row.
     */
    private int selectedPosition;
    private TextView profileNameView;
    private TextView totalBalanceView;
    private TextView availableBalanceView;
    private TextView versionInfoView;
    private View loginButton;
    private View profileContent;

    public NavigationDrawerFragmentNew() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than on the first selection if the host cannot receive
        // callbacks.
        if (!(context instanceof NavigationDrawerCallbacks)) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
        this.callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle is only assigned in setUpDrawer, so this relies on that call having been
        // made.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the selection after recreation; on a first creation it keeps its default of 0.
        if (savedInstanceState != null) {
            this.selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
        // Needed so this fragment receives onOptionsItemSelected for the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_drawer_menu_new, container, false);
        this.navigationList = layout.findViewById(R.id.navigation_list);
        ImageView profileImageView = layout.findViewById(R.id.profile_image);
        this.profileNameView = layout.findViewById(R.id.drawer_profile_name);
        this.totalBalanceView = layout.findViewById(R.id.drawer_profile_total_balance);
        this.availableBalanceView = layout.findViewById(R.id.drawer_profile_available_balance);
        this.versionInfoView = layout.findViewById(R.id.version_info);
        this.loginButton = layout.findViewById(R.id.btn_login);
        this.profileContent = layout.findViewById(R.id.profile_content);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so events stop once the views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home toggles the drawer when one is set up, otherwise it finishes the activity. Either
        // way the super result is returned, so the item is not reported as handled here.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout != null) {
                if (isDrawerOpen()) drawerLayout.closeDrawer(drawerContainer);
                else drawerLayout.openDrawer(drawerContainer);
            } else {
                getActivity().finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("selected_navigation_drawer_position", this.selectedPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is wrapped so that an EventBus exception, for example on a second
        // registration, is only printed and view setup still goes on.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.navigationList.setOnItemClickListener(this::onItemClicked);
        this.navigationList.setDividerHeight(0);
        String versionName = packageInfo.versionName;
        // Profile number 1, 2 or 3 picks the label prefix; for example 2 with version name 1.4
        // gives "QA APP VERSION 1.4". Any other value leaves the text as laid out.
        Integer currentFlavor = PreferenceUtils.getProfileNumber();
        if (currentFlavor == 1) {
            versionInfoView.setText(String.format("APP VERSION %s", versionName));
        } else if (currentFlavor == 2) {
            versionInfoView.setText(String.format("QA APP VERSION %s", versionName));
        } else if (currentFlavor == 3) {
            versionInfoView.setText(String.format("STAGING APP VERSION %s", versionName));
        }
        versionInfoView.setClickable(false);
        loginButton.setOnClickListener(this::onLoginClicked);
        // The list has no adapter until this runs, because updateProfile is what builds it.
        updateProfile();
    }

    /**
     * Public way to select a row: it sets the field and checks the row, then selectItem repeats
     * both, closes the drawer and tells the host.
     */
    public void setSelectItem(int position) {
        this.selectedPosition = position;
        navigationList.setItemChecked(this.selectedPosition, true);
        selectItem(this.selectedPosition);
    }

    /**
     * The order here fixes the positions used elsewhere; onLoginClicked relies on position 4 being
     * the profile entry. A SectionItem with a null title becomes a spacer whose title the adapter
     * hides. Users who are not logged in get 12 entries, and logged-in users get 3 more at the
     * end.
     */
    private ArrayList buildMenuItems() {
        ArrayList items = new ArrayList();
        items.add(new IconBeanItem(getString(R.string.new_booking), R.drawable.ic_new_booking, 1));
        items.add(new IconBeanItem(getString(R.string.my_orders), R.drawable.ic_track_order, 2));
        items.add(new IconBeanItem(getString(R.string.promotions), R.drawable.ic_promotions, 18));
        items.add(new SectionItem(getString(R.string.account)));
        items.add(new IconBeanItem(getString(R.string.my_profile), R.drawable.ic_profile, 3));
        items.add(new IconBeanItem(getString(R.string.language_title), R.drawable.ic_language, 4));
        items.add(new IconBeanItem(getString(R.string.transactions), R.drawable.ic_transaction, 17));
        items.add(new SectionItem(getString(R.string.contact)));
        items.add(new IconBeanItem(getString(R.string.customer_support), R.drawable.ic_customer_support, 9));
        items.add(new SectionItem(null));
        items.add(new IconBeanItem(getString(R.string.about_anymove), R.drawable.ic_about, 11));
        items.add(new IconBeanItem(getString(R.string.share_app), R.drawable.ic_share, 12));
        if (isLoggedIn()) {
            items.add(new IconBeanItem(getString(R.string.settings), R.drawable.ic_settings, 13));
            items.add(new SectionItem(null));
            items.add(new IconBeanItem(getString(R.string.log_out), R.drawable.ic_logout, 14));
        }
        return items;
    }

    private void selectItem(int position) {
        // menuAdapter only exists after updateProfile has run, and a position outside the list
        // makes ArrayList.get throw IndexOutOfBoundsException.
        DrawerMenuBean item = (DrawerMenuBean) menuAdapter.getItem(position);
        this.selectedPosition = position;
        if (navigationList != null) navigationList.setItemChecked(position, true);
        if (drawerLayout != null) drawerLayout.closeDrawer(drawerContainer);
        // The host gets both the position and the bean, so it can route by either.
        if (callbacks != null) callbacks.onNavigationItemSelected(position, item);
    }

    /**
     * Reads the stored user on each call, so the header shows whatever was last saved rather than
     * cached state.
     */
    public void updateProfile() {
        User user = PreferenceUtils.getUser();
        StringBuilder name = new StringBuilder();

        // Missing name parts are skipped, and the space is added only after a first name. First
        // "A" and last "B" give "A B", while a first name alone keeps a trailing space.
        if (user.getFirstName() != null) {
            name.append(user.getFirstName());
            name.append(" ");
        }
        if (user.getLastName() != null) {
            name.append(user.getLastName());
        }

        profileNameView.setText(name.toString());
        // Both balances go through Double.valueOf, are formatted by ApiUtils and have the stored
        // currency code appended after a space.
        totalBalanceView.setText(ApiUtils.formatAmount(Double.valueOf(user.getTotalBalance()).doubleValue()) + " " + PreferenceUtils.getCurrencyCode());
        availableBalanceView.setText(ApiUtils.formatAmount(Double.valueOf(user.getAvailableBalance()).doubleValue()) + " " + PreferenceUtils.getCurrencyCode());

        // Guests see only the login button; everyone else sees only the profile block.
        if (AccountUtils.isGuest()) {
            ViewUtils.setVisible(loginButton, true);
            ViewUtils.setVisible(profileContent, false);
        } else {
            ViewUtils.setVisible(loginButton, false);
            ViewUtils.setVisible(profileContent, true);
        }

        // The adapter is rebuilt on every call because buildMenuItems checks login state, so a
        // session change adds or removes the settings and logout entries.
        createMenuAdapter();
        navigationList.setAdapter(menuAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionEvent event) {
        updateProfile();
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    private void onLoginClicked(View v) {
        // Position 4 in buildMenuItems order is the profile entry, so login goes through the same
        // selection path and host callback as a tapped row.
        setSelectItem(4);
    }


    /**
     * Called by the host once the activity's views exist: the drawer container is looked up in the
     * activity by id, and the toggle's open and close hooks refresh the options menu.
     */
    public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout) {
        this.drawerContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.ic_drawer_menu_shadow, Gravity.START);

        this.drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // After the fragment is removed getActivity can return null, so the refresh is
                // skipped.
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().invalidateOptionsMenu();
            }
        };

        // Posting defers syncState until the layout has run, so the indicator matches the drawer's
        // actual open or closed state.
        this.drawerLayout.post(() -> syncDrawerToggle());
        this.drawerLayout.addDrawerListener(this.drawerToggle);
    }

    private void syncDrawerToggle() {
        drawerToggle.syncState();
    }

    public void closeDrawer() {
        // Unlike isDrawerOpen, this has no null check and needs setUpDrawer to have run.
        drawerLayout.closeDrawer(drawerContainer);
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
    }

    /**
     * Subclasses DrawerMenuAdapter to use the newer layouts. Icon items inflate against the parent
     * and highlight by comparing selectedPosition at bind time. Section items hide their title
     * when it is null, and any other bean type returns convertView, which may be null.
     */
    public void createMenuAdapter() {

        this.menuAdapter = new DrawerMenuAdapter(getActivity(), buildMenuItems()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DrawerMenuBean item = (DrawerMenuBean) getItem(position);
                View view;
                if (item instanceof IconBeanItem) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_drawer_menu_comp_new, parent, false);
                    LinearLayout itemBackground = view.findViewById(R.id.menu_item_background);
                    ImageView itemIcon = view.findViewById(R.id.menu_item_icon);
                    TextView itemTitle = view.findViewById(R.id.menu_item_title);
                    // Highlighting comes from the field's value when the row is bound, so a row's
                    // look only follows a selection change once it is bound again.
                    itemBackground.setSelected(selectedPosition == position);
                    itemIcon.setImageResource(((IconBeanItem) item).getIcon());
                    itemTitle.setText(item.getTitle());
                    itemTitle.setSelected(true);
                } else if (item instanceof SectionItem) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_section_new, parent, false);
                    TextView sectionTitle = view.findViewById(R.id.menu_section_title);
                    if (item.getTitle() == null) {
                        sectionTitle.setVisibility(View.GONE);
                    } else {
                        sectionTitle.setVisibility(View.VISIBLE);
                        sectionTitle.setText(item.getTitle());
                    }
                    view.setOnClickListener(null);
                    view.setOnLongClickListener(null);
                    view.setLongClickable(false);
                    // Returns false like the base version, so touches on section rows are not
                    // consumed here.
                    view.setOnTouchListener((v, event) -> consumeTouch(v, event));
                } else {
                    view = convertView;
                }
                return view;
            }
            private  boolean consumeTouch(View view, MotionEvent event) { return false; }
        };
    }

    /**
     * Returns the last position set by selectItem, setSelectItem or restored state.
     */
    public int getCurrentSelectedItemPosition() {
        return this.selectedPosition;
    }

}
