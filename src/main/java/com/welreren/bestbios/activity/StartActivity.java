/*
 * Runs the launch screen: it shows a "Loading Ads.." dialog, starts a banner, an interstitial and
 * a native ad, fetches a JSON list of hot apps into the static hotApps list, and fills a private
 * SQLite database from array resources. The dialog closes after 5 seconds, as soon as the
 * interstitial loads while the dialog is still up (the interstitial is then shown), or 2 seconds
 * after the interstitial fails. Five AsyncTasks share the database field and create their tables
 * with "if not exists" and unique columns, so a later launch leaves earlier rows and only the
 * duplicate inserts fail, each caught per row. Each of the three images opens MainActivity with a
 * "setindex" extra of 0, 1 or 2.
 */
package com.welreren.bestbios.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welreren.bestbios.model.BiosItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity
{
    /**
     * Static banner, created in onCreate; BannerAdListener hides it on failure and shows it on
     * load.
     */
    public static AdView adView;
    public static String packageName;
    public static int retryCount;
    public static int sessionIndex;
    public static ArrayList<BiosItem> hotApps = new ArrayList();
    public static int pendingIndex;
    /**
     * The response must hold a "hotapp" array for parseHotApps to add anything.
     */
    private static String hotAppsUrl = "http://api.hotapps.example/public/api/allhotappimage";
    Activity activity;
    Context context;
    /**
     * Opened in onCreate and then used by every insert task from its background thread.
     */
    SQLiteDatabase database;

    ImageView bothImage;

    ImageView girlImage;

    ImageView boyImage;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    RequestQueue requestQueue;

    /**
     * Checked one by one in requestPermissions, and only the missing ones are asked for.
     */
    String[] permissions = new String[]{"android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * "setindex" value for the combined choice; the girl choice sends 1 and the boy choice sends
     * 0.
     */
    private final int indexBoth = 2;

    /**
     * Request code that onRequestPermissionsResult matches to show its toast.
     */
    private final int permissionRequestCode = 3;


    /**
     * Needs progressDialog to exist already, because both callbacks use it; onCreate creates the
     * dialog before it calls this method.
     */
    private void loadInterstitialAd()
    {
        this.interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));

        this.interstitialAd.setAdListener(new InterstitialAdListener()
        {
            public void onInterstitialDisplayed(Ad ad) {}


            public void onInterstitialDismissed(Ad ad) {}

            public void onAdLoaded(Ad ad)
            {
                if (StartActivity.this.interstitialAd != null)
                {
                    // The interstitial is shown only when this check passes and the dialog is still
                    // up. Otherwise the dialog is left to the 5-second timer.
                    if (!StartActivity.this.interstitialAd.isAdLoaded() || !StartActivity.this.progressDialog.isShowing()) {
                        return;
                    }
                    StartActivity.this.progressDialog.dismiss();
                    StartActivity.this.interstitialAd.show();
                }
            }

            public void onAdClicked(Ad ad) {}

            public void onLoggingImpression(Ad ad) {}

            public void onError(Ad ad, AdError adError)
            {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // A failed load closes the dialog after 2 seconds instead of leaving it for the
                // 5-second timer.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        StartActivity.this.progressDialog.dismiss();
                    }
                }, 2000L);
            }
        });
        this.interstitialAd.loadAd();
    }

    /**
     * Returns true when every permission is held, and false after starting an asynchronous request
     * whose answer arrives in onRequestPermissionsResult. onCreate ignores the result and goes on
     * at once. For example, if only the two storage permissions are missing, an array of those two
     * is requested with code 3.
     */
    @TargetApi(24)
    private boolean requestPermissions()
    {
        // Only permissions not yet held are requested.
        ArrayList<String> missingPermissions = new ArrayList<String>();
        for (String permission: this.permissions)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), permissionRequestCode);
        return false;
    }

    /**
     * Nothing is shown until the ad loads. Then the ad layout replaces the container's children,
     * the ad's text fields fill it, and registerViewForInteraction makes only the title and the
     * call-to-action button clickable, with the media and icon views passed in.
     */
    public void loadNativeAd(Context context, LinearLayout container)
    {
        this.nativeAd = new NativeAd(context, getString(R.string.fb_native));
        this.nativeAd.setAdListener(new NativeAdListener()
        {
            public void onMediaDownloaded(Ad ad) {}

            public void onError(Ad ad, AdError adError)
            {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            public void onAdLoaded(Ad ad)
            {
                // The container is made visible only once there is an ad to put in it.
                container.setVisibility(View.VISIBLE);
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.ad_unit_fb_second_splash, container, false);
                if (container != null) {
                    container.removeAllViews();
                }
                container.addView(v);

                AdIconView nativeAdIcon = v.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = v.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = v.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = v.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = v.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = v.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = v.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE, so the button keeps its space in the layout when the
                // ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                LinearLayout adChoicesContainer = v.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                // The AdChoices view goes into its own container inside the inflated layout, not
                // into the ad container.
                adChoicesContainer.addView(adChoicesView);
                nativeAd.registerViewForInteraction(v, nativeAdMedia, nativeAdIcon, Arrays.asList(new View[]{ nativeAdTitle, nativeAdCallToAction }));
            }

            public void onAdClicked(Ad ad) {}

            public void onLoggingImpression(Ad ad) {}
        });
        this.nativeAd.loadAd();
    }

    /**
     * Each element must have string "id", "title", "url" and "caption" values. A JSONException
     * stops the loop, and the items already added stay. For example, with five entries where the
     * third has no "url", only the first two end up in hotApps.
     */
    public void parseHotApps(JSONObject response)
    {
        try
        {
            JSONArray hotAppArray = response.getJSONArray("hotapp");
            for (int i = 0; i < hotAppArray.length(); i++)
            {
                JSONObject hotAppObject = hotAppArray.getJSONObject(i);
                String id = hotAppObject.getString("id");
                String title = hotAppObject.getString("title");
                String url = hotAppObject.getString("url");
                String caption = hotAppObject.getString("caption");
                BiosItem itemBiosItem = new BiosItem();

                itemBiosItem.setId(id);
                itemBiosItem.setTitle(title);
                itemBiosItem.setUrl(url);
                itemBiosItem.setCaption(caption);
                // Skip the entry that points to this app itself
                if (!caption.equals(packageName)) {
                    hotApps.add(itemBiosItem);
                }
            }
        }
        catch (JSONException e) {}
    }

    /**
     * Must run after setContentView, or the lookups find no views.
     */
    public void bindViews()
    {
        bothImage = findViewById(R.id.rl_both);
        girlImage = findViewById(R.id.rl_girl);
        boyImage = findViewById(R.id.rl_boy);
    }

    public void loadHashTags()
    {
        // Each loader starts a new AsyncTask. On AsyncTask's default serial executor these tasks
        // run one at a time, in the order onCreate calls them.
        new HashTagInsertTask().execute(new Void[0]);
    }

    public void loadSampleCaptions()
    {
        new SampleCaptionInsertTask().execute(new Void[0]);
    }

    public void loadBoysBios()
    {
        new BoysBiosInsertTask().execute(new Void[0]);
    }

    public void loadGirlBios()
    {
        new GirlBiosInsertTask().execute(new Void[0]);
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        this.activity = this;
        bindViews();
        // The permission request is asynchronous, so the rest of onCreate runs before the user
        // answers.
        requestPermissions();
        this.context = this;
        // Read before the hot-apps request below, so parseHotApps can leave out this app's own
        // entry.
        packageName = this.getApplicationContext().getPackageName();

        StartActivity.adView = new AdView(this.context);
        StartActivity.adView.setAdSize(AdSize.BANNER);
        // Adding "" turns the value from SplashActivity into a String for the unit id.
        StartActivity.adView.setAdUnitId(SplashActivity.bannerId + "");
        StartActivity.adView.loadAd(new AdRequest.Builder().build());
        StartActivity.adView.setAdListener(new BannerAdListener());

        this.requestQueue = Volley.newRequestQueue(this);
        // A new list on each creation, so entries from an earlier instance are dropped before the
        // new fetch.
        hotApps = new ArrayList();
        // A null request body makes this JsonObjectRequest a GET. Volley delivers the response on
        // the main thread.
        this.requestQueue.add(new JsonObjectRequest(hotAppsUrl, null, new HotAppsResponseListener(), new VolleyErrorListener()));

        this.progressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        this.progressDialog.setMessage("Loading Ads..");
        this.progressDialog.show();
        // Upper limit on the dialog: it closes after 5 seconds even if no ad has loaded or failed
        // yet.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                StartActivity.this.progressDialog.dismiss();
            }
        }, 5000L);
        loadInterstitialAd();
        // findViewById infers LinearLayout here from the parameter type.
        loadNativeAd(this, findViewById(R.id.native_ad_container));

        this.boyImage.setOnClickListener(new BoyClickListener());
        this.girlImage.setOnClickListener(new GirlClickListener());
        this.bothImage.setOnClickListener(new BothClickListener());
        // The handle must be open before the insert tasks below run,
        // because they use it from background threads.
        database = openOrCreateDatabase("bestbiosdb", MODE_PRIVATE, null);
        // Tables are filled in this order: hashtags, sample captions, boys', girls' and then
        // combined bios.
        loadHashTags();
        loadSampleCaptions();
        loadBoysBios();
        loadGirlBios();
        loadBothBios();
    }

    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults)
    {
        switch (requestCode)
        {
            default:
                return;
            case permissionRequestCode:
                // Only the first result is checked. If two permissions were requested and only the
                // second was denied, the toast still says "Permission granted". An empty result
                // array, as when the request is cancelled, counts as denied.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void loadBothBios()
    {
        new BothBiosInsertTask().execute(new Void[0]);
    }

    class VolleyErrorListener
            implements Response.ErrorListener
    {
        VolleyErrorListener() {}

        /**
         * Errors are dropped, so after a failed fetch hotApps stays the empty list set in
         * onCreate.
         */
        public void onErrorResponse(VolleyError error) {}
    }

    class HotAppsResponseListener
            implements Response.Listener<JSONObject>
    {
        HotAppsResponseListener() {}

        public void onResponse(JSONObject response)
        {
            // Runs on the main thread, so hotApps is filled from the UI thread.
            StartActivity.this.parseHotApps(response);
        }
    }

    class BannerAdListener
            extends AdListener
    {
        BannerAdListener() {}

        @SuppressLint({"WrongConstant"})
        public void onAdFailedToLoad(int errorCode)
        {
            super.onAdFailedToLoad(errorCode);
            new AdRequest.Builder().build();
            // A failed banner takes no space.
            StartActivity.adView.setVisibility(View.GONE);
        }

        @SuppressLint({"WrongConstant"})
        public void onAdLoaded()
        {
            super.onAdLoaded();
            // Brings the banner back if a later load succeeds after a failure.
            StartActivity.adView.setVisibility(View.VISIBLE);
        }
    }

    private class HashTagInsertTask
            extends AsyncTask<Void, Void, String>
    {
        private HashTagInsertTask() {}

        /**
         * For each name in samplehash_cat it creates a table and pairs entry i of the category
         * array with entry i of the tags array. For example, "Love & Life" becomes "Love&Life"
         * when the spaces go, then "LoveLife" when "&" is stripped, then "lovelife". That gives
         * the table "lovelife_data_cat" and the arrays "lovelife_data_cat" and
         * "lovelife_data_tags".
         */
        protected String insertHashTags(Void... params)
        {
            TypedArray categoryNamesArray;
            TypedArray categoryResourceArray;
            TypedArray hashTagsArray;
            int i;
            try

            {
                categoryNamesArray = getResources().obtainTypedArray(
                        R.array.samplehash_cat);
                for (int j = 0; j < categoryNamesArray.length(); j++)
                {
                    // The normalized category name is both the table name and the array resource name
                    String tableName = categoryNamesArray.getString(j).trim().replace(" ", "")
                            .replaceAll("[\\-\\+\\.\\^&:,]", "").toLowerCase() + "_data_cat";
                    String tableTagsName = categoryNamesArray.getString(j).trim().replace(" ", "")
                            .replaceAll("[\\-\\+\\.\\^&:,]", "").toLowerCase() + "_data_tags";
                    // The table is created before the arrays are looked up. A category with no
                    // matching array therefore gets an empty table.
                    database.execSQL("create table if not exists " + tableName + "(id Integer primary key ,category varchar unique,tags varchar)");
                    try
                    {
                        // getIdentifier returns 0 for a name with no array resource.
                        // obtainTypedArray then throws, and the catch below skips that category.
                        categoryResourceArray = getResources().obtainTypedArray(
                                context.getResources().getIdentifier(tableName, "array",
                                        context.getPackageName()));
                        hashTagsArray = getResources().obtainTypedArray(
                                context.getResources().getIdentifier(tableTagsName, "array",
                                        context.getPackageName()));
                         i = 0;
                        while (i < categoryResourceArray.length()){

                            String category = categoryResourceArray.getString(i);
                            try {

                                // Category is unique, so on later launches each existing row fails
                                // here and is caught, and the loop carries on with the next row.
                                database.execSQL("INSERT INTO " + tableName + "(category,tags) VALUES(?,?)", new Object[]{category, hashTagsArray.getString(i)});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                        categoryResourceArray.recycle();
                        hashTagsArray.recycle();

                    }
                    catch (Exception hashTagsException) {}
                }
                categoryNamesArray.recycle();
            }
            catch (Exception e) {}

            return null;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return insertHashTags(params);
        }
    }

    private class GirlBiosInsertTask
            extends AsyncTask
    {
        private GirlBiosInsertTask() {}

        /**
         * Copies every girl_bios entry into girlsbios. The unique captions column turns repeats
         * into caught per-row failures, so a rerun adds only new strings.
         */
        protected String insertGirlBios(Void... params)
        {
            try
            {
                TypedArray girlBiosArray = StartActivity.this.getResources()
                        .obtainTypedArray(R.array.girl_bios);
                database.execSQL("create table if not exists girlsbios(id Integer primary key ,captions varchar unique)");
                for (int i = 0; i < girlBiosArray.length(); i++) {
                    try
                    {
                        database.execSQL("INSERT INTO girlsbios(captions) VALUES(?)", new Object[]{girlBiosArray.getString(i)});
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e2) {}
                    }
                }
                girlBiosArray.recycle();
            }
            catch (Exception e) {}
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast works because loadGirlBios passes a Void[] as the whole varargs array.
            return insertGirlBios((Void[]) params);
        }
    }

    private class SampleCaptionInsertTask
            extends AsyncTask
    {
        private SampleCaptionInsertTask() {}

        /**
         * For each name in samplecaption_cat the normalized name plus "_caption_data" is both the
         * table name and the array resource name. Each table gets the strings of its array.
         */
        protected String insertSampleCaptions(Void... params)
        {
            TypedArray captionTypeArray;
            int i;
            int j;
            try
            {
                captionTypeArray = StartActivity.this.getResources()
                        .obtainTypedArray(R.array.samplecaption_cat);
                for (i = 0; i < captionTypeArray.length(); i++)
                {
                    String str = captionTypeArray.getString(i).trim().replace(" ", "").replaceAll("[\\-\\+\\.\\^&:,]", "").toLowerCase() + "_caption_data";
                    database.execSQL("create table if not exists " + str + "(id Integer primary key ,captions varchar unique)");
                    try
                    {
                        TypedArray sampleCaptionArray = StartActivity.this.getResources()
                                .obtainTypedArray(StartActivity.this.context.getResources().getIdentifier(str, "array", StartActivity.this.context.getPackageName()));
                        j = 0;
                        while (j < sampleCaptionArray.length()){

                            try {
                                database.execSQL("INSERT INTO " + str + "(captions) VALUES(?)", new Object[]{sampleCaptionArray.getString(j)});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            j++;
                        }
                        sampleCaptionArray.recycle();

                    }
                    catch (Exception e) {}
                }
                captionTypeArray.recycle();
            }
            catch (Exception e) {}

            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return insertSampleCaptions((Void[]) params);
        }
    }

    private class BoysBiosInsertTask
            extends AsyncTask
    {
        private BoysBiosInsertTask() {}

        /**
         * Same copy as the girls' task, for boys_bios into boysbios, except that failures are also
         * logged.
         */
        protected String insertBoysBios(Void... params)
        {
            try
            {
                TypedArray boyBiosArray = StartActivity.this.getResources()
                        .obtainTypedArray(R.array.boys_bios);
                database.execSQL("create table if not exists boysbios(id Integer primary key ,captions varchar unique)");
                for (int i = 0; i < boyBiosArray.length(); i++) {
                    try
                    {
                        database.execSQL("INSERT INTO boysbios(captions) VALUES(?)", new Object[]{boyBiosArray.getString(i)});
                    }
                    catch (Exception e)
                    {
                        // A unique-constraint failure on a repeat launch is logged here for each
                        // existing row.
                        Log.e("dfdsfsdf", e + "");
                        try
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e2)
                        {
                            Log.e("dfdsfsdf2", e2 + "");
                        }
                    }
                }
                boyBiosArray.recycle();
            }
            catch (Exception e)
            {
                // Reached when the boys_bios array or the table cannot be set up; nothing is
                // inserted then.
                Log.e("dfdsfsdf3", e + "");
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return insertBoysBios((Void[]) params);
        }
    }

    private class BothBiosInsertTask
            extends AsyncTask
    {
        private BothBiosInsertTask() {}

        /**
         * Same copy for both_bios into bothbios. The unique captions column keeps reruns from
         * duplicating rows.
         */
        protected String insertBothBios(Void... params)
        {
            try
            {
                TypedArray bothBiosArray = StartActivity.this.getResources()
                        .obtainTypedArray(R.array.both_bios);
                database.execSQL("create table if not exists bothbios(id Integer primary key ,captions varchar unique)");
                for (int i = 0; i < bothBiosArray.length(); i++) {
                    try
                    {
                        database.execSQL("INSERT INTO bothbios(captions) VALUES(?)", new Object[]{bothBiosArray.getString(i)});
                    }
                    catch (Exception e)
                    {
                        try
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e2) {}
                    }
                }
                bothBiosArray.recycle();
            }
            catch (Exception e) {}
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return insertBothBios((Void[]) params);
        }
    }

    class BothClickListener
            implements View.OnClickListener
    {
        BothClickListener() {}

        public void onClick(View view)
        {
            // The "setindex" extra (0 boy, 1 girl, 2 both) is what tells the three clicks apart in
            // MainActivity.
            Intent i = new Intent(StartActivity.this.context, MainActivity.class);
            i.putExtra("setindex", indexBoth);
            StartActivity.this.startActivity(i);
        }
    }

    class GirlClickListener
            implements View.OnClickListener
    {
        GirlClickListener() {}

        public void onClick(View view)
        {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("setindex", 1);
            startActivity(intent);
        }
    }

    class BoyClickListener
            implements View.OnClickListener
    {
        BoyClickListener() {}

        public void onClick(View view)
        {
            Intent intent = new Intent(StartActivity.this.context, MainActivity.class);
            intent.putExtra("setindex", 0);
            StartActivity.this.startActivity(intent);
        }
    }
}
