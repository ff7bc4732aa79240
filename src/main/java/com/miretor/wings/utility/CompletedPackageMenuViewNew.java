/*
 * Inflates the same row layout as the courier view, fixes the icon to the default package drawable
 * and the label to parcel. setItem then fills the name and chargeable weight from a
 * VolumetricWeightItem.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.ui.ViewUtils;

/**
 * Summary row of the parcel chosen on the volumetric screen: its name and chargeable weight.
 */
public class CompletedPackageMenuViewNew extends LinearLayout {
    /**
     * Only the views that setItem updates are kept; the icon stays a local because it never
     * changes.
     */
    private TextView title;
    private TextView tvTripType;
    private TextView tvChargeable;

    public CompletedPackageMenuViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_package_menu_view_new, this);
        title = findViewById(R.id.title);
        tvTripType = findViewById(R.id.tv_trip_type);
        tvChargeable = findViewById(R.id.tv_chargeable);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.drawable.ic_package_default);
        tvTripType.setText(R.string.title_parcel);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title, tvChargeable);
    }

    /**
     * The weight is shown in kg for metric items and in lb otherwise, and only when it is known.
     */
    public void setItem(VolumetricWeightItem item) {
        // A null item leaves the row unchanged.
        if (item == null)
            return;
        title.setText(item.getName());
        ViewUtils.setGone(tvChargeable, item.getSelectedWeight() == null);
        if (item.getSelectedWeight() != null) {
            // Boolean.TRUE.equals treats a null metric as false, so an item with unknown units
            // shows lb.
            String unit = getResources().getString(Boolean.TRUE.equals(item.getMetric()) ? R.string.unit_kg : R.string.unit_lb);
            // A metric item with weight 2.5 passes "2.50" and the kg unit into the
            // chargeable_weight_format resource.
            tvChargeable.setText(getResources().getString(R.string.chargeable_weight_format,
                    ApiUtils.formatAmount(item.getSelectedWeight()), unit));
        }
    }
}
