/*
 * Makes a LinearLayout act as a checkable item. While checked, it adds the platform's
 * state_checked to its drawable state so state-list backgrounds can react, and each change is
 * pushed down to every Checkable descendant. All changes go through setChecked, including toggle,
 * and setChecked does nothing when the value is already set.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLayout extends LinearLayout implements Checkable {
	private boolean checked;
	/**
	 * The single state merged into the drawable state while the layout is checked.
	 */
	private static final int[] checkedStateSet = {
		android.R.attr.state_checked
	};

	public CheckableLayout(Context context) {
		super(context, null);
	}

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public CheckableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override public boolean isChecked() {
		return checked;
	}

	@Override public void setChecked(boolean checked) {
		// The early return skips a redundant redraw and a full walk of the child tree when the
		// value does not change.
		if (this.checked == checked) return;
		this.checked = checked;
		refreshDrawableState();
		setCheckedChild(this);
	}

	@Override protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so mergeDrawableStates has room to add state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedStateSet);
		}
		return drawableState;
	}

	@Override public void toggle() {
		setChecked(!checked);
	}

	// Propagates the checked state to all checkable descendants
	private void setCheckedChild(ViewGroup parent) {
		// Walks the tree depth-first. A child that is both Checkable and a ViewGroup is set first
		// and then descended into.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View childView = parent.getChildAt(i);
			if (childView instanceof Checkable) {
				((Checkable) childView).setChecked(checked);
			}
			if (childView instanceof ViewGroup) {
				setCheckedChild((ViewGroup) childView);
			}
		}
	}
}
