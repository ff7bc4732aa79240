/*
 * Shows the same kind of summary row as CompletedAddressView, filled from one AddressBook entry:
 * name, address text, letter badge and country icon all come from that object in a single setPlace
 * call. The entry is kept for getPlace. A null entry is stored but leaves the views unchanged.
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
import com.miretor.wings.data.AddressBook;

import java.util.Locale;

public class CompletedAddressViewNew extends LinearLayout {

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

	private AddressBook addressBook;

	public CompletedAddressViewNew(Context context) {
		this(context, null);
	}

	public CompletedAddressViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompletedAddressViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CompletedAddressViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// The c_address_view_new layout must supply the five ids bound next, or binding fails.
		inflate(getContext(), R.layout.c_address_view_new, this);
		ButterKnife.bind(this);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title, description);
	}

	/**
	 * Returns the AddressBook entry last passed to setPlace, which may be null.
	 */
	public AddressBook getPlace() {
		return addressBook;
	}

	public void setPlace(AddressBook addressBook) {
		this.addressBook = addressBook;
		if (addressBook != null) {
			description.setText(addressBook.getAddressData());
			String aTitle;
			// A non-empty name sets the title, and its first character upper-cased becomes the
			// badge letter, so "abc" gives "A". An empty name clears the title and uses "O".
			if (!TextUtils.isEmpty( addressBook.getName())) {
				title.setText(addressBook.getName());
				aTitle = addressBook.getName().substring(0, 1).toUpperCase();
			}

			else {
				title.setText("");
				aTitle = "O";
			}
			TextDrawable drawable = TextDrawable.builder().buildRoundRect(aTitle, ColorGenerator.DEFAULT.getRandomColor(), 70);
			ivPersonImage.setImageDrawable(drawable);

			// The icon is replaced only when a country code is present, so an empty code leaves
			// the previous icon in place. A code "AB" gives the drawable name "ic_ab".
			if (!TextUtils.isEmpty(addressBook.getCountryCode())) {
				ivCountry.setImageDrawable(ImageUtils.getDrawableByName("ic_" + addressBook.getCountryCode().toLowerCase(Locale.ROOT)));
			}
		}
	}

	public void setTripType(String tripType) {
		tvTripType.setText(tripType);
	}
}
