/*
 * Exercises the promotions screen and the popup for new promo codes: startAtHome clears the app's
 * promotions-loaded flag, signs in and waits for home, and opening a drawer entry then lets the
 * app fetch codes. Codes not in the stored list bring up a popup whose positive button opens the
 * promotions pager; a page's reward button stores its code and returns to the home fragment.
 * Clearing the flag again makes the next drawer entry fetch once more.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.WingApplication;
import com.miretor.wings.host.Host;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: the customer's promotions, their reward and the popup for new codes. */
public class PromotionsFragmentTest extends AppTest {

    private Host host;
    private HomeActivity home;

    /**
     * The customer's id from the backend's record for EMAIL, used to attach promo codes.
     */
    private long customerId() {
        return backend.customer(EMAIL).optLong("customer_id");
    }

    private void startAtHome() {
        // The load time is kept for the process, which each test starts afresh.
        ((WingApplication) RuntimeEnvironment.getApplication()).setPromotionsLoaded(false);
        host = start();
        signIn(host, EMAIL, PASSWORD);
        home = host.waitFor(HomeActivity.class);
    }

    /**
     * The fragment in the home screen's main container, which changes as drawer entries are
     * opened.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container);
    }

    @Test
    public void newCodesOpenThePopupWhosePagesGiveTheRewardForTheNextBooking() {
        backend.addPromo(customerId(), "WELCOME10", "Welcome", "percent_discount", 10);
        backend.addPromo(customerId(), "SPRING5", "Spring", "absolute_discount", 5);
        startAtHome();

        // Opening a drawer entry lets the app fetch codes; two unseen codes bring up the popup,
        // and its positive button opens the promotions screen.
        openDrawerEntry(host, home, R.string.about_anymove);
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        host.click(popup.getActionButton(DialogAction.POSITIVE));

        View promotions = shown().getView();
        ViewPager pager = promotions.findViewById(R.id.promotions_view_pager);
        // One pager page and one pagination dot for each code.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) promotions.findViewById(R.id.promotions_pagination)).getChildCount());
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The page title shows the promotion's name in upper case.
        assertEquals("WELCOME", ((TextView) first.getView().findViewById(R.id.promotion_title)).getText().toString());

        // The reward button confirms with a toast, stores the code for the next booking and brings
        // back the home fragment.
        host.click(first.getView().findViewById(R.id.get_reward_button));
        assertEquals("\"WELCOME10\" promo code has been applied.", ShadowToast.getTextOfLatestToast());
        assertEquals("WELCOME10", PreferenceUtils.getPromoCode().getCode());
        assertEquals(HomeFragmentNew.class, shown().getClass());
    }

    @Test
    public void thePopupComesOnlyForCodesNotSeenAtTheLastVisit() {
        backend.addPromo(customerId(), "WELCOME10", "Welcome", "percent_discount", 10);
        startAtHome();
        openDrawerEntry(host, home, R.string.about_anymove);
        Dialog first = ShadowDialog.getLatestDialog();
        // Dismissing the popup still records the codes as seen.
        host.click(((MaterialDialog) first).getActionButton(DialogAction.NEGATIVE));

        // An hour later the codes are fetched again: the same ones bring no popup, a new one does.
        ((WingApplication) home.getApplication()).setPromotionsLoaded(false);
        openDrawerEntry(host, home, R.string.settings);
        // The latest dialog is still the first one, so the repeated fetch brought no popup.
        assertSame(first, ShadowDialog.getLatestDialog());

        backend.addPromo(customerId(), "SPRING5", "Spring", "absolute_discount", 5);
        ((WingApplication) home.getApplication()).setPromotionsLoaded(false);
        openDrawerEntry(host, home, R.string.about_anymove);
        assertFalse(first == ShadowDialog.getLatestDialog());
        // The stored seen codes are joined with commas; a leading comma, if any, is dropped before
        // comparing.
        assertEquals("WELCOME10,SPRING5", PreferenceUtils.getPromoCodeList().replaceFirst("^,", ""));
    }

    @Test
    public void withoutPromotionsTheScreenSaysSo() {
        startAtHome();
        // With no codes the promotions screen shows its empty message, no retry button and no
        // pager.
        openDrawerEntry(host, home, R.string.promotions);
        View promotions = shown().getView();
        assertEquals(home.getString(R.string.you_dont_have_promotions),
                ((TextView) promotions.findViewById(R.id.error_text)).getText().toString());
        assertEquals(View.GONE, promotions.findViewById(R.id.try_again_button).getVisibility());
        assertEquals(View.GONE, promotions.findViewById(R.id.view_pager_layout).getVisibility());
    }
}
