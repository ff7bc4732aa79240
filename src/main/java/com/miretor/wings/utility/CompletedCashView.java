/*
 * Shows a completed cash amount as a read-only summary row. After inflation it sets a fixed icon
 * and the cod label. setItem then builds the title from the collect_with_param format string and
 * the formatted amount, with the stored currency code appended after a space. setItem must run
 * after inflation, because title is bound in onFinishInflate.
 */
package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;

public class CompletedCashView extends LinearLayout {
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.tv_trip_type)
	TextView tvTripType;
	@BindView(R.id.iv_icon)
	ImageView ivIcon;

	public CompletedCashView(Context context) {
		this(context, null);
	}

	public CompletedCashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CompletedCashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CompletedCashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.c_package_menu_view, this);
		// Binding must follow the inflate of c_package_menu_view, which supplies the title,
		// trip-type and icon ids.
		ButterKnife.bind(this);
		ivIcon.setImageResource(2131230951);
		tvTripType.setText(R.string.cod);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title);
	}

	@SuppressLint("StringFormatInvalid") public void setItem(Double amount) {
		// If formatAmount returns "25.00" and the stored currency code is "XYZ", the title becomes
		// collect_with_param with "25.00" substituted, followed by " XYZ".
		title.setText(String.format(getResources().getString(R.string.collect_with_param), ApiUtils.formatAmount(amount))+" "+ PreferenceUtils.getCurrencyCode());
	}
}
