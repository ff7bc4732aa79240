/*
 * Reads and writes the app's settings and sign-in state in the default shared preferences of the
 * application context. Plain values go straight through typed getters and setters, each with its
 * own default for a missing key. Objects such as the user, settings, country, promo code and map
 * provider pass through putObject and getObject as Gson JSON. Writes use apply, so they show in
 * memory at once and reach disk in the background. Every member is static and the constructor is
 * private.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.MapProvider;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.ui.international.CountryInterItem;

/**
 * Static access to the app's default shared preferences. Objects are kept as Gson JSON.
 */
public class PreferenceUtils {

    /**
     * These strings are the stored key names. Renaming one leaves values saved under the old name
     * unreadable by its getter.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_SETTINGS = "marketplace_settings";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_ACCOUNT_FLAG = "account_flag";
    private static final String KEY_GUEST_MODE = "guest_mode";
    private static final String KEY_VERIFIED = "user_verified";
    private static final String KEY_PASSWORD = "encrypted_password";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_TEMP_DATA = "temp_data";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_COUNTRY_SHORT_NAME = "country_short_name";
    private static final String KEY_CURRENCY_CODE = "currency_code";
    private static final String KEY_DECIMAL_POINT = "decimal_point";
    private static final String KEY_MARKETPLACE_ID = "marketplace_id";
    private static final String KEY_PUBLIC_MARKETPLACE_ID = "public_marketplace_id";
    private static final String KEY_OLD_MARKETPLACE_ID = "old_marketplace_id";
    private static final String KEY_MARKETPLACE_RESTRICTED = "marketplace_restricted";
    private static final String KEY_CREDIT_MERCHANT = "credit_merchant";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_NOT_CHANGED_LANGUAGE = "not_changed_language";
    private static final String KEY_LANGUAGE_SYNC = "language_sync_enabled";
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_PROFILE_NUMBER = "profile_number";
    private static final String KEY_PROMO_CODE = "promo_code";
    private static final String KEY_PROMO_CODE_LIST = "promo_code_list";
    private static final String KEY_FIRST_FREE_AVAILABLE = "first_free_available";
    private static final String KEY_PUSH_NOTIFICATION = "push_notification";
    private static final String KEY_SMS_RECEIVE = "sms_receive";
    private static final String KEY_DEVICE_REGISTERED = "device_registered";
    private static final String KEY_GCM_REG_ID = "gcm_reg_id";
    private static final String KEY_MAP_PROVIDER = "map_provider";
    private static final String KEY_SHOW_INTRO = "show_intro";

    /**
     * Gson keeps no state between calls, so one shared instance serves every object key.
     */
    private static final Gson gson = new Gson();

    private PreferenceUtils() {
    }

    /**
     * Uses the application context, so callers need not pass one. Every key lives in one file.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(WingApplication.getApplicationCtx());
    }

    private static void putObject(String key, Object value) {
        // Storing null removes the key, so the matching getter returns null again instead of
        // parsing the JSON text "null".
        if (value == null) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, gson.toJson(value)).apply();
        }
    }

    private static <T> T getObject(String key, Class<T> type) {
        // A missing key gives null. Stored text that is not valid JSON for the type makes Gson
        // throw rather than return null.
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    /**
     * An empty User with zero balances (what the drawer shows a guest) when none is stored.
     */
    public static User getUser() {
        User user = getObject(KEY_USER, User.class);
        // Balances are kept as strings, hence "0" rather than a number.
        if (user == null) {
            user = new User();
            user.setTotalBalance("0");
            user.setAvailableBalance("0");
        }
        return user;
    }

    public static void setUser(User user) {
        putObject(KEY_USER, user);
    }

    public static Long getCustomerId() {
        // A user without an id, including the blank guest User from getUser, yields 0L; a stored
        // id of 17 yields 17L.
        Integer customerId = getUser().getCustomerId();
        return customerId != null ? customerId.longValue() : 0L;
    }

    public static SettingsItem getUserSettings() {
        // Reads the key that saveMarketplaceSettings writes, and returns null until that has run.
        return getObject(KEY_SETTINGS, SettingsItem.class);
    }

    public static void saveMarketplaceSettings(SettingsItem settings) {
        putObject(KEY_SETTINGS, settings);
    }

    /**
     * The token stored at sign-in; it is the session id of the API.
     */
    public static String getSessionId() {
        // Reads the value setAuthToken stores, and returns "" when none is stored.
        return getPreferences().getString(KEY_AUTH_TOKEN, "");
    }

    public static void setAuthToken(String token) {
        // A null token removes the key, so getSessionId falls back to "".
        getPreferences().edit().putString(KEY_AUTH_TOKEN, token).apply();
    }

