package com.miretor.wings.utility;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.miretor.wings.WingApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers shared by the screens: keyboard, network, phone, money formatting, device ids.
 */
public class ApiUtils {

    /** Saudi Arabia, the marketplace the app falls back to. */
    private static final Long DEFAULT_MARKET_PLACE_ID = 3L;

    private ApiUtils() {
    }

    public static Long getDefaultMarketPlaceID() {
        return DEFAULT_MARKET_PLACE_ID;
    }

    /**
     * The Android id; null or empty on devices that have none.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A stable id built from the build properties, for devices without an Android id.
     */
    public static String getFallbackDeviceId(Context context) {
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL
                + Build.PRODUCT + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view, int flags) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, flags);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) WingApplication.getApplicationCtx()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static MaterialDialog showNoInternetDialog(Activity activity) {
        return new MaterialDialog.Builder(activity)
                .content(R.string.no_internet_con)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Splits "a=1&b=2" into its decoded pairs; a key without "=" maps to "".
     */
    public static Map<String, String> parseQueryParams(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index > 0 ? pair.substring(0, index) : pair;
            String value = index > 0 ? pair.substring(index + 1) : "";
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /**
     * Two decimals with a dot, e.g. 12.5 gives "12.50".
     */
    public static String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String formatAmount(BigDecimal amount) {
        return formatAmount(amount.doubleValue());
    }

    /**
     * Rounded half up to two decimals.
     */
    public static Double roundAmount(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Makes a list inside a scroll view as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Google Play services, which the map needs, are present and usable.
     */
    public static boolean isMapAvailable(Activity activity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public static boolean isLocationGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Parses with the stored country as the region for numbers without "+"; null when unparseable.
     */
    public static Phonenumber.PhoneNumber parsePhoneNumber(String phone) {
        try {
            return PhoneNumberUtil.getInstance().parse(phone, PreferenceUtils.getCountryShortName().toUpperCase(Locale.US));
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * Dial code, without "+", of the SIM's (else the network's) country; "" when unknown.
     */
    public static String getDevicePhoneCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            return "";
        }
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.US));
        return code > 0 ? String.valueOf(code) : "";
    }

    /**
     * Clears the push notification of an order (notifications use the order id as their id).
     */
    public static void onOrderUpdated(Context context, int orderId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(orderId);
    }

    /**
     * A new camera file in the app's pictures folder, shared through the app's FileProvider
     * (authority "&lt;package&gt;.fileprovider").
     */
    public static Uri createImageUri(Context context) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), newImageName());
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * A new camera file in the public pictures folder, as a file Uri (before Android N).
     */
    public static Uri getImageUri() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, newImageName()));
    }

    private static String newImageName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
