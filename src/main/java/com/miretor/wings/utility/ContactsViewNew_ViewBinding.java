/*
 * Connects a ContactsViewNew to its inflated children. The constructor looks up each text, image
 * and row view by id, stores it in the target's fields, and wires the three rows' clicks to
 * onFirstContact, onSecondContact and onClickContact. unbind undoes all of this and may run only
 * once.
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

public class ContactsViewNew_ViewBinding implements Unbinder {
  private ContactsViewNew target;

  private View viewRl1;

  private View viewRl2;

  private View viewRl3;

  /**
   * A ContactsViewNew is itself the root of its rows, so it serves as both the target and the
   * search root.
   */
  public ContactsViewNew_ViewBinding(ContactsViewNew target) {
    this(target, target);
  }

  public ContactsViewNew_ViewBinding(final ContactsViewNew target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is absent or has the wrong type;
    // the quoted text only feeds that message.
    target.tvLocation1 = Utils.findRequiredViewAsType(source, R.id.tv_location1, "field 'tvLocation1'", TextView.class);
    target.tvLocation2 = Utils.findRequiredViewAsType(source, R.id.tv_location2, "field 'tvLocation2'", TextView.class);
    target.tvLocation3 = Utils.findRequiredViewAsType(source, R.id.tv_location3, "field 'tvLocation3'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_c1, "field 'tvName1'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_c2, "field 'tvName2'", TextView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_c3, "field 'tvName3'", TextView.class);
    target.ci1 = Utils.findRequiredViewAsType(source, R.id.ci1, "field 'ci1'", ImageView.class);
    target.ci2 = Utils.findRequiredViewAsType(source, R.id.ci2, "field 'ci2'", ImageView.class);
    target.ci3 = Utils.findRequiredViewAsType(source, R.id.ci3, "field 'ci3'", ImageView.class);
    // Row views are kept so that unbind can later remove their click listeners. The debouncing
    // listener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.rl1, "field 'rl1' and method 'onFirstContact'");
    target.rl1 = Utils.castView(view, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    viewRl1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstContact(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl2, "field 'rl2' and method 'onSecondContact'");
    target.rl2 = Utils.castView(view, R.id.rl2, "field 'rl2'", RelativeLayout.class);
    viewRl2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecondContact(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl3, "field 'rl3' and method 'onClickContact'");
    target.rl3 = Utils.castView(view, R.id.rl3, "field 'rl3'", RelativeLayout.class);
    viewRl3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of touching null fields. Nulling the
   * view fields and removing the listeners leaves no references from the rows back to the target.
   */
  @Override
  public void unbind() {
    ContactsViewNew target = this.target;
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

    viewRl1.setOnClickListener(null);
    viewRl1 = null;
    viewRl2.setOnClickListener(null);
    viewRl2 = null;
    viewRl3.setOnClickListener(null);
    viewRl3 = null;
  }
}
