/*
 * Signs in and opens three drawer entries in turn. About is checked through its text view, with
 * its web view hidden. Customer support and share do not open screens in the app; they leave
 * chooser intents that the host records in the order they were sent.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;

import org.junit.Test;

/** Job: about, share and support from the drawer. */
public class AboutFragmentTest extends AppTest {

    @Test
    public void aboutShowsItsTextShareAndSupportHandTheirTextsToOtherApps() throws Exception {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);

        openDrawerEntry(host, home, R.string.about_anymove);
        View about = home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container).getView();
        assertEquals(home.getString(R.string.about_text), ((TextView) about.findViewById(R.id.about)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.webViewAbout).getVisibility());

        openDrawerEntry(host, home, R.string.customer_support);
        // Support sends a chooser, and the ACTION_SENDTO mail intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent chooser = host.outsideIntents().get(0);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Send email...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.fromParts("mailto", home.getString(R.string.support_email), null), mail.getData());
        // The subject ends with the installed versionName, so it is read from the package manager
        // instead of being fixed in the test.
        String version = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
        assertEquals("Feedback on Android app version - v" + version, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        openDrawerEntry(host, home, R.string.share_app);
        // Index 1, because the support chooser is still at index 0.
        chooser = host.outsideIntents().get(1);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.app_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