    public static void setLoggedIn(boolean loggedIn) {
        getPreferences().edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public static void setAccountFlag(boolean flag) {
        getPreferences().edit().putBoolean(KEY_ACCOUNT_FLAG, flag).apply();
    }

    public static void setGuestMode(boolean guestMode) {
        getPreferences().edit().putBoolean(KEY_GUEST_MODE, guestMode).apply();
    }

    public static boolean isUserVerified() {
        // False until setVerified(true) is stored.
        return getPreferences().getBoolean(KEY_VERIFIED, false);
    }

    public static void setVerified(boolean verified) {
        getPreferences().edit().putBoolean(KEY_VERIFIED, verified).apply();
    }

    public static void saveEncryptedPassword(String encryptedPassword) {
        // Stored exactly as passed; getEncryptedPassword returns null until this has run.
        getPreferences().edit().putString(KEY_PASSWORD, encryptedPassword).apply();
    }

    public static String getEncryptedPassword() {
        return getPreferences().getString(KEY_PASSWORD, null);
    }

    public static void saveEmail(String email) {
        getPreferences().edit().putString(KEY_EMAIL, email).apply();
    }

    public static void saveTempData(String data) {
        getPreferences().edit().putString(KEY_TEMP_DATA, data).apply();
    }

    /**
     * Takes the receiver's context, since a broadcast may arrive before any screen is open.
     */
    public static void saveReferrer(Context context, String referrer) {
        // Writes to the same default preferences file that getPreferences reads, reached through
        // the given context instead.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_REFERRER, referrer).apply();
    }

    /**
     * Null when no country has been chosen.
     */
    public static CountryInterItem getUserCountry() {
        return getObject(KEY_COUNTRY, CountryInterItem.class);
    }

    public static void setCountry(CountryInterItem country) {
        putObject(KEY_COUNTRY, country);
    }

    /**
     * Id of the stored country, 0 when none.
     */
    public static long getCountryId() {
        CountryInterItem country = getUserCountry();
        // Guards both a missing country and a stored country without an id, since unboxing a null
        // id would throw.
        if (country == null || country.getCountryId() == null) {
            return 0;
        }
        return country.getCountryId();
    }

    /**
     * The centre of the stored country; 0,0 when none is stored.
     */
    public static Location getLocation() {
        // A new Location starts at latitude and longitude 0, which is where the no-country result
        // comes from. The empty provider name is needed only to construct it.
        Location location = new Location("");
        CountryInterItem country = getUserCountry();
        if (country != null) {
            location.setLatitude(country.getLatitude());
            location.setLongitude(country.getLongitude());
        }
        return location;
    }

    public static String getCountryShortName() {
        return getPreferences().getString(KEY_COUNTRY_SHORT_NAME, "");
    }

    public static void setCountryShortName(String shortName) {
        getPreferences().edit().putString(KEY_COUNTRY_SHORT_NAME, shortName).apply();
    }

    public static String getCurrencyCode() {
        return getPreferences().getString(KEY_CURRENCY_CODE, "");
    }

    public static void setCurrencyCode(String currencyCode) {
        getPreferences().edit().putString(KEY_CURRENCY_CODE, currencyCode).apply();
    }

    public static void setDecimalPoint(int decimalPoint) {
        getPreferences().edit().putInt(KEY_DECIMAL_POINT, decimalPoint).apply();
    }

    /**
     * 0 when no marketplace is chosen.
     */
    public static Long getMarketplaceId() {
        // Stored as a long even though setMarketPlaceId takes an int, so this key must always be
        // read with getLong; getInt on it would throw.
        return getPreferences().getLong(KEY_MARKETPLACE_ID, 0L);
    }

    public static void setMarketPlaceId(int marketplaceId) {
        // The int widens to long on write, for example 42 becomes 42L, to match getMarketplaceId.
        getPreferences().edit().putLong(KEY_MARKETPLACE_ID, marketplaceId).apply();
    }

    public static void setPublicMarketPlaceId(int marketplaceId) {
        // Kept as a long like the main marketplace id.
        getPreferences().edit().putLong(KEY_PUBLIC_MARKETPLACE_ID, marketplaceId).apply();
    }

    /**
     * The marketplace id kept by setOldMarketPlaceId, the app default until one is kept.
     */
    public static Long getDefaultMarketplaceId() {
        // The fallback is computed on every read, even when an id is stored.
        return getPreferences().getLong(KEY_OLD_MARKETPLACE_ID, ApiUtils.getDefaultMarketPlaceID());
    }

    public static void setOldMarketPlaceId(Long marketplaceId) {
        // marketplaceId must be non-null, because it is unboxed for putLong.
        getPreferences().edit().putLong(KEY_OLD_MARKETPLACE_ID, marketplaceId).apply();
    }

    public static boolean isMarketplaceRestricted() {
        return getPreferences().getBoolean(KEY_MARKETPLACE_RESTRICTED, false);
    }

    public static void setCreditMerchant(boolean creditMerchant) {
        getPreferences().edit().putBoolean(KEY_CREDIT_MERCHANT, creditMerchant).apply();
    }

    /**
     * The language code, "en" until one is stored.
     */
    public static String getLocale() {
        return getPreferences().getString(KEY_LOCALE, "en");
    }

    public static void setLocale(String locale) {
        getPreferences().edit().putString(KEY_LOCALE, locale).apply();
    }

    /**
     * True while the user has not picked a language, so the system one is followed.
     */
    public static boolean isNotChangedLanguage() {
        return getPreferences().getBoolean(KEY_NOT_CHANGED_LANGUAGE, true);
    }

    public static void setNotChangedLanguage(boolean notChanged) {
        getPreferences().edit().putBoolean(KEY_NOT_CHANGED_LANGUAGE, notChanged).apply();
    }

    public static boolean isLanguageSyncEnabled() {
        return getPreferences().getBoolean(KEY_LANGUAGE_SYNC, false);
    }

    /**
     * 1 means no pending order.
     */
    public static Long getOrderId() {
        return getPreferences().getLong(KEY_ORDER_ID, 1L);
    }

    public static void setOrderId(Long orderId) {
        // orderId must be non-null, because it is unboxed for putLong. Storing 1 restores the
        // no-pending-order state that getOrderId reports.
        getPreferences().edit().putLong(KEY_ORDER_ID, orderId).apply();
    }

    /**
     * Server profile: 1 live, 2 QA, 3 staging.
     */
    public static Integer getProfileNumber() {
        return getPreferences().getInt(KEY_PROFILE_NUMBER, 1);
    }

    public static void setProfileNumber(int profileNumber) {
        getPreferences().edit().putInt(KEY_PROFILE_NUMBER, profileNumber).apply();
    }

    public static PromoCod getPromoCode() {
        return getObject(KEY_PROMO_CODE, PromoCod.class);
    }

    public static void setPromoCode(PromoCod promoCode) {
        // A null code removes the key, so getPromoCode returns null again.
        putObject(KEY_PROMO_CODE, promoCode);
    }

    /**
     * Comma-separated codes already shown, "" when none.
     */
    public static String getPromoCodeList() {
        return getPreferences().getString(KEY_PROMO_CODE_LIST, "");
    }

    public static void setPromoCodeList(String promoCodeList) {
        // Stored as given; nothing here splits or joins the codes.
        getPreferences().edit().putString(KEY_PROMO_CODE_LIST, promoCodeList).apply();
    }

    public static boolean isFirstFreeAvailable() {
        // True until false is stored, so a fresh install starts with it available.
        return getPreferences().getBoolean(KEY_FIRST_FREE_AVAILABLE, true);
    }

    public static void setFirstFreeAvailable(boolean available) {
        getPreferences().edit().putBoolean(KEY_FIRST_FREE_AVAILABLE, available).apply();
    }

    public static boolean getPushNotification() {
        // Defaults to true, so notifications count as on until turned off.
        return getPreferences().getBoolean(KEY_PUSH_NOTIFICATION, true);
    }

    public static void setPushNotification(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_PUSH_NOTIFICATION, enabled).apply();
    }

