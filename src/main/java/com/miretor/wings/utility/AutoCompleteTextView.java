package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Search field whose suggestions appear in a list on the screen instead of a drop-down popup.
 * Suggestions are filtered only while auto-completion is enabled; with dynamic auto-completion
 * every change of the text filters again, however short it is.
 */
public class AutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private ListView listView;
    private boolean autoCompletionEnabled;
    private boolean autoCompletionDynamic;

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAutoCompletionEnabled(boolean enabled) {
        this.autoCompletionEnabled = enabled;
    }

    public void setAutoCompletionDynamic(boolean dynamic) {
        this.autoCompletionDynamic = dynamic;
    }

    @Override
    public boolean enoughToFilter() {
        return autoCompletionDynamic || super.enoughToFilter();
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (autoCompletionEnabled)
            super.performFiltering(text, keyCode);
    }

    @Override
    public void showDropDown() {
        if (listView != null) {
            listView.setVisibility(VISIBLE);
            return;
        }
        super.showDropDown();
    }
}
