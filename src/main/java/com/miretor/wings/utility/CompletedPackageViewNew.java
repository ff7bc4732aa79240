/*
 * Shows one delivery service as a summary row. After inflation the row fills itself from a shared
 * row layout and labels its header as the service. setPackageItem then picks an icon from the
 * item's name and shows the name and description. setPackageItem must run after onFinishInflate,
 * because the child views it writes are only looked up there.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.PackageItemNew;

/**
 * Summary row of the chosen delivery service, with the same icons as the service list.
 */
public class CompletedPackageViewNew extends LinearLayout {
    private TextView title;
    private TextView tvTripType;
    private TextView tvChargeable;
    private ImageView ivIcon;

    public CompletedPackageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the shared row layout into this view, so the children exist only from here on.
        // The payment summary row uses the same layout.
        inflate(getContext(), R.layout.c_package_menu_view_new, this);
        title = findViewById(R.id.title);
        tvTripType = findViewById(R.id.tv_trip_type);
        tvChargeable = findViewById(R.id.tv_chargeable);
        ivIcon = findViewById(R.id.iv_icon);
        // The header text is fixed once here; setPackageItem never changes it.
        tvTripType.setText(R.string.title_service);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title, tvChargeable);
    }

    public void setPackageItem(PackageItemNew item) {
        // A null item leaves the row as it was, so the icon, title and description keep their
        // earlier values.
        if (item == null)
            return;
        // Names match ignoring case, so "Same Day" picks the same-day icon. Any other name,
        // including a null one, falls through to the default icon, since equalsIgnoreCase(null) is
        // false.
        if ("urgent".equalsIgnoreCase(item.getName())) {
            ivIcon.setImageResource(R.drawable.ic_package_urgent);
        } else if ("same day".equalsIgnoreCase(item.getName())) {
            ivIcon.setImageResource(R.drawable.ic_package_same_day);
        } else if ("saver".equalsIgnoreCase(item.getName())) {
            ivIcon.setImageResource(R.drawable.ic_package_saver);
        } else if ("fbs".equalsIgnoreCase(item.getName())) {
            ivIcon.setImageResource(R.drawable.ic_package_fbs);
        } else {
            ivIcon.setImageResource(R.drawable.ic_package_default);
        }
        title.setText(item.getName());
        tvChargeable.setText(item.getDescription());
    }
}
