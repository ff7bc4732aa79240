/*
 * Connects a PackageViewNew to the views found under a source view. The constructor assigns the
 * six bound fields and makes a click on the title call open. unbind clears every field and
 * detaches that click listener.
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

public class PackageViewNew_ViewBinding implements Unbinder {
  private PackageViewNew target;

  /**
   * Kept so that unbind can remove the click listener it set on the title.
   */
  private View titleView;

  public PackageViewNew_ViewBinding(PackageViewNew target) {
    // With one argument, the view itself is searched for the bound ids.
    this(target, target);
  }

  public PackageViewNew_ViewBinding(final PackageViewNew target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws when the id is absent, using the description text in its
    // message.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a fast
    // double tap does not run open twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.listView, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ll_error_layer = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.ll_error_layer, "field 'll_error_layer'", LinearLayout.class);
    target.tv_error_text = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.tv_error_text, "field 'tv_error_text'", TextView.class);
  }

  @Override
  public void unbind() {
    PackageViewNew target = this.target;
    // A second unbind throws because target is already null. target is nulled before the fields,
    // so later calls fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.listView = null;
    target.progressBar = null;
    target.ll_error_layer = null;
    target.tv_error_text = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
