/*
 * Connects a PaymentTypeViewNew to the child views of its inflated layout and sends title clicks
 * to open. unbind then undoes all of that and may run only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentTypeViewNew_ViewBinding implements Unbinder {
  private PaymentTypeViewNew target;

  private View view2131363383;

  /**
   * Uses the view itself as the lookup root, since its layout is inflated into it.
   */
  public PaymentTypeViewNew_ViewBinding(PaymentTypeViewNew target) {
    this(target, target);
  }

  public PaymentTypeViewNew_ViewBinding(final PaymentTypeViewNew target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing. The text names the field and the method for that error message.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    // Kept so unbind can remove the click listener after target.title has been cleared.
    view2131363383 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread resets it after the
    // first one, so rapid taps call open once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    // Each lookup throws if its view is missing or has a different type.
    target.content = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PaymentTypeViewNew target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    // The listener is detached through the stored reference, since target.title is already null by
    // now.
    view2131363383.setOnClickListener(null);
    view2131363383 = null;
  }
}
