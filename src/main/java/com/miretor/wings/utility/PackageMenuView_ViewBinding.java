/*
 * ButterKnife binding for PackageMenuView. The constructor looks up the title, content, list and
 * progress bar in the source view, failing if any is missing or of the wrong type, and wires title
 * clicks to open. unbind undoes this, and only once.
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

public class PackageMenuView_ViewBinding implements Unbinder {
    private PackageMenuView target;
    private View titleView;

    @Override
    public void unbind() {
        PackageMenuView target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.title = null;
        target.content = null;
        target.listView = null;
        target.progressBar = null;
        // The click listener is removed as well, so the title no longer calls open on a view whose
        // fields are now null.
        this.titleView.setOnClickListener(null);
        this.titleView = null;
    }

    public PackageMenuView_ViewBinding(PackageMenuView target) {
        this(target, target);
    }

    public PackageMenuView_ViewBinding(final PackageMenuView target, View source) {
        this.target = target;
        // The title uses R.id.title, the same id as the @BindView and @OnClick on it;
        // the other views use the app's R ids.
        View view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");

        target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
        this.titleView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap
        // starts one package load rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.open(clickView);
            }
        });
        target.content = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.content, "field 'content'", LinearLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.listView, "field 'listView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }
}
