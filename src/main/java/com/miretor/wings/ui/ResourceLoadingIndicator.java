/*
 * Loading footer for a HeaderFooterListAdapter: a list item showing the given text, which setList
 * attaches and setVisible later adds or removes.
 */
package com.miretor.wings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.awsal.customer.R;

public class ResourceLoadingIndicator {

	private final View loadingView;
	private final TextView textView;
	private boolean visible;

	private HeaderFooterListAdapter adapter;

	public ResourceLoadingIndicator(final Context context, @StringRes final int resId) {
		loadingView = LayoutInflater.from(context).inflate(R.layout.loading_item, null);
		textView = (TextView) loadingView.findViewById(R.id.tv_loading);
		textView.setText(resId);
	}

	public ResourceLoadingIndicator setList(final HeaderFooterListAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.addFooter(loadingView);
		visible = true;

		return this;
	}

	public ResourceLoadingIndicator setVisible(final boolean visible) {
		// The footer is added or removed only when visibility actually changes after setList, so
		// repeated calls don't add it twice; before setList, only the flag is stored.
		if (this.visible != visible && adapter != null) {
			if (visible) {
				adapter.addFooter(loadingView);
			} else {
				adapter.removeFooter(loadingView);
			}
		}
		this.visible = visible;

		return this;
	}
}
