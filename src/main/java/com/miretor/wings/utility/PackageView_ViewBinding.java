/*
 * Connects a PackageView to views found under a source view. The constructor assigns title,
 * content, listView and progressBar and makes a title click call open. unbind clears those fields
 * and the click listener, and a second unbind throws IllegalStateException.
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

public class PackageView_ViewBinding implements Unbinder {
  private PackageView target;

  /**
   * Kept so that unbind can remove the title's click listener.
   */
  private View titleView;

  public PackageView_ViewBinding(PackageView target) {
    this(target, target);
  }

  public PackageView_ViewBinding(final PackageView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // Repeated rapid clicks are dropped by DebouncingOnClickListener, so open runs once per tap
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PackageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, which lets the null check above detect a repeated unbind.
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
