/*
 * Builds an expandable section that fetches courier price options for a pickup place, a drop-off
 * place and a menu item, shows them in a list and reports the chosen option through
 * OnPackageListener. onFinishInflate inflates the layout, binds the views, injects userService and
 * builds the row adapter. Tapping the title runs open, which clears the list, calls loadItems and
 * toggles the content. loadItems passes the request result to setItems, which either picks the
 * only option automatically or fills the list. The three setters for the places and the menu item
 * empty the list when a previously set value changes, so the next open fetches fresh prices.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transitionseverywhere.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.CategoryPackageItem;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.directions.route.Route;
import com.transitionseverywhere.extra.Scale;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageView extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @Inject
    UserService userService;
    /**
     * The current choice. It is set by a list tap, by automatic selection in setItems or by
     * setPackageItem, and read back through getPackageItem.
     */
    private NewPackageItem packageItem;
    private OnPackageListener listener;
    /**
     * fromPlace, toPlace and menuItem must all be non-null before loadItems sends a request;
     * otherwise loadItems does nothing.
     */
    private Place fromPlace;


    private Place toPlace;
    private PackageMenuItem menuItem;


    /**
     * Created in onFinishInflate and null before that, which is why clearItems checks it.
     */
    private ArrayAdapter adapter;

    public PackageView(Context context) {
        this(context, null);
    }

    public PackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The tapped item is stored even without a listener. The content is toggled and the callback
     * fired only when a listener is set, and the toggle happens before the callback.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        this.packageItem = (NewPackageItem) parent.getItemAtPosition(position);


        if (listener != null) {
            toggleLayout(content);
            listener.onPackageSelected(this.packageItem);
        }
    }

    /**
     * Does nothing before onFinishInflate has created the adapter.
     */
    public void clearItems() {
        if (this.adapter != null) {
            this.adapter.clear();
        }
    }

    /**
     * Shows the progress bar, then runs userService.getCourierPrices in the task's call(). Both
     * onException and onSuccess hide the bar again, and only onSuccess hands the list to setItems.
     */
    public void loadItems() {

        if (fromPlace != null && toPlace != null && menuItem != null) {
            ViewUtils.setGone(progressBar, false);
            new MyRoboAsyncTask<List<CategoryPackageItem>>(getContext()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    ViewUtils.setGone(progressBar, true);
                }

                @Override
                protected void onSuccess(List list) {
                    super.onSuccess(list);
                    ViewUtils.setGone(progressBar, true);

                    // The raw List from the task is passed on as List<CategoryPackageItem>.
                    setItems(list);
                }

                @Override
                public List call() throws RequestException, JSONException {
                    return userService.getCourierPrices(fromPlace, toPlace, menuItem);
                }
            }.execute();
        }


    }

    /**
     * The layout is inflated into this view before ButterKnife.bind so the bound ids exist.
     * Injection is skipped in edit mode, so userService stays null in layout previews.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setText(R.string.how_do_you_want_us);
        if (!isInEditMode())
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        // Rows reuse convertView when one is given. The icon, the vehicle image and the full-price
        // line all depend on the item's name.
        adapter = new ArrayAdapter<NewPackageItem>(getContext(), R.layout.package_new_item_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.package_new_item_list, parent, false);
                }
                final NewPackageItem item = getItem(position);
                ImageView imageId = (ImageView) convertView.findViewById(R.id.imageId);
                // Names are matched case-insensitively against urgent, same day and saver. Any
                // other name gets the image in the last branch.
                if ("urgent".equalsIgnoreCase(item.getName())) {
                    imageId.setImageResource(2131231520);
                } else if ("same day".equalsIgnoreCase(item.getName())) {
                    imageId.setImageResource(2131231623);
                } else if ("saver".equalsIgnoreCase(item.getName())) {
                    imageId.setImageResource(2131231516);
                } else {
                    imageId.setImageResource(2131231522);
                }

                TextView nameId = (TextView) convertView.findViewById(R.id.nameId);
                nameId.setText(item.getName());

                TextView deliveryId = (TextView) convertView.findViewById(R.id.deliveryId);
                deliveryId.setText(item.getDeliverLabelHelper());

                ImageView vehicle = (ImageView) convertView.findViewById(R.id.vehicleTypeImage);
                // Only urgent rows show the vehicle image. The vehicle type is compared
                // case-sensitively against bike, sedan and minivan.
                if ("urgent".equalsIgnoreCase(item.getName())) {

                    vehicle.setVisibility(VISIBLE);
                    if ("bike".equals(item.getVehicleType())) {
                        vehicle.setImageResource(2131230881);
                    } else if ("sedan".equals(item.getVehicleType())) {
                        vehicle.setImageResource(2131230916);
                    } else if ("minivan".equals(item.getVehicleType())) {
                        vehicle.setImageResource(2131231695);
                    }
                } else {

                    vehicle.setVisibility(GONE);

                }

                TextView fullPriceTextView = (TextView) convertView.findViewById(R.id.full_price_id);
                OrderPrice orderPrice = item.getOrderPrice();
                // For urgent rows the line reads base rate, currency, an optional moving rate and
                // the route distance. For example, base 10, moving 2, code X and distance "5 km"
                // give "10 X + 2 * 5 km" (amounts pass through ApiUtils.formatAmount). A moving
                // rate of 0 drops the "+ 2" part. Same day rows show only the total, and every
                // other name leaves the line empty.
                String fullMessage = "";

                Route route = orderPrice.getRoute();
                if ("urgent".equalsIgnoreCase(item.getName())) {
                    fullMessage = ApiUtils.formatAmount(orderPrice.getBaseRate()) + " " + PreferenceUtils
                            .getCurrencyCode() + (orderPrice.getMovingRate() > 0 ? " + " + ApiUtils.formatAmount(orderPrice
                            .getMovingRate()) : "") + " * " + route.getDistanceText();

                } else if ("same day".equalsIgnoreCase(item.getName().toLowerCase())) {

                    fullMessage = ApiUtils.formatAmount(orderPrice.getTotal()) + " " + PreferenceUtils.getCurrencyCode();
                }
                fullPriceTextView.setText(fullMessage);

                TextView priceId = (TextView) convertView.findViewById(R.id.priceId);
                // Every row shows the total followed by the currency code, whatever its name.
                priceId.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(orderPrice.getTotal())));

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", deliveryId, fullPriceTextView);
                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameId, priceId);
                return convertView;
            }
        };

        // Row taps are forwarded to onItemClicked.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id1) -> {

            PackageView.this.onItemClicked(parent, view, position, id1);
        });

    }

    /**
     * Each tap hides the keyboard, empties the list and starts a new load. It then sets the
     * inherited expanded flag to false just before toggleLayout(content).
     */
    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);
        clearItems();
        loadItems();
        expanded = false;
        toggleLayout(content);
    }

    /**
     * Nothing is cleared on the first assignment or when the new place reports the same location.
     */
    public void setFromPlace(Place fromPlace) {
        // Clear loaded items when the location changes.
        if (this.fromPlace != null && !this.fromPlace.isSameLocation(fromPlace)) {

            clearItems();
        }
        this.fromPlace = fromPlace;
    }

    /**
     * If exactly one category arrives and it holds exactly one package, that package is selected
     * and sent to the listener without touching the list. One category with any other count shows
     * that category's packages. Otherwise every category's packages are appended in order, so
     * categories with 2 and 3 packages give 5 rows.
     */
    public void setItems(List<CategoryPackageItem> items) {

        if (items != null && items.size() == 1) {
            CategoryPackageItem categoryPackageItem = items.get(0);
            ArrayList<NewPackageItem> packageItems = categoryPackageItem.getPackageItems();
            if (packageItems != null && packageItems.size() == 1 ) {

                this.packageItem = packageItems.get(0);


                listener.onPackageSelected(this.packageItem);
            } else {
                clearItems();
                adapter.addAll(categoryPackageItem.getPackageItems());
                // The transition is started before the visibility change so that showing the list
                // animates with Scale. The list height is then set from its children through
                // ApiUtils.
                TransitionManager.beginDelayedTransition((ViewGroup) this, new Scale());
                ViewUtils.setGone(listView, false);
                ApiUtils.setListViewHeightBasedOnChildren(listView);
            }
        } else {
            clearItems();
            for (CategoryPackageItem categoryPackageItem : items) {

                adapter.addAll(categoryPackageItem.getPackageItems());
            }

            TransitionManager.beginDelayedTransition((ViewGroup) this, new Scale());
            ViewUtils.setGone(listView, false);
            ApiUtils.setListViewHeightBasedOnChildren(listView);
        }

    }


    /**
     * Ids are compared with equals. As with the place setters, the first assignment never clears.
     */
    public void setMenuItem(PackageMenuItem menuItem) {
        if (this.menuItem != null && !this.menuItem.getId().equals(menuItem.getId())) {

            clearItems();
        }
        this.menuItem = menuItem;
    }

    /**
     * Same rule as setFromPlace: only a change from an earlier, different location clears the
     * list.
     */
    public void setToPlace(Place toPlace) {

        if (this.toPlace != null && !this.toPlace.isSameLocation(toPlace)) {

            clearItems();
        }
        this.toPlace = toPlace;
    }

    public NewPackageItem getPackageItem() {
        return this.packageItem;
    }

    public void setListener(OnPackageListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the stored choice; the list and the listener are untouched.
     */
    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }


    /**
     * Receives the chosen package, whether it came from a row tap or from automatic selection of a
     * single option.
     */
    public interface OnPackageListener {
        void onPackageSelected(NewPackageItem packageItem);
    }
}
