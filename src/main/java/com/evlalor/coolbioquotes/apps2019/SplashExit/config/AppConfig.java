/*
 * Keeps process-wide static state for the splash and exit screens. Its public fields hold the
 * server addresses, plus the app lists and links that loaders fill and screens read; tests replace
 * these fields before each run. The static helpers wrap the default SharedPreferences for cached
 * JSON replies and boolean flags, check connectivity, and load the title font from assets.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;

import java.util.ArrayList;

/**
 * Shared settings and state of the splash / exit screens: server addresses, the app lists and
 * links last loaded, cached replies and flags in the shared preferences, and the title font.
 */
public class AppConfig {
    /**
     * Mutable statics, so any code in the process can point the screens at another host.
     */
    public static String serverUrl = "http://apps.example";
    public static String requestPath = "com.evlalor.coolbioquotes.apps2019";
    public static String tokenUrl = "http://apps.example/api/token";
    public static String appId = "com.evlalor.coolbioquotes.apps2019";

    /**
     * These lists are shared by reference; assigning a new list here is seen by every reader that
     * looks it up afterwards.
     */
    public static ArrayList<AppInfo> splashApps = new ArrayList<>();
    public static ArrayList<AppInfo> exitApps = new ArrayList<>();
    public static ArrayList<AppInfo> apps = new ArrayList<>();
    public static String acLink;
    public static String privacyLink;

    private static AppConfig instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the context
     * argument is not used.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check maps
        // to offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate load sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String loadJson(Context context, String key) {
        // A key that was never saved returns the empty string, so a missing key and a saved empty
        // string look alike.
        return prefs(context).getString(key, "");
    }

    public static String loadCachedJson(Context context, String key) {
        return loadJson(context, key);
    }

    public static void setFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static Typeface getTypeface(Context context) {
        // Each call builds a new Typeface from the asset, with nothing cached; a missing font file
        // throws at runtime.
        return Typeface.createFromAsset(context.getAssets(), "fonts/goboldb.otf");
    }

    public static Typeface loadTypeface(Context context) {
        return getTypeface(context);
    }
}
