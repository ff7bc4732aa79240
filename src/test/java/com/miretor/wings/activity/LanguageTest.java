/*
 * Signs in, opens the drawer's language dialog and switches from English to Arabic. It then checks
 * that the old home activity is finishing and a new one has replaced it. The choice must be stored
 * in preferences and the default locale, and the new screen's configuration and layout direction
 * must be Arabic and right-to-left.
 */
package com.miretor.wings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: the language dialog of the drawer. */
public class LanguageTest extends AppTest {

    @Test
    public void arabicIsStoredAndTheAppRestartsRightToLeft() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        // Baseline before the change: English lays out left to right.
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.getWindow().getDecorView().getLayoutDirection());

        openDrawerEntry(host, home, R.string.language_title);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // rb_eng and rb_ar act as one choice: checking Arabic must uncheck English.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_eng)).isChecked());
        host.click(dialog.findViewById(R.id.rb_ar));
        assertFalse(((RadioButton) dialog.findViewById(R.id.rb_eng)).isChecked());
        host.click(dialog.getActionButton(DialogAction.POSITIVE));

        HomeActivity restarted = host.waitFor(HomeActivity.class);
        // A new instance is required; the same activity reused with new resources would fail here.
        assertNotSame(home, restarted);
        assertTrue(home.isFinishing());
        assertEquals("ar", PreferenceUtils.getLocale());
        assertFalse(PreferenceUtils.isNotChangedLanguage());
        // Locale.getDefault is JVM-wide, so the change also reaches code outside the restarted
        // activity.
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("ar", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.getWindow().getDecorView().getLayoutDirection());
    }
}
