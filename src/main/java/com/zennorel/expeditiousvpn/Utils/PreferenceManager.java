/*
 * Serves as the app's Application object and as a static store for settings. onCreate opens the
 * private preferences file, and each static getter and setter then reads or writes one key in it,
 * so none of them may run before the application's onCreate. Setters use apply, which writes in
 * the background. Public static screen metrics feed the scaling helpers, which turn sizes meant
 * for the reference width into sizes for this screen.
 */
package com.zennorel.expeditiousvpn.Utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.anchorfree.hydrasdk.HydraSdk;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The application, and the app's settings, kept in SharedPreferences so that they last between
 * starts.
 */
public class PreferenceManager extends Application {

    /** Sizes given to scaleSize and scaleTextSize are for a screen this many pixels wide. */
    private static final float REFERENCE_WIDTH = 720f;

    public static Typeface typeface = Typeface.DEFAULT;
    /**
     * Starts at 0, which makes scaleSize and scaleTextSize return 0 until it is assigned.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Null until onCreate runs; every static accessor below dereferences it.
     */
    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("expeditiousvpn", MODE_PRIVATE);
    }

    /** Starts the VPN SDK with the backend's host and the carrier. */
    public void setCredentials(String hostUrl, String carrierId) {
        HydraSdk.init(this, hostUrl, carrierId);
    }

    /**
     * An absent key gives the default "[]" and so an empty array; stored text that is not a JSON
     * array also gives an empty array instead of an exception.
     */
    public static JSONArray getConnectionHistory() {
        try {
            return new JSONArray(preferences.getString("connectionHistory", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Replaces the whole stored list with the array's JSON text, so callers read, change and save
     * back the full history.
     */
    public static void saveConnectionHistory(JSONArray history) {
        preferences.edit().putString("connectionHistory", history.toString()).apply();
    }

    public static boolean isSubscribed() {
        return preferences.getBoolean("subscribed", false);
    }

    public static void setSubscribed(boolean subscribed) {
        preferences.edit().putBoolean("subscribed", subscribed).apply();
    }

    public static String getSubscriptionSku() {
        return preferences.getString("subscriptionSku", "");
    }

    public static void setSubscriptionSku(String sku) {
        preferences.edit().putString("subscriptionSku", sku).apply();
    }

    /**
     * 0 when no purchase time was ever stored.
     */
    public static long getPurchaseTime() {
        return preferences.getLong("purchaseTime", 0L);
    }

    public static void setPurchaseTime(long millis) {
        preferences.edit().putLong("purchaseTime", millis).apply();
    }

    public static boolean isRemoveAds() {
        return preferences.getBoolean("removeAds", false);
    }

    public static void setRemoveAds(boolean removeAds) {
        preferences.edit().putBoolean("removeAds", removeAds).apply();
    }

    /**
     * Shares the "rated" key with setRated despite the different name.
     */
    public static boolean isAppRated() {
        return preferences.getBoolean("rated", false);
    }

    public static void setRated(boolean rated) {
        preferences.edit().putBoolean("rated", rated).apply();
    }

    /**
     * Uses the system display density, e.g. 16 dp at density 2.0 gives 32 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A size given for the reference screen width, scaled to this screen's width. */
    public static int scaleSize(int size) {
        // The int product size * screenWidth is computed before the float division, e.g. size 40
        // on a 1080-pixel-wide screen gives 43200 / 720 = 60.
        return Math.round(size * screenWidth / REFERENCE_WIDTH);
    }

    /**
     * Same formula as scaleSize without rounding, e.g. size 15 on a 1080-pixel-wide screen gives
     * 22.5.
     */
    public static float scaleTextSize(int size) {
        return size * screenWidth / REFERENCE_WIDTH;
    }
}
