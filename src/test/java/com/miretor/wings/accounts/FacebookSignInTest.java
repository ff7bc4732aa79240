/*
 * Covers the two Facebook paths from the sign-in screen. facebookGrants builds the access token
 * and login result that Facebook's login would return, and delivers them to the calling activity
 * as an activity result. A user whose Facebook id is linked then lands signed in on home. An
 * unknown one goes to the Facebook registration form, where a phone code is picked by searching
 * the code list. The test then checks the customer the backend holds.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.awsal.customer.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job: sign in and sign up with Facebook, from the token Facebook's login hands over. */
public class FacebookSignInTest extends AppTest {

    /** Facebook's part: its login activity returns a granted token to the sign-in screen. */
    private static void facebookGrants(Host host, Activity caller, String token, String userId) {
        // Only the email permission is involved. The same set goes into both the token and the
        // request.
        Set<String> email = Collections.singleton("email");
        // The token expires an hour from now and counts as refreshed now, so it is current.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId, email, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000L),
                new Date(), null);
        // The request carries fixed ids, and the result below is built from this request.
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, email,
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth-1");
        // The result travels back in this extra of the activity result.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createTokenResult(request, accessToken));
        // Uses the request code of the SDK's Login offset, so the sign-in screen's Facebook
        // callback receives the result.
        shadowOf(caller).callOnActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                Activity.RESULT_OK, data);
        // Runs the work the result starts, such as the backend sign-in.
        host.run();
    }

    /** The SDK's requests to Facebook (the "me" request for the e-mail) reach no one here and fail. */
    private static void facebookOffline() {
        // Gives the SDK its own thread pool for its background requests.
        FacebookSdk.setExecutor(Executors.newCachedThreadPool());
    }

    private static String accountName() {
        // Index 0 expects an account to exist and throws if there is none.
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.awsal.customer")[0].name;
    }

    @Test
    public void aLinkedFacebookUserIsSignedIn() {
        backend.addFacebookUser("fb-ann", "10001", "Ann", "Lee");
        backend.linkFacebook(EMAIL, "10001");
        Host host = start();
        facebookGrants(host, host.waitFor(LoginActivity.class), "fb-ann", "10001");
        host.waitFor(HomeActivity.class);
        assertEquals(EMAIL, accountName());
    }

    @Test
    public void aNewFacebookUserSignsUpOnTheFacebookForm() throws Exception {
        backend.addFacebookUser("fb-carl", "10002", "Carl", "Moss");
        backend.addMarketplaceWithoutCountry(7, "Worldwide", "USD");
        // Marketplace 7 is fourth in the supported list, and the spinner below shows it at index
        // 3.
        backend.setSupportedMarketplaces(1, 3, 18, 7);
        facebookOffline();
        Host host = start();
        facebookGrants(host, host.waitFor(LoginActivity.class), "fb-carl", "10002");
        FacebookRegistrationActivity form = host.waitFor(FacebookRegistrationActivity.class);
        assertEquals("Worldwide", ((Spinner) form.findViewById(R.id.countryList)).getAdapter().getItem(3).toString());
        // The first name comes from the Facebook user set up on the backend. The last name, e-mail
        // and phone are typed below.
        assertEquals("Carl", ((EditText) form.findViewById(R.id.et_full_name)).getText().toString());

        ((EditText) form.findViewById(R.id.et_last_name)).setText("Moss");
        ((EditText) form.findViewById(R.id.et_login)).setText("carl@example.com");
        ((EditText) form.findViewById(R.id.et_phone)).setText("791234567");
        host.click(form.findViewById(R.id.etPhoneCode));
        PhoneCodeListActivity codes = host.waitFor(PhoneCodeListActivity.class);
        Toolbar toolbar = codes.findViewById(R.id.screen_default_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("jord", false);
        host.run();
        ListView list = codes.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Position 0 is the only entry left after filtering. Choosing it returns to the form.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.waitFor(FacebookRegistrationActivity.class);
        assertEquals("962", ((EditText) form.findViewById(R.id.etPhoneCode)).getText().toString());
        host.click(form.findViewById(R.id.btn_register));
        host.waitFor(HomeActivity.class);

        assertEquals("carl@example.com", accountName());
        // The stored phone joins +, the chosen code 962 and the typed 791234567.
        assertEquals("+962791234567", backend.customer("carl@example.com").getString("phone"));
        assertEquals("Carl", backend.customer("carl@example.com").getString("first_name"));
    }
}
