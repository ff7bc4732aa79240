/*
 * Once the view's XML children are inflated, inflates the shared package row layout into itself
 * and labels the row as a courier. setCourierPackageItem then fills the icon, name and price from
 * a CourierPackageItem. The icon is loaded with Picasso from the supplier's URL, or drawn as a
 * letter tile when there is none.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.ui.ViewUtils;
import com.squareup.picasso.Picasso;

/**
 * Summary row of the chosen courier: its icon (or a letter tile), name and price.
 */
public class CompletedCourierView extends LinearLayout {
    private TextView title;
    private TextView tvTripType;
    private TextView tvChargeable;
    private ImageView ivIcon;

    public CompletedCourierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are found only after this inflate, so setCourierPackageItem called before
        // onFinishInflate would hit null views.
        inflate(getContext(), R.layout.c_package_menu_view_new, this);
        title = findViewById(R.id.title);
        tvTripType = findViewById(R.id.tv_trip_type);
        tvChargeable = findViewById(R.id.tv_chargeable);
        ivIcon = findViewById(R.id.iv_icon);
        tvTripType.setText(R.string.title_courier);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title, tvChargeable);
    }

    public void setCourierPackageItem(CourierPackageItem item) {
        // A null item leaves whatever was shown before.
        if (item == null)
            return;
        if (!TextUtils.isEmpty(item.getSupplierIcon())) {
            Picasso.get().load(item.getSupplierIcon()).into(ivIcon);
        } else {
            // A supplier named "Fast Post" gives "F"; an empty or null name gives "C". The colour
            // is random on each call, so binding the same item again can change the tile.
            String firstLetter = !TextUtils.isEmpty(item.getSupplierName()) ? item.getSupplierName().substring(0, 1) : "C";
            ivIcon.setImageDrawable(TextDrawable.builder()
                    .buildRoundRect(firstLetter, ColorGenerator.DEFAULT.getRandomColor(), 90));
        }
        title.setText(item.getSupplierName());
        // The price line is hidden when the item has no order price.
        ViewUtils.setGone(tvChargeable, item.getOrderPrice() == null);
        // A total of 12.5 with currency code "USD" shows "12.50 USD".
        if (item.getOrderPrice() != null)
            tvChargeable.setText(String.format("%s " + PreferenceUtils.getCurrencyCode(),
                    ApiUtils.formatAmount(item.getOrderPrice().getTotal())));
    }
}
