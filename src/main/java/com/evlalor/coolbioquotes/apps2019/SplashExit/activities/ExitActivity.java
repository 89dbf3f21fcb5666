/*
 * Runs a full-screen exit screen with a grid of promoted apps, an exit prompt, a rate-us dialog
 * shown until the user rates, and a thanks dialog carrying a native ad. onCreate binds views and
 * builds both dialogs, and onResume registers a NetworkChangeReceiver that calls refreshContent on
 * connectivity broadcasts. refreshContent either fetches the exit list through SplashLoader, with
 * the reply arriving in onResult, or falls back to the cached JSON. Both paths store the list in
 * the shared AppConfig.apps before showAppList renders it, and the grid's click handler reads
 * links from that same list by position. Yes shows the thanks dialog, whose done view finishes
 * with RESULT_OK; No finishes without setting a result.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.evlalor.coolbioquotes.apps2019.R;
import com.evlalor.coolbioquotes.apps2019.SplashExit.Receiver.NetworkChangeReceiver;
import com.evlalor.coolbioquotes.apps2019.SplashExit.adapter.AppListAdapter;
import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;
import com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo;
import com.evlalor.coolbioquotes.apps2019.SplashExit.network.SplashLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, SplashLoader.Listener {

    private TextView rateUsView;
    /**
     * Created once in onCreate and reused for every refresh; its replies come back through
     * onResult.
     */
    private SplashLoader appLinkLoader;
    private TextView yesButton, noButton;
    /**
     * Exit prompt; made visible by showAppList on an empty list, by loadCachedApps when the cache
     * gives no list, and by onBackPressed when it is GONE.
     */
    private LinearLayout exitDialog;
    private GridView appList;
    private AppListAdapter appAdapter;
    /**
     * Built once in setupThanksDialog and shown only from the Yes click.
     */
    private Dialog thanksDialog;
    private TextView questionText;
    /**
     * Replaced with a new instance on every onResume and unregistered in onPause, so it is
     * registered only while the activity is resumed.
     */
    private NetworkChangeReceiver networkReceiver;

    private SharedPreferences prefs;
    /**
     * Stays null once the user has rated, because setupRateDialog builds it only while the isRated
     * preference is false.
     */
    private Dialog rateDialog;


    /**
     * Kept in a field so onAdLoaded can read the loaded ad's texts; reassigned on each
     * loadNativeAd call.
     */
    private NativeAd nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and full-screen flags are applied before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_exit);

        appLinkLoader = new SplashLoader();


        // Views are bound first because both dialog setups and later refreshes use them; the app
        // list itself loads only when the receiver calls refreshContent.
        bindViews();
        setupThanksDialog();
        setupRateDialog();
    }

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
     * Makes the grid visible and rebuilds its adapter from the given list; an empty list also
     * slides in the exit prompt, so the screen does not show an empty grid alone. Every caller
     * passes AppConfig.apps, which the item click handler depends on.
     */
    private void showAppList(ArrayList<AppInfo> apps) {
        appList.setVisibility(View.VISIBLE);
        if (apps.size() <= 0) {
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
        appAdapter = new AppListAdapter(this, apps, false, true);
        appList.setAdapter(appAdapter);
    }

    /**
     * The flag selects the exit or splash path and is also passed to fetchSplash; onResult acts
     * only when its isExit is true, and refreshContent always passes true.
     */
    private void loadLinks(boolean isExit) {
        if (isExit) {
            appLinkLoader.fetchSplash(this, "/app_link/sticker_master_apps_2019_exit/", isExit);
        } else
            appLinkLoader.fetchSplash(this, "/app_link/sticker_master_apps_2019_splash/", isExit);
    }

    private void bindViews() {
        appList = findViewById(R.id.rvAppList);
        exitDialog = findViewById(R.id.exit_dialog);
        exitDialog.setSelected(true);
        questionText = findViewById(R.id.txtDoYouWantToExit);
        questionText.setTypeface(AppConfig.loadTypeface(this));

        yesButton = findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);
        yesButton.setTypeface(AppConfig.loadTypeface(this));
        noButton = findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
        noButton.setTypeface(AppConfig.loadTypeface(this));

        rateUsView = findViewById(R.id.rate_us);
        rateUsView.setTypeface(AppConfig.loadTypeface(this));
        rateUsView.setOnClickListener(this);

        // The position indexes AppConfig.apps directly, so the adapter must show that list in the
        // same order.
        appList.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Uri uri = Uri.parse(AppConfig.apps.get(position).getLink());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }

            }
        });
    }

    private void loadCachedApps() {
        // Offline fallback: uses the last stored "exit_json" reply, and shows the exit prompt
        // directly when nothing usable is cached.
        String cachedJson = AppConfig.loadCachedJson(this, "exit_json");
        if (!TextUtils.isEmpty(cachedJson)) {
            try {
                JSONObject json = new JSONObject(cachedJson);
                // A false status leaves both the grid and the prompt unchanged.
                if (json.getBoolean("status")) {
                    // The links are overwritten only by non-empty values; otherwise earlier values
                    // are kept.
                    if (json.optString("ac_link") != null && !TextUtils.isEmpty(json.optString("ac_link"))) {
                        AppConfig.acLink = json.optString("ac_link");
                    }
                    if (json.optString("privacy_link") != null && !TextUtils.isEmpty(json.optString("privacy_link"))) {
                        AppConfig.privacyLink = json.optString("privacy_link");
                    }
                    JSONArray array = json.getJSONArray("data");
                    // An empty array stores an empty list, which makes showAppList slide in the
                    // exit prompt.
                    if (array.length() == 0) {
                        AppConfig.apps = new ArrayList<>();

                        showAppList(AppConfig.apps);
                    } else {
                        AppConfig.apps = appLinkLoader.parseApps(array);

                        showAppList(AppConfig.apps);
                    }

                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing status or data key, falls back to showing the exit
                // prompt.
                e.printStackTrace();
                exitDialog.setVisibility(View.VISIBLE);
                exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
            }
        } else {
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    private void setupThanksDialog() {
        thanksDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // A factor of 1.0 sizes the dialog to the whole display, e.g. 1080 by 1920 pixels stays
        // 1080 by 1920.
        int height = (int) (displaymetrics.heightPixels * 1.0);
        int width = (int) (displaymetrics.widthPixels * 1.0);
        thanksDialog.setCancelable(true);
        // Touches outside do not close it, and the key listener below consumes back, so the done
        // view is the only close path shown.
        thanksDialog.setCanceledOnTouchOutside(false);
        thanksDialog.getWindow().setLayout(width, height);
        thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        thanksDialog.setContentView(R.layout.layout_thanks);

        SpannableStringBuilder spannable = new SpannableStringBuilder();

        SpannableString text = new SpannableString("Please press done to close.");
        // Characters 13 to 16, the word "done", are colored red; the end index 17 is exclusive.
        text.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);

        spannable.append(text);

        TextView exitView = thanksDialog.findViewById(R.id.tvExit);
        exitView.setTypeface(AppConfig.loadTypeface(this));
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanksDialog.dismiss();
                // This is the only path that sets RESULT_OK; the No button finishes without a
                // result.
                setResult(RESULT_OK);
                finish();
            }
        });


        LinearLayout adContainer = thanksDialog.findViewById(R.id.llAd);
        // The ad is requested during setup, before the dialog is ever shown.
        loadNativeAd(this, adContainer);

        thanksDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back, so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private void setupRateDialog() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to false, so on first run the rate dialog is built and shown
        // straight from onCreate.
        Boolean ratedBefore = prefs.getBoolean("isRated", false);

        if (!ratedBefore) {
            rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.rate_dialog);
            ImageView rateIcon = rateDialog.findViewById(R.id.rate);
            rateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before the store opens, so later launches skip this
                    // dialog; closing the dialog any other way leaves the flag false, and it
                    // appears again on the next onCreate.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();
                    openUrl("market://details?id=" + getPackageName());
                    rateDialog.cancel();
                }
            });
            rateDialog.show();
        }
    }

    /**
     * Requests a native ad with the fb_native placement id and, once it loads, fills a freshly
     * inflated ad layout inside adContainer. The container is made visible only on success; on
     * error the failure is only logged, and the container keeps the visibility the layout gives
     * it.
     */
    public void loadNativeAd(final Context context, final LinearLayout adContainer) {

        nativeAd = new NativeAd(context, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
                LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ad_unit_fb_second_splash, adContainer, false);
                if (adContainer != null) {
                    // Clears any earlier ad view so repeated loads do not stack.
                    adContainer.removeAllViews();
                }
                adContainer.addView(adView);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE
                        : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create an AdChoicesView and add it to the AdChoices container.
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and call-to-action are passed as clickable.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        Arrays.<View>asList(nativeAdTitle, nativeAdCallToAction));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(final ArrayList<AppInfo> apps, boolean isExit) {
        // Splash results are ignored; a null list is stored as empty so later size
        // checks do not fail.
        if (isExit) {

            if (apps == null)
                AppConfig.apps = new ArrayList<>();
            else
                AppConfig.apps = apps;

            showAppList(AppConfig.apps);
        }
    }

    /**
     * Called by NetworkChangeReceiver on each connectivity broadcast. When online, it redraws the
     * list already held in memory, if there is one, then fetches a fresh exit list whose reply
     * arrives in onResult. When offline, it reads the cached exit JSON instead.
     */
    public void refreshContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            if (AppConfig.apps.size() > 0) {
                showAppList(AppConfig.apps);
            }
            loadLinks(true);
        } else {
            loadCachedApps();
        }
    }

    /**
     * Does not call super, so back never closes the screen; it reveals the exit prompt only when
     * the prompt is GONE and does nothing once it is visible.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog.getVisibility() == View.GONE) {
            exitDialog.setVisibility(View.VISIBLE);
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_slide));
        }
    }

    @Override
    public void onClick(View v) {
        // No finishes at once, Yes opens the thanks dialog that ends the activity, and rate us
        // opens the store page directly without setting the isRated flag.
        switch (v.getId()) {
            case R.id.txtNo:
                finish();

                break;
            case R.id.txtYes:
                thanksDialog.show();
                break;
            case R.id.rate_us:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ExitActivity.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
