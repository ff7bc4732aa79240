/*
 * Builds an expandable section that fetches starting-from package prices for two AddressBook
 * entries and a VolumetricWeightItem, lists them and reports the chosen one through
 * OnPackageListener. onFinishInflate binds the views, injects userService and builds the row
 * adapter. Tapping the title calls open, which loads only when the list is empty and no request is
 * running. loadItems and setItems share the loading flag and the error layer: the layer shows
 * after a failed request or an empty result and is hidden when loading starts or rows arrive. Only
 * a changed menu item id empties the list, which lets the next open reload.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageViewNew extends ExpandableLinearLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Shown after a failed request or an empty result. It is hidden when a load starts, on each
     * title tap and when rows are added.
     */
    @BindView(R.id.ll_error_layer)
    LinearLayout ll_error_layer;
    @BindView(R.id.tv_error_text)
    TextView tv_error_text;

    @Inject
    UserService userService;
    private PackageItemNew packageItem;
    private OnPackageListener listener;
    private AddressBook fromPlace;


    private AddressBook toPlace;
    private VolumetricWeightItem menuItem;


    private ArrayAdapter adapter;
    /**
     * True from the start of a request until onSuccess or onException runs. open reads it so a
     * second request is not sent while one is in flight.
     */
    private boolean loading;

    public PackageViewNew(Context context) {
        this(context, null);
    }

    public PackageViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The tapped item is stored even without a listener. The content is toggled and the callback
     * fired only when a listener is set.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        this.packageItem = (PackageItemNew) parent.getItemAtPosition(position);


        if (listener != null) {
            toggleLayout(content);
            listener.onPackageSelected(this.packageItem);
        }
    }

    public void clearItems() {
        if (this.adapter != null) {
            this.adapter.clear();
        }
    }

    /**
     * Requires fromPlace, toPlace and menuItem to be non-null. The progress bar is shown, the
     * error layer hidden and loading set before the task runs getPackagePricesStartingFrom in
     * call().
     */
    public void loadItems() {

        if (fromPlace != null && toPlace != null && menuItem != null) {
            ViewUtils.setGone(progressBar, false);
            ViewUtils.setGone(ll_error_layer, true);
            loading = true;
            new MyRoboAsyncTask<List<PackageItemNew>>(getContext()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    // loading is cleared before the views change, so a later open may retry once
                    // the error is showing.
                    loading = false;

                    ViewUtils.setGone(progressBar, true);
                    ViewUtils.setGone(ll_error_layer, false);

                }

                @Override
                protected void onSuccess(List list) {
                    super.onSuccess(list);
                    loading = false;
                    ViewUtils.setGone(progressBar, true);

                    // The raw list is passed to setItems, which decides between automatic
                    // selection, filling the list or showing the error layer.
                    setItems(list);
                }

                @Override
                public List call() throws RequestException, JSONException {
                    return userService.getPackagePricesStartingFrom(fromPlace, toPlace, menuItem);
                }
            }.execute();
        }


    }

    /**
     * The layout is inflated before ButterKnife.bind so the bound ids exist. Injection is skipped
     * in edit mode, leaving userService null in previews.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tv_error_text);

        title.setText(R.string.how_do_you_want_us);
        if (!isInEditMode())
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        // getView inflates package_item_list_new_view itself when there is no view to reuse.
        adapter = new ArrayAdapter<PackageItemNew>(getContext(), R.layout.package_new_item_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.package_item_list_new_view, parent, false);
                }
                final PackageItemNew item = getItem(position);
                ImageView imageId = (ImageView) convertView.findViewById(R.id.imageId);
                // Case-insensitive name match that also covers fbs. Any other name falls to the
                // last branch.
                if ("urgent".equalsIgnoreCase(item.getName())) {
                    imageId.setImageResource(2131231520);
                } else if ("same day".equalsIgnoreCase(item.getName())) {
                    imageId.setImageResource(2131231623);
                } else if ("saver".equalsIgnoreCase(item.getName())) {
                    imageId.setImageResource(2131231516);
                } else if ("fbs".equalsIgnoreCase(item.getName())) {
                    imageId.setImageResource(2131231058);
                } else {
                    imageId.setImageResource(2131231522);
                }

                TextView nameId = (TextView) convertView.findViewById(R.id.nameId);
                nameId.setText(item.getName());

                TextView deliveryId = (TextView) convertView.findViewById(R.id.deliveryId);
                deliveryId.setText(item.getDescription());

                ImageView vehicle = (ImageView) convertView.findViewById(R.id.vehicleTypeImage);
                // Only urgent rows show a vehicle image. The vehicle type is matched
                // case-sensitively.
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

                // The full-price line always holds the fixed "starting from" string resource.
                fullPriceTextView.setText(R.string.title_starting_from);
                OrderPriceNew orderPrice = item.getOrderPrice();

                TextView oldPriceId = (TextView) convertView.findViewById(R.id.oldPriceId);

                // The whole old-total string is struck through. For example, an old total of 12
                // with code X shows a crossed-out "12 X" (via formatAmount). The row hides it when
                // the old total is 0 or negative, so only a positive earlier price appears.
                String oldTotal = String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(orderPrice.getOldTotal()));
                SpannableString spannableString = new SpannableString( oldTotal);
                spannableString.setSpan(new StrikethroughSpan(), 0, oldTotal.length(), 0);
                oldPriceId.setText(spannableString);

                if( orderPrice.getOldTotal() <= 0 ){

                    oldPriceId.setVisibility(GONE);
                } else {
                    oldPriceId.setVisibility(VISIBLE);
                }

                TextView priceId = (TextView) convertView.findViewById(R.id.priceId);
                // The current total follows the same "amount code" pattern as the old total.
                priceId.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(orderPrice.getTotal())));

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", deliveryId, fullPriceTextView);
                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameId, priceId);
                return convertView;
            }
        };

        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id1) -> {

            PackageViewNew.this.onItemClicked(parent, view, position, id1);
        });

    }

    /**
     * Reopening keeps rows already loaded. A new request starts only when the adapter is empty and
     * loading is false, after the error layer has been hidden.
     */
    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);
        ViewUtils.setGone(ll_error_layer, true);
        if (adapter.isEmpty() && !loading) {
            loadItems();
        }
        expanded = false;
        toggleLayout(content);
    }

    /**
     * Stores the place without clearing rows. A new place only affects the next request, once the
     * list is empty.
     */
    public void setFromPlace(AddressBook fromPlace) {
        this.fromPlace = fromPlace;
    }

    /**
     * A single item is selected and sent to the listener without showing the list. Several items
     * are appended to the adapter as they are. A null or empty result hides the list and shows the
     * error layer.
     */
    public void setItems(List<PackageItemNew> items) {

        if (items != null && items.size() > 0) {
            if (items.size() == 1) {
                this.packageItem = items.get(0);
                listener.onPackageSelected(this.packageItem);
            } else {

                adapter.addAll(items);
                TransitionManager.beginDelayedTransition((ViewGroup) this, new Scale());
                ViewUtils.setGone(listView, false);
                ViewUtils.setGone(ll_error_layer, true);
                ApiUtils.setListViewHeightBasedOnChildren(listView);
            }
        } else {
            ViewUtils.setGone(listView, true);
            ViewUtils.setGone(ll_error_layer, false);
        }

    }


    /**
     * Clearing on a changed id empties the adapter, so the next open passes the isEmpty check and
     * reloads with the new item.
     */
    public void setMenuItem(VolumetricWeightItem menuItem) {
        // Ids or the new item may be null; such changes are ignored.
        try {
            if (this.menuItem != null && !this.menuItem.getId().equals(menuItem.getId())) {

                clearItems();
            }
        }catch (NullPointerException e){



        }

        this.menuItem = menuItem;
    }

    /**
     * Stores the place only; the loaded rows stay until something clears them.
     */
    public void setToPlace(AddressBook toPlace) {

        this.toPlace = toPlace;
    }

    public PackageItemNew getPackageItem() {
        return this.packageItem;
    }

    public void setListener(OnPackageListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(PackageItemNew packageItem) {
        this.packageItem = packageItem;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }


    /**
     * Receives the chosen package, whether it came from a row tap or from automatic selection of a
     * single item.
     */
    public interface OnPackageListener {
        void onPackageSelected(PackageItemNew packageItem);
    }
}
