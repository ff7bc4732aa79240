/*
 * Looks up child views by id through either a View or a Window, and hides which one behind a small
 * private interface chosen by the constructor; an Activity is handled as its window. Two nested
 * listeners turn a Runnable into a click or checked-change callback and ignore the view and
 * checked state they receive.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

/**
 * A class that simplifies view finding. In case of find child
 * view of activity, it needs a reference as {@link android.view.Window} indicate that
 * and {@link android.view.View} for finding child view of view or view group.
 * To find child view, just call {@code finder.findView(R.id.some_button).}
 */
public class ViewFinder {

    /**
     * Set once by a constructor and never replaced, so all lookups go to the same View or Window.
     */
    private final FindWrapper wrapper;

    public ViewFinder(View view) {
        wrapper = new ViewWrapper(view);
    }

    public ViewFinder(Window window) {
        wrapper = new WindowWrapper(window);
    }

    public ViewFinder(Activity activity) {
        this(activity.getWindow());
    }

    /**
     * Returns whatever the wrapped View or Window finds, which is null when no view has that id.
     */
    public View findView(int resId) {
        return wrapper.findView(resId);
    }

    private interface FindWrapper {

        View findView(int resId);

        Resources getResources();
    }

    private static class WindowWrapper implements FindWrapper {

        private final Window window;

        WindowWrapper(Window window) {
            this.window = window;
        }

        @Override
        public View findView(int resId) {
            return window.findViewById(resId);
        }

        @Override
        public Resources getResources() {
            // Resources are taken from the window's context, since a Window has none of its own.
            return window.getContext().getResources();
        }
    }

    private static class ViewWrapper implements FindWrapper {

        private final View view;

        ViewWrapper(View view) {
            this.view = view;
        }

        @Override
        public View findView(int resId) {
            return view.findViewById(resId);
        }

        @Override
        public Resources getResources() {
            return view.getResources();
        }
    }

    /**
     * Runs the stored action on each click; the clicked view is not passed to it.
     */
    static class RunOnClick implements View.OnClickListener {
        Runnable action;

        RunOnClick(Runnable runnable) {
            this.action = runnable;
        }

        @Override
        public void onClick(View v) {
            this.action.run();
        }
    }

    /**
     * Runs the stored action on every change. isChecked is dropped, so an action that needs the
     * new state has to read it from the button itself.
     */
    static class RunOnCheckedChange implements CompoundButton.OnCheckedChangeListener {
        Runnable action;

        RunOnCheckedChange(Runnable runnable) {
            this.action = runnable;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.action.run();
        }
    }
}
