/*
 * Checks that values stored through PreferenceUtils come back through the getters that other code
 * reads. It runs on Robolectric only, with no backend.
 */
package com.miretor.wings.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UrlProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app stores is read back under the names its readers use. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void signedInUserIsReadBackAndLogoutLeavesAnEmptyUser() throws Exception {
        // customer_id 42 is what getCustomerId must return.
        User user = new User(new JSONObject()
                .put("customer_id", 42).put("email", "ann@example.com").put("first_name", "Ann"));
        PreferenceUtils.setUser(user);
        assertEquals("ann@example.com", PreferenceUtils.getUser().getEmail());
        assertEquals(Long.valueOf(42), PreferenceUtils.getCustomerId());

        // Logging out stores null; reading back gives an empty user, not null, and id 0.
        PreferenceUtils.setUser(null);
        assertNotNull(PreferenceUtils.getUser());
        assertNull(PreferenceUtils.getUser().getEmail());
        assertEquals(Long.valueOf(0), PreferenceUtils.getCustomerId());
    }

    @Test
    public void tokenStoredAtSignInIsTheSessionId() {
        PreferenceUtils.setAuthToken("a.b.c");
        // The token saved at sign-in comes back as the session id.
        assertEquals("a.b.c", PreferenceUtils.getSessionId());
    }

    @Test
    public void storedEnvironmentPicksTheBaseUrlTheRequestsUse() {
        // With no profile number stored, the production URL is used; 2 and 3 switch it.
        assertEquals("https://prodapi.logistics.example", UrlProvider.getInstance().getUrl());
        PreferenceUtils.setProfileNumber(2);
        assertEquals("https://qaapi.logistics.example", UrlProvider.getInstance().getUrl());
        PreferenceUtils.setProfileNumber(3);
        assertEquals("https://stagingapi.logistics.example", UrlProvider.getInstance().getUrl());
    }
}
