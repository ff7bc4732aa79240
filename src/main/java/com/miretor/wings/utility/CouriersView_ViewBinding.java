/*
 * Finds a CouriersView's title, content, list and progress bar by id and assigns them to its
 * fields. It routes title clicks through a debouncing listener to open, and unbind clears the
 * fields and the listener.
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

public class CouriersView_ViewBinding implements Unbinder {
  private CouriersView target;

  /**
   * Held so unbind can detach the title's click listener.
   */
  private View titleView;

  public CouriersView_ViewBinding(CouriersView target) {
    // The target is also the view searched, so binding must wait until the courier layout has been
    // inflated into it, as CouriersView does in onFinishInflate.
    this(target, target);
  }

  public CouriersView_ViewBinding(final CouriersView target, View source) {
    this.target = target;

    View view;
    // Any id missing from the inflated layout makes binding throw.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A burst of taps on the title is filtered by the debouncing listener, so open and its
        // fetch run once per handled click.
        target.open(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CouriersView target = this.target;
    // A second unbind throws here, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    // Removing the listener drops the anonymous class that holds the target.
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
