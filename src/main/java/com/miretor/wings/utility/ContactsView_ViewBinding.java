/*
 * Finds a ContactsView's three name labels, three location labels, three images and three row
 * layouts by id, and assigns them to its fields. It wires each row to a click handler on the
 * target, and unbind undoes all of this. The constructor throws if any id is missing or has the
 * wrong view type. Each row view is kept in a field so unbind can detach its listener. unbind may
 * run only once, because it clears the target reference first and throws if it is already null.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class ContactsView_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private ContactsView target;

  /**
   * Kept only so unbind can remove the click listener from this row after the target's fields are
   * cleared.
   */
  private View rl1View;

  private View rl2View;

  private View rl3View;

  public ContactsView_ViewBinding(ContactsView target) {
    // The target is also the view searched for ids, so its own layout must already hold every
    // bound id.
    this(target, target);
  }

  public ContactsView_ViewBinding(final ContactsView target, View source) {
    this.target = target;

    View view;
    target.tvLocation1 = Utils.findRequiredViewAsType(source, R.id.tv_location1, "field 'tvLocation1'", TextView.class);
    target.tvLocation2 = Utils.findRequiredViewAsType(source, R.id.tv_location2, "field 'tvLocation2'", TextView.class);
    target.tvLocation3 = Utils.findRequiredViewAsType(source, R.id.tv_location3, "field 'tvLocation3'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_c1, "field 'tvName1'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_c2, "field 'tvName2'", TextView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_c3, "field 'tvName3'", TextView.class);
    target.ci1 = Utils.findRequiredViewAsType(source, R.id.ci1, "field 'ci1'", ImageView.class);
    target.ci2 = Utils.findRequiredViewAsType(source, R.id.ci2, "field 'ci2'", ImageView.class);
    target.ci3 = Utils.findRequiredViewAsType(source, R.id.ci3, "field 'ci3'", ImageView.class);
    // One lookup serves both the field and the click handler, and the description string appears
    // in the exception if the id is absent.
    view = Utils.findRequiredView(source, R.id.rl1, "field 'rl1' and method 'onFirstContact'");
    target.rl1 = Utils.castView(view, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    rl1View = view;
    // Butter Knife's debouncing listener drops a click that follows another before it has been
    // handled, so a fast double tap runs onFirstContact once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstContact(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl2, "field 'rl2' and method 'onSecondContact'");
    target.rl2 = Utils.castView(view, R.id.rl2, "field 'rl2'", RelativeLayout.class);
    rl2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecondContact(p0);
      }
    });
    // The third row forwards to onClickContact, not to a method named after its position.
    view = Utils.findRequiredView(source, R.id.rl3, "field 'rl3' and method 'onClickContact'");
    target.rl3 = Utils.castView(view, R.id.rl3, "field 'rl3'", RelativeLayout.class);
    rl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactsView target = this.target;
    // The reference is read into a local first, so the fields can still be cleared after
    // this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation1 = null;
    target.tvLocation2 = null;
    target.tvLocation3 = null;
    target.tvName1 = null;
    target.tvName2 = null;
    target.tvName3 = null;
    target.ci1 = null;
    target.ci2 = null;
    target.ci3 = null;
    target.rl1 = null;
    target.rl2 = null;
    target.rl3 = null;

    // Removing the listener drops the anonymous class that holds the target, so the row no longer
    // refers to it.
    rl1View.setOnClickListener(null);
    rl1View = null;
    rl2View.setOnClickListener(null);
    rl2View = null;
    rl3View.setOnClickListener(null);
    rl3View = null;
  }
}
