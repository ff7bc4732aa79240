package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.awsal.customer.R;

public class VolumetricPackageMenuView extends LinearLayout {
    @BindView(R.id.title)
    TextView title;

    /**
     * The shorter constructors chain down, filling in null attrs and a default style of 0.
     */
    public VolumetricPackageMenuView(Context context) {
        this(context, null);
    }

    public VolumetricPackageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumetricPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VolumetricPackageMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adding the layout here, rather than in a constructor, means the children are added only
     * after this view's own XML inflation has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), com.awsal.customer.R.layout.volum_package_menu_view, this);
        // Binding must follow the inflate, or R.id.title would not yet exist in the hierarchy;
        // until then, title is null and setTitle would fail.
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", title);

    }

    public void setTitle(String titleString){
        title.setText(titleString);
    }
}
