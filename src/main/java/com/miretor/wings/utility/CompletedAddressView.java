/*
 * Shows a finished address as a summary row: the address text, a contact name, a rounded letter
 * badge, a country icon found by drawable name, and a trip-type label. setPlace and setCountry
 * store their argument for the getters and fill the bound views, so they must be called after
 * inflation has bound those views. A null argument is stored but leaves the displayed views as
 * they were.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.Place;
import com.miretor.wings.ui.international.CountryInterItem;

import java.util.Locale;

public class CompletedAddressView extends LinearLayout {

	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.description)
	TextView description;
	@BindView(R.id.iv_person_image)
	ImageView ivPersonImage;
	@BindView(R.id.iv_contact)
	ImageView ivCountry;
	@BindView(R.id.tv_trip_type)
	TextView tvTripType;

	private Place place;
	private CountryInterItem country;

	public CompletedAddressView(Context context) {
		this(context, null);
	}

	public CompletedAddressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompletedAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CompletedAddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding must follow this inflate, because the five ids exist only once c_address_view
		// has been added as children.
		inflate(getContext(), R.layout.c_address_view, this);
		ButterKnife.bind(this);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title, description);
	}

	public CountryInterItem getCountry() {
		return country;
	}

	public void setCountry(CountryInterItem country) {
		this.country = country;
		if (country != null) {
			// The drawable name is "ic_" plus the lower-cased sort name, so "AB" gives "ic_ab".
			// Locale.ROOT keeps the lower-casing independent of the device language.
			ivCountry.setImageDrawable(ImageUtils.getDrawableByName("ic_" + country.getSortName().toLowerCase(Locale.ROOT)));
		}
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
		if (place != null) {
			description.setText(place.getAddress());
			String aTitle;
			// The title comes from the courier location's contact name only when that location
			// exists and the name is non-empty. The badge letter is the name's first character
			// upper-cased, so "abc" gives "A".
			if (place.getCourierLocation() != null && !TextUtils.isEmpty( place.getCourierLocation().getContactName())) {
				title.setText(place.getCourierLocation().getContactName());
				aTitle = place.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
			}

			else {
				// With no usable contact name, the title is cleared and the badge falls back to
				// the letter "O".
				title.setText("");
				aTitle = "O";
			}
			TextDrawable drawable = TextDrawable.builder().buildRoundRect(aTitle, ColorGenerator.DEFAULT.getRandomColor(), 70);
			ivPersonImage.setImageDrawable(drawable);
		}
	}

	public void setTripType(String tripType) {
		tvTripType.setText(tripType);
	}
}
