/*
 * Shows the same cash summary row as CompletedCashView, from the c_package_menu_view_new layout.
 * That layout also has a chargeable label, which is hidden during inflation, so only the icon, the
 * cod label and the amount title show. setItem formats the amount and appends the currency code
 * exactly as the older view does.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;

public class CompletedCashViewNew extends LinearLayout {
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.tv_trip_type)
	TextView tvTripType;
	@BindView(R.id.iv_icon)
	ImageView ivIcon;
	@BindView(R.id.tv_chargeable)
	TextView tv_chargeable;

	public CompletedCashViewNew(Context context) {
		this(context, null);
	}

	public CompletedCashViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompletedCashViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CompletedCashViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.c_package_menu_view_new, this);
		// Binding must follow this inflate, because all four bound ids, tv_chargeable among them,
		// come from c_package_menu_view_new.
		ButterKnife.bind(this);
		ivIcon.setImageResource(2131230951);
		tvTripType.setText(R.string.cod);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title);
		// Hidden once at inflation; nothing in this class makes it visible again.
		tv_chargeable.setVisibility(View.GONE);
	}

	@SuppressLint("StringFormatInvalid") public void setItem(Double amount) {
		// "25.00" and "XYZ" give collect_with_param with "25.00" substituted, followed by " XYZ".
		title.setText(String.format(getResources().getString(R.string.collect_with_param), ApiUtils.formatAmount(amount))+" "+PreferenceUtils.getCurrencyCode());
	}
}
