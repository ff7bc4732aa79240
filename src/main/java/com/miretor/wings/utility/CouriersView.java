/*
 * A collapsible panel that asks UserService for courier packages between an origin and a
 * destination for a weight item and courier type, then reports the chosen package through
 * OnCourierListener. Tapping the title clears the list, starts a fetch and expands the content.
 * When the request finishes, setItems takes over: a single package is selected straight away,
 * several fill the list for the user to tap, and none or an error yield a "no courier" placeholder
 * built from the package helper. Changing the origin, destination or weight item to a different
 * value clears the listed results.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.transitionseverywhere.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.OrderPriceNew;
import com.miretor.wings.data.PackageItemNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Extends ExpandableLinearLayout to share its expanded flag and toggleLayout, which open and close
 * the content section.
 */
public class CouriersView extends ExpandableLinearLayout {
  /**
   * Filled in onFinishInflate, except in the layout editor, where it stays null.
   */
  @Inject
  UserService userService;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.content)
  LinearLayout content;
  @BindView(R.id.listView)
  ListView listView;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  /**
   * Supplies every field of the placeholder item except its supplier id, name and rate, so it must
   * be set before a fetch that can end empty or fail.
   */
  private PackageItemNew packageHelper;
  /**
   * The current choice, set by a list tap, by a single result or by the placeholder.
   */
  private CourierPackageItem packageItem;
  private ArrayAdapter adapter;
  private VolumetricWeightItem menuItem;
  private String courierType;
  private AddressBook fromPlace;
  private AddressBook toPlace;
  private OnCourierListener listener;

  public CouriersView(Context context) {
    this(context, null);
  }

  public CouriersView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CouriersView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CouriersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * The content collapses only when a listener is set; without one, the choice is stored and the
   * list stays open.
   */
  private void onItemSelected(AdapterView parent, View view, int position, long id) {
    packageItem = (CourierPackageItem) parent.getItemAtPosition(position);
    if (listener != null) {
      toggleLayout(content);
      listener.onCourierSelected(packageItem);
    }
  }

  public void clearAdapter() {
    if (adapter != null)
      adapter.clear();
  }

  /**
   * Returns without a request until both places and the weight item are set; courierType must be
   * non-null by then, because it is checked with isEmpty.
   */
  public void fetchCouriers() {
    if (fromPlace == null || toPlace == null || menuItem == null) return;
    if (courierType.isEmpty()) return;
    ViewUtils.setGone(progressBar, false);
    // call makes the request, and onSuccess and onException hide the progress bar and pass the
    // outcome to setItems.
    new MyRoboAsyncTask<List<CourierPackageItem>>(getContext()) {
      @Override
      protected void onException(Exception ex) {
        super.onException(ex);
        ViewUtils.setGone(progressBar, true);
        // An error is handled like an empty result, so the user still gets the placeholder item.
        setItems(null);
      }

      @Override
      protected void onSuccess(List<CourierPackageItem> items) {
        super.onSuccess(items);
        ViewUtils.setGone(progressBar, true);
        setItems(items);
      }

      @Override
      public List<CourierPackageItem> call() throws RequestException, JSONException {
        return userService.getCourierPackages(fromPlace, toPlace, menuItem, courierType);
      }
    }.execute();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The layout is added into this view after its own XML inflation, so binding must follow, as
    // the ids exist only from here on.
    inflate(getContext(), R.layout.courier_view, this);
    ButterKnife.bind(this);
    TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
    title.setText(R.string.title_courier_view);
    if (!isInEditMode())
      ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    adapter = new ArrayAdapter<CourierPackageItem>(getContext(), R.layout.courier_item_view) {

      // Rows are reused via convertView, so every part is reset before it is filled; otherwise a
      // reused row could keep the previous item's rating or price.
      public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.courier_item_view, parent, false);
        }
        CourierPackageItem item = getItem(position);

        ImageView ic = convertView.findViewById(R.id.imageId);
        if (!TextUtils.isEmpty(item.getSupplierIcon())) {
          Picasso.get().load(item.getSupplierIcon()).into(ic);
        } else {
          // With no icon, the row shows the first letter of the supplier name, or "C" if the name
          // is empty, on a rounded square. The colour is picked anew each time the row is drawn,
          // so it can change when the row is rebound.
          String firstLetter = !TextUtils.isEmpty(item.getSupplierName()) ? item.getSupplierName().substring(0, 1) : "C";
          int color = ColorGenerator.DEFAULT.getRandomColor();
          TextDrawable drawable = TextDrawable.builder().buildRoundRect(firstLetter, color, 90);
          ic.setImageDrawable(drawable);
        }
        TextView nameText = convertView.findViewById(R.id.nameId);
        nameText.setText(item.getSupplierName());
        // A missing rate or price raises NullPointerException, which is swallowed. The rating and
        // price are cleared first, so that part of the row then shows empty.
        try {
          RatingBar rateBar = convertView.findViewById(R.id.rateBar);
          rateBar.setRating(0f);
          rateBar.setRating(item.getSupplierRate().floatValue());
        } catch (NullPointerException ignored) {
        }
        TextView fullPrice = convertView.findViewById(R.id.full_price_id);
        // The full price field shows the formatted supplier rate; the check below then sets its
        // final visibility.
        ViewUtils.setGone(fullPrice, true);
        try {
          fullPrice.setText(String.format("%s", ApiUtils.formatAmount(item.getSupplierRate())));
        } catch (NullPointerException ignored) {
        }
        // INVISIBLE keeps the field's space in the row. The last test also hides rates within 1e-7
        // of zero, e.g. 0.00000005, which the exact == 0 test misses.
        if (item.getSupplierRate() == null
            || item.getSupplierRate() == 0
            || Math.abs(item.getSupplierRate() - 0) < 0.0000001)
          fullPrice.setVisibility(View.INVISIBLE);
        else
          fullPrice.setVisibility(View.VISIBLE);

        try {
          OrderPriceNew price = item.getOrderPrice();
          TextView priceText = convertView.findViewById(R.id.priceId);
          priceText.setText("");
          // If the order price is null, the exception comes after the text was cleared, so the
          // price shows empty and the typeface is not applied.
          priceText.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(price.getTotal())));
          TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameText, priceText);
        } catch (NullPointerException ignored) {
        }
        return convertView;
      }

    };
    listView.setDividerHeight(0);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener((parent, view, position, id) -> {
      onItemSelected(parent, view, position, id);
    });
  }

  /**
   * Setting expanded to false before toggleLayout makes every title tap expand the content and
   * fetch again, rather than collapse it.
   */
  @OnClick(R.id.title)
  public void open(View view) {
    ApiUtils.hideKeyboard(this);
    if (!adapter.isEmpty())
      adapter.clear();
    fetchCouriers();
    expanded = false;
    toggleLayout(content);
  }

  public void setFromPlace(AddressBook fromPlace) {
    // Clears only when an earlier place exists and isSameLocation says it differs, so the first
    // call never clears; the list is not refetched here.
    if (this.fromPlace != null && !this.fromPlace.isSameLocation(fromPlace))
      clearAdapter();
    this.fromPlace = fromPlace;
  }

  /**
   * For several results, the list's height is set from its rows after they are shown, and a scale
   * transition animates the change.
   */
  public void setItems(List<CourierPackageItem> orders) {
    if (orders != null && orders.size() > 0) {
      // With one result, the list is not shown and the content is not collapsed here; the listener
      // gets the item at once.
      if (orders.size() == 1) {
        packageItem = orders.get(0);
        listener.onCourierSelected(packageItem);
      } else {
        // addAll appends to what the adapter already holds; open clears it before fetching.
        adapter.addAll(orders);
        TransitionManager.beginDelayedTransition(this, new Scale());
        ViewUtils.setGone(listView, false);
        ApiUtils.setListViewHeightBasedOnChildren(listView);
      }
    } else {
      // The placeholder has supplier id 0 and rate 0.0, so its full price would be hidden. Its
      // name comes from resources, and its other fields come from packageHelper.
      packageItem = new CourierPackageItem();
      packageItem.setSupplierId(0);
      packageItem.setSupplierName(getResources().getString(R.string.no_courier));
      packageItem.setSupplierRate(0.0d);
      packageItem.setOrderPrice(packageHelper.getOrderPrice());
      packageItem.setId(packageHelper.getId());
      packageItem.setName(packageHelper.getName());
      packageItem.setDescription(packageHelper.getDescription());
      packageItem.setCourierType(packageHelper.getCourierType());
      packageItem.setCourierTypeIcon(packageHelper.getCourierTypeIcon());
      packageItem.setCourierTypeCode(packageHelper.getCourierTypeCode());
      packageItem.setVehicle_icon(packageHelper.getVehicle_icon());
      packageItem.setVehicleName(packageHelper.getVehicleName());
      packageItem.setVehicleType(packageHelper.getVehicleType());
      listener.onCourierSelected(packageItem);
    }
  }

  public void setMenuItem(VolumetricWeightItem menuItem) {
    // Compares ids with equals, so the new item must be non-null once an earlier one has been set.
    if (this.menuItem != null && !this.menuItem.getId().equals(menuItem.getId()))
      clearAdapter();
    this.menuItem = menuItem;
  }

  public void setToPlace(AddressBook toPlace) {
    if (this.toPlace != null && !this.toPlace.isSameLocation(toPlace))
      clearAdapter();
    this.toPlace = toPlace;
  }

  public CourierPackageItem getPackageItem() {
    return packageItem;
  }

  /**
   * Unlike the place and weight setters, a new courier type does not clear the listed results.
   */
  public void setCourierType(String courierType) {
    this.courierType = courierType;
  }

  public void setListener(OnCourierListener listener) {
    this.listener = listener;
  }

  public PackageItemNew getPackageHelper() {
    return packageHelper;
  }

  public void setPackageHelper(PackageItemNew packageHelper) {
    this.packageHelper = packageHelper;
  }

  public void setTitle(String title) {
    this.title.setText(title);
  }

  public void setPackageItem(CourierPackageItem packageItem) {
    this.packageItem = packageItem;
  }

  /**
   * Receives a tapped row's item, the sole result or the placeholder.
   */
  public interface OnCourierListener {
    void onCourierSelected(CourierPackageItem item);
  }
}
