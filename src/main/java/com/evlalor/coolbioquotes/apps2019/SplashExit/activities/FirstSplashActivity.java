/*
 * Drives the first splash screen. On create it goes full screen, builds and requests an
 * interstitial ad, wires the three buttons and the three-column app grid, runs a token task once
 * (gated by a "gm" preference), and asks for storage permissions on API 23 and up. App lists
 * arrive through the SplashLoader.Listener callback onResult, which stores them in AppConfig's
 * static lists shared with the second splash. loadAppContent chooses between those stored lists, a
 * network request and the cached "splash_json" text. A connectivity receiver is registered in
 * onResume and unregistered in onPause, so those two calls must stay paired. Tapping get started
 * opens the second splash under request code 1020, and a RESULT_OK reply closes this screen.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evlalor.coolbioquotes.apps2019.R;
import com.evlalor.coolbioquotes.apps2019.SplashExit.Receiver.NetworkChangeReceiver;
import com.evlalor.coolbioquotes.apps2019.SplashExit.task.TokenTask;
import com.evlalor.coolbioquotes.apps2019.SplashExit.adapter.AppListAdapter2;
import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;
import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;
import com.evlalor.coolbioquotes.apps2019.SplashExit.network.SplashLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SplashLoader.Listener so that fetchSplash calls passing this activity report their
 * lists back into onResult.
 */
public class FirstSplashActivity extends AppCompatActivity implements SplashLoader.Listener {

    private RecyclerView appRecycler;
    private ImageView getStartedButton, showMoreButton, rateButton;
    private TextView titleView;
    /**
     * Created in onCreate by loadInterstitialAd; loadAdRequest and showInterstitialAd null-check
     * it in case they run before it exists.
     */
    private InterstitialAd interstitialAd;
    private SplashLoader appLinkLoader;
    private AppListAdapter2 appAdapter;

    private int launchCount;

    private NetworkChangeReceiver networkReceiver;

    /**
     * Static, so the preferences handle and its editor are shared by every instance of this
     * activity; fetchAppData reassigns both each time it runs.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Last value read from the "gm" preference: empty before the first seeding, "0" once seeded,
     * "1" once the token task has been started.
     */
    String appState;

