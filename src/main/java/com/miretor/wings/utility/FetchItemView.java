/*
 * Adds the fetch item layout into itself once XML inflation finishes, then binds its title and
 * description text views. It applies a medium font to the title and a regular one to the
 * description.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.awsal.customer.R;

/**
 * Item view that inflates its own layout after XML inflation.
 */
public class FetchItemView extends LinearLayout {
  @BindView(R.id.title)
  TextView title;
  @BindView(com.awsal.customer.R.id.tv_desc)
  TextView tvDesc;

  public FetchItemView(Context context) {
    // The shorter constructors chain down to the three-argument one with null attributes and a
    // zero style.
    this(context, null);
  }

  public FetchItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FetchItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public FetchItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Inflate first, then bind, then set fonts: the ids exist only after inflation, and the fields
    // stay null until binding.
    inflate(getContext(), com.awsal.customer.R.layout.fetch_item_view, this);
    ButterKnife.bind(this);
    TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
    TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tvDesc);
  }
}