    public static boolean getSMSReceive() {
        // Defaults to true, like the push setting.
        return getPreferences().getBoolean(KEY_SMS_RECEIVE, true);
    }

    public static void setSMSReceive(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_SMS_RECEIVE, enabled).apply();
    }

    public static void setDeviceRegistered(boolean registered) {
        getPreferences().edit().putBoolean(KEY_DEVICE_REGISTERED, registered).apply();
    }

    public static String getGcmRegId() {
        // Returns "" until a registration id has been saved.
        return getPreferences().getString(KEY_GCM_REG_ID, "");
    }

    public static void setGcmRegId(String regId) {
        getPreferences().edit().putString(KEY_GCM_REG_ID, regId).apply();
    }

    /**
     * Null until setMapProvider has stored one.
     */
    public static MapProvider getMapKey() {
        // Reads the same key that setMapProvider writes.
        return getObject(KEY_MAP_PROVIDER, MapProvider.class);
    }

    public static void setMapProvider(MapProvider mapProvider) {
        // A null provider removes the key, and getMapKey returns null again.
        putObject(KEY_MAP_PROVIDER, mapProvider);
    }

    public static boolean shouldShowIntro() {
        // Defaults to false, so the intro shows only after setShowIntro(true) has been stored.
        return getPreferences().getBoolean(KEY_SHOW_INTRO, false);
    }

    public static void setShowIntro(boolean show) {
        getPreferences().edit().putBoolean(KEY_SHOW_INTRO, show).apply();
    }
}
