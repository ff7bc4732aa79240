/*
 * ButterKnife binding for AddressTitleView. The constructor finds the title view, assigns it to
 * the target's field and routes its clicks to openClick through a debouncing listener. unbind
 * later clears those references.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddressTitleView_ViewBinding implements Unbinder {
  private AddressTitleView target;

  private View titleView;

  public AddressTitleView_ViewBinding(AddressTitleView target) {
    // The single-argument form uses the view itself as the root for the lookup.
    this(target, target);
  }

  public AddressTitleView_ViewBinding(final AddressTitleView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when R.id.title is missing from source, and the description names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'openClick'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AddressTitleView target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
