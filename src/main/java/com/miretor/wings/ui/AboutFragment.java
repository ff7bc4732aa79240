/*
 * Dialog that shows the app's about text: it inflates the about layout, hides its WebView and
 * shows the text container, filling the TextView from the about_text string resource.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;

public class AboutFragment extends DialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root's layout params in the layout file are not applied against
        // the dialog's container.
        View view = inflater.inflate(R.layout.about_view, null);

        return view ;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        TextView tv = (TextView) view.findViewById(R.id.about);
        WebView webView = (WebView) view.findViewById(R.id.webViewAbout);
        LinearLayout llAboutTextView = (LinearLayout) view.findViewById(R.id.llAboutTextView);

        // Only the text path is used here; the WebView stays hidden and never loads anything.
        webView.setVisibility(View.GONE);
        llAboutTextView.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.about_text));
    }
}
