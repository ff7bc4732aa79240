/*
 * Displays a clickable address title and holds the selected address and country for the screen
 * that uses it. When inflated, it adds its layout, binds the title, applies a typeface, injects
 * the user service, and picks the title text by marketplace id. It then takes the user's saved
 * country, or fetches a default one asynchronously when none is saved. Injection happens before
 * that fetch because the fetch uses userService. Clicks on the title go to the registered
 * OnAddressClickListener.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.awsal.customer.R;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.international.CountryInterItem;

import javax.inject.Inject;

import org.json.JSONException;

public class AddressTitleView extends ExpandableLinearLayout {

    @BindView(R.id.title)
    TextView title;

    @Inject UserService userService;

    public AddressBook getPlace() {
        return place;
    }

    private AddressBook place;
    private boolean countryLoaded = false;

    public CountryInterItem getCountry() {
        return country;
    }

    private CountryInterItem country;

    private boolean expandedOnStart = true;

    OnAddressClickListener clickListener;

    public AddressTitleView(Context context) {
        this(context, null);
    }

    public AddressTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the attrs3 array sets expandedOnStart, so a missing attribute gives false
        // even though the field starts as true. The TypedArray is recycled straight after that
        // single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.awsal.customer.R.styleable.attrs3,
                defStyleAttr, 0);
        expandedOnStart = typedArray.getBoolean(0, false);

        typedArray.recycle();
    }

    /**
     * TargetApi 21 marks that the four-argument View constructor only exists from API 21 onward.
     */
    @TargetApi(21)
    public AddressTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.awsal.customer.R.styleable.attrs3,
                defStyleAttr, defStyleRes);
        expandedOnStart = typedArray.getBoolean(0, false);

        typedArray.recycle();
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * The place is replaced only when the contact is non-null and has non-empty address data;
     * otherwise the previous place stays. The method returns false on every path.
     */
    public boolean setPlaceFromContact(AddressBook addressBook) {
        if (addressBook != null) {
            if (!TextUtils.isEmpty(addressBook.getAddressData()))
                place = addressBook;
        }
        return false;
    }

    /**
     * The keyboard is hidden before the view is marked expanded.
     */
    public void expandView() {
        ApiUtils.hideKeyboard(this);
        expanded = true;
    }

    public void setCountry(CountryInterItem country) {
        this.country = country;
    }

    public void setPlace(AddressBook place) {
        this.place = place;
    }

    public void loadDefaultCountry() {
        // call() asks userService for the default country, and onSuccess hands the result to
        // setCountry on this view.
        new MyRoboAsyncTask<CountryInterItem>(getContext()) {

            @Override
            protected void onSuccess(CountryInterItem country) {
                super.onSuccess(country);
                AddressTitleView.this.setCountry(country);
            }

            @Override
            public CountryInterItem call() throws JSONException {
                return userService.getDefaultCountry();
            }
        }.execute();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks up R.id.title as a required child.
        inflate(getContext(), com.awsal.customer.R.layout.address_view_new, this);
        ButterKnife.bind(this);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        // Injection is skipped in edit mode, such as the layout preview.
        if (!isInEditMode())
            ((WingApplication)getContext().getApplicationContext()).getApplicationComponent().inject(
                    this);

        // Marketplace ids 21 and 33 get the pickup title; every other id gets the default title.
        if(PreferenceUtils.getMarketplaceId() == 21 || PreferenceUtils.getMarketplaceId() == 33)
            title.setText(com.awsal.customer.R.string.pickup_location_title);
        else
            title.setText(com.awsal.customer.R.string.where_are_we_picking_it_from);

        // A stored user country wins; the default-country request runs only when preferences
        // return null.
        CountryInterItem countryInterItem = PreferenceUtils.getUserCountry();
        if (countryInterItem != null)
            setCountry(countryInterItem);
        else
            loadDefaultCountry();
    }

    @OnClick(R.id.title)
    void openClick(View view) {
        // Clicks do nothing until setListener has supplied a listener.
        if (clickListener != null)
            clickListener.onAddressClick();
    }

    public void setListener(OnAddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAddressClickListener {

        void onAddressClick();
    }
}