    /**
     * Builds the interstitial with the unit id from string resources but does not request an ad;
     * loadAdRequest must be called afterwards, as onCreate does.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a fresh ad as soon as one is closed, since a shown interstitial cannot
                // be shown again; this keeps one ready for the next showInterstitialAd call.
                loadAdRequest();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Empty override, so the back key does nothing here; the buttons and the RESULT_OK reply from
     * the second splash are the ways off this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Starts a TokenTask for appName while the stored "gm" flag is "0". Trace: on a first launch
     * with "gm" unset and launchCount 0, "0" is stored; if online, the task starts and "gm"
     * becomes "1", so later launches skip it. If offline, the flag stays "0" and the task runs on
     * the next online launch.
     */
    private void fetchAppData(String appName) {

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        appState = prefs.getString("gm", "");

        if (launchCount == 0 && appState.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes before returning, so the flag is in place before it is read back on
            // the next line.
            editor.commit();
            appState = prefs.getString("gm", "");
        }

        // The task runs only while the "gm" preference is still "0"
        if (AppConfig.isOnline(this)) {
            try {
                if (appState.equals("0")) {
                    TokenTask tokenTask = new TokenTask(getApplicationContext());
                    tokenTask.execute(appName);

                    // The flag is set as soon as the task is started, whatever its outcome, so
                    // later launches skip it while "gm" stays "1".
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, so the grid is fully
     * redrawn with the given list.
     */
    private void showAppList(ArrayList<AppInfo> appDetailsList) {
        appRecycler.setVisibility(View.VISIBLE);
        appAdapter = new AppListAdapter2(this, appDetailsList);
        appRecycler.setAdapter(appAdapter);
    }

    /**
     * On API 23+, adds the permission to permissionsList when it is not granted, and returns false
     * only when it is denied and the system reports that no rationale should be shown. Below API
     * 23, or when the permission is granted, it returns true and leaves the list unchanged.
     */
    private boolean addPermissionIfDenied(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check for Rationale Option
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    private void loadAdRequest() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Collects any ungranted read and write storage permissions and asks for them in one system
     * dialog under request code 111, which onRequestPermissionsResult handles.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            List<String> permissionsList = new ArrayList<String>();
            if (!addPermissionIfDenied(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!addPermissionIfDenied(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            // When both permissions are already granted the list is empty and no dialog is shown.
            if (permissionsList.size() > 0) {
                requestPermissions(
                        permissionsList.toArray(new String[permissionsList.size()]),
                        111);
            }
        }
    }

    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout.
     */
    private void initViews() {
        titleView = findViewById(R.id.txtTitle);
        titleView.setTypeface(AppConfig.getTypeface(this));
        getStartedButton = findViewById(R.id.getstarted);
        showMoreButton = findViewById(R.id.showmoreapp);
        rateButton = findViewById(R.id.rateasapp);

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextScreen = new Intent(FirstSplashActivity.this, SecondSplashActivity.class);
                // Request code 1020 links the second splash's RESULT_OK reply to finish() in
                // onActivityResult; the interstitial, if one is loaded, is shown right after the
                // launch.
                startActivityForResult(nextScreen, 1020);
                showInterstitialAd();
            }
        });

        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // acLink comes from AppConfig and may have been replaced by loadCachedAppList;
                    // a bad link or a failed launch shows a toast instead of crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.acLink)));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme needs an installed store app to handle it; without one,
                // ActivityNotFoundException is caught and a toast is shown.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FirstSplashActivity.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });

        appRecycler = findViewById(R.id.rvApplist);
        appRecycler.setHasFixedSize(true);
        // A vertical grid with three columns; setHasFixedSize above tells the RecyclerView that
        // its own size does not change with its contents.
        RecyclerView.LayoutManager appLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appRecycler.setLayoutManager(appLayoutManager);
    }

    private void fetchSplashApps() {
        // The third argument is false here and true in fetchExitApps, matching the isExit flag
        // that onResult branches on.
        appLinkLoader.fetchSplash(this, "/app_link/sticker_master_apps_2019_splash/", false);
    }

    private void fetchExitApps() {
        appLinkLoader.fetchSplash(this, "/app_link/sticker_master_apps_2019_exit/", true);
    }

    /**
     * Offline fallback. It parses the stored "splash_json" text and, when "status" is true, copies
     * non-empty ac_link and privacy_link values into AppConfig and shows the "data" array. Empty
     * text or an empty array returns with the grid untouched; malformed JSON or a missing required
     * key is caught and only logged.
     */
    private void loadCachedAppList() {
        String cachedJson = AppConfig.loadJson(this, "splash_json");
        if (TextUtils.isEmpty(cachedJson))
            return;
        try {
            JSONObject response = new JSONObject(cachedJson);
            if (response.getBoolean("status")) {
                if (response.optString("ac_link") != null && !TextUtils.isEmpty(response.optString("ac_link"))) {
                    AppConfig.acLink = response.optString("ac_link");
                }
                if (response.optString("privacy_link") != null && !TextUtils.isEmpty(response.optString("privacy_link"))) {
                    AppConfig.privacyLink = response.optString("privacy_link");
                }

                JSONArray appArray = response.getJSONArray("data");
                if (appArray.length() == 0) {
                    return;
                }
                showAppList(appLinkLoader.parseApps(appArray));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each list in AppConfig's static fields so the other screen can reuse it. A null or
     * empty list is replaced by a new empty list, so later size() checks do not meet null. Only
     * the splash list is shown here; the exit list is just kept.
     */
    @Override
    public void onResult(ArrayList<AppInfo> appList, boolean isExit) {
        if (!isExit) {
            if (appList != null && appList.size() > 0) {
                AppConfig.splashApps = appList;
            } else {
                AppConfig.splashApps = new ArrayList<>();
            }
            showAppList(AppConfig.splashApps);
        } else {
            if (appList != null && appList.size() > 0) {
                AppConfig.exitApps = appList;
            } else {
                AppConfig.exitApps = new ArrayList<>();
            }
        }
    }

    /**
     * When online, it requests the splash list, requests the exit list only if none is stored,
     * then shows the stored splash list or requests it again if that list is empty. Offline, it
     * falls back to the cached JSON. It calls size() on both AppConfig lists, so they must not be
     * null.
     */
    public void loadAppContent() {
        if (AppConfig.isOnline(this)) {
            fetchSplashApps();
            if (AppConfig.exitApps.size() <= 0) {
                fetchExitApps();
            }
            if (AppConfig.splashApps.size() > 0) {
                showAppList(AppConfig.splashApps);
            } else {
                fetchSplashApps();
            }
        } else {
            loadCachedAppList();
        }
    }

    /**
     * Closes this screen when the second splash (request 1020) or a request with code 1023 replies
     * RESULT_OK; any other code or result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 1023 && resultCode == RESULT_OK) {
            finish();
        } else {
            return;
        }
    }

    /**
     * The no-title feature must be requested before setContentView, or the framework throws. The
     * ad object is built before loadAdRequest so the request is not skipped by its null check, and
     * views are bound before anything uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_first_splash);

        appLinkLoader = new SplashLoader();

        loadInterstitialAd(this);
        loadAdRequest();
        initViews();
        fetchAppData(getResources().getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
    }

    /**
     * Undoes the registration from onResume. A new receiver is created on each resume, so each
     * pause unregisters the instance from the matching resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Both storage permissions start as granted in the map, then each answer from the dialog
     * overwrites its own entry, so a permission that was not asked for (already granted) counts as
     * granted. If either one ends up denied, a toast is shown and the screen finishes.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 111: {

                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Relies on permissions and grantResults having the same length, as the framework
                // delivers them.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        ) {

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A new receiver is built on each resume and listens for connectivity changes only while this
     * screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
