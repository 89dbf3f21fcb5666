/*
 * Runs the second splash screen: a one-row horizontal strip of shuffled promoted apps, plus six
 * menu tiles for opening the main content, more apps, rating, privacy and sharing. Lists from
 * SplashLoader arrive in onResult and are stored in AppConfig's static fields, which the first
 * splash also uses; the cached "splash_json" text is the offline fallback. loadAds also fetches a
 * native ad that replaces the banner image once it loads. Back opens ExitActivity under request
 * code 3, and its RESULT_OK reply is passed back as this screen's own result before finishing,
 * which lets the first splash close too. The connectivity receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welreren.bestbios.activity.StartActivity;
import com.welreren.bestbios.model.BiosItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.evlalor.coolbioquotes.apps2019.R;
import com.evlalor.coolbioquotes.apps2019.SplashExit.Receiver.NetworkChangeReceiver;
import com.evlalor.coolbioquotes.apps2019.SplashExit.adapter.AppGridAdapter;
import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;
import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;
import com.evlalor.coolbioquotes.apps2019.SplashExit.network.SplashLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every menu tile and as the SplashLoader listener for both app
 * lists.
 */
public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener, SplashLoader.Listener {

    RecyclerView appRecycler;
    RecyclerView.LayoutManager appLayoutManager;
    private AppGridAdapter appGridAdapter;
    private TextView titleView;

    private NetworkChangeReceiver networkReceiver;


    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private ImageView bannerImage;
    /**
     * Uri of the most recently shared image, kept after shareAppImage returns.
     */
    private Uri shareImageUri;
    /**
     * Obtained in onCreate; loadCachedApps reads the cached JSON through it.
     */
    private AppConfig appConfig;
    private LinearLayout startLayout, creationLayout, moreLayout, rateLayout, privacyLayout, shareLayout;

    /**
     * Shuffles the given list in place, so when AppConfig.splashApps is passed, the shared list
     * itself changes order. Each call builds a new adapter.
     */
    private void showShuffledApps(ArrayList<AppInfo> appList) {
        Collections.shuffle(appList);
        appRecycler.setVisibility(View.VISIBLE);
        appGridAdapter = new AppGridAdapter(this, appList);
        appRecycler.setAdapter(appGridAdapter);
    }

    private void initAppRecycler() {
        appRecycler = findViewById(R.id.rv_splash_apps);
        appRecycler.setHasFixedSize(true);
        // Span count 1 with horizontal orientation gives a single row that scrolls sideways.
        appLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        appRecycler.setLayoutManager(appLayoutManager);
    }

    private SplashLoader appLinkLoader;

    private void requestSplashApps() {
        appLinkLoader.fetchSplash(this, "/app_link/sticker_master_apps_2019_splash/", false);
    }

    private void requestExitApps() {
        appLinkLoader.fetchSplash(this, "/app_link/sticker_master_apps_2019_exit/", true);
    }

    /**
     * Reads the cached links and "data" array without checking a "status" field. Non-empty links
     * replace AppConfig's; an empty "data" array leaves the strip as it is, and bad JSON is only
     * logged.
     */
    private void loadCachedApps() {
        String cachedJson = appConfig.loadJson(this, "splash_json");
        if (TextUtils.isEmpty(cachedJson))
            return;
        try {
            JSONObject response = new JSONObject(cachedJson);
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
            showShuffledApps(appLinkLoader.parseApps(appArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens acLink in whichever app handles it; a null or empty link, or any failure to launch,
     * shows the connection toast instead.
     */
    private void openMoreApps() {
        try {
            if (AppConfig.acLink != null && !AppConfig.acLink.equals("")) {
                Uri uri = Uri.parse(AppConfig.acLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the banner resource as a PNG to image.png in the external cache, then sends it with a
     * store link through a chooser. On API 23+ the file is exposed through the FileProvider
     * authority built from the package name plus ".provider", which the manifest must declare;
     * older versions use a plain file Uri.
     */
    private void shareAppImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/" + "image" + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The quality value is ignored for PNG, which is lossless.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // If writing the image fails, the link is still shared.
            e.printStackTrace();
        }
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?" + "id=" + getPackageName());
        shareImageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                FileProvider.getUriForFile(this, getPackageName() + ".provider", file) : Uri.fromFile(file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    private static String adApiUrl = "http://apps.example/public/api/alladidsfourimage";
    public static String headerText = "";
    public static String footerText = "";
    public static String subtitle = "";
public static int selectedAdIndex = 0;
    public static ArrayList<BiosItem> bioQuotes=new ArrayList<>();


    /**
     * Requests a native ad for the placement id in string resources. On error, the fallback banner
     * image is shown. On load, the banner is hidden, the container is cleared and filled with the
     * inflated ad layout, the text views are filled in, and an AdChoices view is added.
     * bannerImage must be bound before these callbacks run, which loadAds does first.
     */
    public void loadNativeAd(final Context context, LinearLayout nativeAdFacebookContainer) {

        nativeAd = new NativeAd(context, this.getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                bannerImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerImage.setVisibility(View.GONE);
                nativeAdFacebookContainer.setVisibility(View.VISIBLE);
                // Inflated with attachToRoot false and added by hand below; clearing the container
                // first stops a second load from stacking two ad views.
                LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_unit_fb_second_splash, nativeAdFacebookContainer, false);
                if (nativeAdFacebookContainer != null) {
                    nativeAdFacebookContainer.removeAllViews();
                }
                nativeAdFacebookContainer.addView(adView);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Registers the whole ad view with its media and icon views, but only the listed
                // title and button respond to clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        Arrays.asList(new View[]{nativeAdTitle, nativeAdCallToAction}));

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }


    /**
     * A null list becomes a new empty list, while an empty list from the loader is stored as it
     * is. Exit lists are only stored; splash lists are stored and then shown shuffled.
     */
    @Override
    public void onResult(ArrayList<AppInfo> appList, boolean isExit) {
        if (isExit) {
            if (appList == null) {
                appList = new ArrayList<>();
            }
            AppConfig.exitApps = appList;
        } else {
            if (appList == null) {
                appList = new ArrayList<>();
            }
            AppConfig.splashApps = appList;
            showShuffledApps(AppConfig.splashApps);
        }
    }

    /**
     * Binds the banner and the ad container, then, when online, requests the splash list and the
     * native ad, requests exit apps only if none are stored, and shows the stored splash list or
     * requests it again if it is empty. Offline, it shows the cached list and requests no ad.
     */
    public void loadAds() {
        bannerImage = findViewById(R.id.banner);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        if (AppConfig.isOnline(this)) {
            requestSplashApps();
            loadNativeAd(this,nativeAdContainer);

            if (AppConfig.exitApps.size() <= 0) {
                requestExitApps();
            }
            if (AppConfig.splashApps.size() > 0) {
                showShuffledApps(AppConfig.splashApps);
            } else {
                requestSplashApps();
            }
        } else {
            loadCachedApps();
        }
    }

    /**
     * Only a RESULT_OK reply to request 3 from ExitActivity has an effect: it is passed on as this
     * activity's own RESULT_OK and the screen closes, which lets the first splash finish through
     * its request code 1020.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The market scheme needs an installed store app; without one, ActivityNotFoundException is
     * caught and a toast is shown.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back does not close this screen directly; it opens ExitActivity, and closing happens only
     * through that activity's RESULT_OK in onActivityResult.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), 3);
    }

    /**
     * Requests no title before setContentView, as the framework requires, then wires all six tiles
     * to onClick and sets up the app strip; lists and ads are loaded separately by loadAds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_second_splash);
        appLinkLoader = new SplashLoader();

        appConfig = AppConfig.getInstance(this);
        startLayout = findViewById(R.id.ll_Start);
        startLayout.setOnClickListener(this);
        creationLayout = findViewById(R.id.ll_Creation);
        creationLayout.setOnClickListener(this);
        moreLayout = findViewById(R.id.ll_More);
        moreLayout.setOnClickListener(this);
        rateLayout = findViewById(R.id.ll_Rate);
        rateLayout.setOnClickListener(this);
        privacyLayout = findViewById(R.id.ll_Privacy);
        privacyLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.ll_Share);
        shareLayout.setOnClickListener(this);

        titleView = findViewById(R.id.txtTitle);
        titleView.setTypeface(AppConfig.getTypeface(this));
        initAppRecycler();
    }

    /**
     * Unregisters the receiver created in the matching onResume, so each resume and pause handle
     * the same instance.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Dispatches by view id. The more-apps tile checks the network first; the privacy tile also
     * needs a non-null privacyLink before it opens WebActivity. The creation tile does nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_Start:
                Intent i = new Intent(SecondSplashActivity.this, StartActivity.class);
                startActivity(i);
                break;
            case R.id.ll_Creation:

                break;
            case R.id.ll_More:
                if (AppConfig.isOnline(this)) {
                    openMoreApps();
                } else {
                    Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_Rate:
                rateApp();
                break;
            case R.id.ll_Privacy:
                if (AppConfig.isOnline(this) && AppConfig.privacyLink != null) {
                    Intent i1 = new Intent(SecondSplashActivity.this, WebActivity.class);
                    startActivity(i1);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_Share:
                shareAppImage();
                break;
            default:
                break;
        }
    }
}
