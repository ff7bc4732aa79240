/*
 * Expandable panel that loads and lists packages for the chosen origin and destination countries.
 * After inflation it binds its child views, receives its service by injection and sets up a list
 * adapter. Tapping the title hides the keyboard, starts a background load and toggles the content.
 * setItems gets the result and either picks a single package at once or fills and shows the list.
 * Tapping a row records the selection, toggles the content and notifies the listener.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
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
import android.widget.TextView;

import com.transitionseverywhere.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.international.CountryInterItem;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageMenuView extends ExpandableLinearLayout {

    private ArrayAdapter adapter;

    private CountryInterItem fromCountry;
    private CountryInterItem toCountry;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    LinearLayout content;
    private OnPackageMenuListener listener;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @Inject
    PublicService publicService;
    /**
     * Last chosen package, kept so getView can highlight the row with the same id.
     */
    private PackageMenuItem selectedItem;

    public PackageMenuView(Context context) {
        this(context, null);
    }

    public PackageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PackageMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = (PackageMenuItem) parent.getItemAtPosition(position);
        // Without a listener the selection is still stored, but the content is not toggled and no
        // one is told.
        if (listener != null) {
            toggleLayout(content);
            listener.onPackageSelected(selectedItem);
        }
    }

    public void loadPackages() {
        ViewUtils.setGone(progressBar, false);
        new MyRoboAsyncTask<List<PackageMenuItem>>(getContext()) {
            @Override
            protected void onException(Exception e) {
                // On failure only the progress bar changes; the list and the selection keep their
                // previous state.
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public List<PackageMenuItem> call() throws RequestException, JSONException {
                // A missing origin is sent as the default id and a missing destination as null.
                // For example, with no origin set and a destination carrying the default id, the
                // check below clears the destination, so the request becomes (default, null).
                Long defaultCountryId = 229L;
                Long fCountryId = fromCountry != null ? fromCountry.getCountryId() : defaultCountryId;
                Long toCountryId = toCountry != null ? toCountry.getCountryId() : null;
                // A request inside the default country is sent without a destination country
                if (fCountryId != null && toCountryId != null && toCountryId.equals(defaultCountryId)
                        && fCountryId.equals(toCountryId)) {
                    toCountryId = null;
                }
                return publicService.getPackageMenu(fCountryId, toCountryId);
            }

            @Override
            protected void onSuccess(List<PackageMenuItem> list) {
                super.onSuccess(list);
                ViewUtils.setGone(progressBar, true);
                setItems(list);
            }
        }.execute();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout is inflated into this view here, so ButterKnife.bind has to come after it to
        // find the title, content, list and progress bar.
        inflate(getContext(), R.layout.package_menu_view, this);

        ButterKnife.bind(this);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);

        // Injection is skipped in the layout editor, so publicService stays null there.
        if (!isInEditMode()) {
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        }

        // Each row is drawn by a custom getView that reuses convertView and resets every field,
        // because a recycled row may still hold another package's selected state and image.
        adapter = new ArrayAdapter<PackageMenuItem>(getContext(), R.layout.package_menu_item_view) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = LayoutInflater.from(getContext());
                    v = vi.inflate(R.layout.package_menu_item_view, parent, false);
                }

                PackageMenuItem item = getItem(position);
                LinearLayout root = v.findViewById(R.id.background);

                ImageView imageView = v.findViewById(R.id.ivImage);
                TextView name = v.findViewById(R.id.tvName);

                root.setBackgroundResource(R.drawable.service_list_item_selector_new);

                // Highlight the currently selected package
                if (selectedItem != null && item.getId().equals(selectedItem.getId())) {
                    root.setSelected(true);
                } else {
                    root.setSelected(false);
                }

                // An empty or missing image URL shows the empty drawable, so a recycled row never
                // keeps the previous package's picture.
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    Picasso.get()
                            .load(item.getImageUrl())
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.empty);
                }

                name.setText(item.getTitle());
                TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", name);
                return v;
            }
        };
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener((parent, view, position, id) -> onItemSelected(parent, view, position, id));
    }

    @OnClick(R.id.title)
    public void open(View view) {
        ApiUtils.hideKeyboard(this);
        loadPackages();
        // The inherited expanded flag is set to false before toggling, so toggleLayout always
        // starts from that value whatever earlier taps did.
        expanded = false;
        toggleLayout(content);
    }

    public void setFromCountry(CountryInterItem fromCountry) {
        this.fromCountry = fromCountry;
    }

    public void setItems(List<PackageMenuItem> items) {
        // Exactly one package is selected at once and passed straight to the listener, without
        // filling or showing the list.
        if (items != null && items.size() == 1) {
            selectedItem = items.get(0);
            listener.onPackageSelected(selectedItem);
        } else {
            // A null list keeps the adapter's current rows but still animates, shows the list and
            // recomputes its height to fit them.
            if (items != null) {
                adapter.clear();
                adapter.addAll(items);
            }
            TransitionManager.beginDelayedTransition(this, new Scale());
            ViewUtils.setGone(listView, false);
            ApiUtils.setListViewHeightBasedOnChildren(listView);
        }
    }

    public void setListener(OnPackageMenuListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setToCountry(CountryInterItem country) {
        // Choosing the destination that is already set calls setItems(null), which re-shows the
        // current list without a new load. Any other destination is only stored for the next
        // loadPackages.
        if (toCountry != null && toCountry.getCountryId().equals(country.getCountryId())) {
            setItems(null);
        }
        toCountry = country;
    }

    public interface OnPackageMenuListener {
        void onPackageSelected(PackageMenuItem packageMenuItem);
    }
}
