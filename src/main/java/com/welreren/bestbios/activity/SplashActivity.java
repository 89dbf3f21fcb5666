/*
 * Shows a splash layout for two seconds, then opens StartActivity and finishes. Meanwhile it
 * requests a list of ad id sets from a server and keeps those whose package name equals this
 * app's. The first match is copied into static fields before the ads SDK is initialised and
 * AdSetup.init is called. Navigation does not wait for that reply; only the fixed delay decides
 * when the next screen opens.
 */
package com.welreren.bestbios.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.welreren.bestbios.model.AdSetup;
import com.welreren.bestbios.model.BiosItem;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    public static String packageName;
    RequestQueue requestQueue;
    private static String adsUrl = "http://androidapp.example/public/api/alladidsfourimage";
    /**
     * Matched entries reuse BiosItem fields. Title holds the application id, url the banner id,
     * insertId the interstitial id, and caption the package name.
     */
    public static ArrayList<BiosItem> adItems = new ArrayList<>();
    public static String applicationId = "";
    public static String bannerId = "";
    public static String interstitialId = "";
    /**
     * Zero until the first matched entry is applied, then 1. It is static and never reset in this
     * class, so within one process only the first application of ad ids takes effect.
     */
    public static int adShown;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        packageName = getApplicationContext().getPackageName();
        adItems = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(new JsonObjectRequest(adsUrl, null, new SplashResponseListener(), new SplashErrorListener()));
        // Fires after two seconds whether or not the ad-id reply has arrived.
        handler.postDelayed(new SplashNavigateRunnable(), 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending navigation, so StartActivity is not started after this screen has been
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    class SplashErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    class SplashResponseListener implements Response.Listener<JSONObject> {


        @Override
        public void onResponse(JSONObject response) {
            parseAdIds(response);
        }
    }

    class SplashNavigateRunnable implements Runnable {

        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
            finish();
        }
    }

    /**
     * Reads the "keyadids" array. If a key is missing, the loop stops at that element, but matches
     * found so far are kept and the steps below still run.
     */
    public void parseAdIds(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("keyadids");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String adId = jsonObject.getString("id");
                String appId = jsonObject.getString("application_id");
                // This local shadows the static field of the same name. That is why the assignment
                // below qualifies the field with the class name.
                String bannerId = jsonObject.getString("banner_id");
                String insertId = jsonObject.getString("inser_id");
                String adPackageName = jsonObject.getString("package_name");
                BiosItem item = new BiosItem();

                if (adPackageName.equals(packageName)) {
                    item.setId(adId);
                    item.setTitle(appId);
                    item.setUrl(bannerId);
                    item.setInsertId(insertId);
                    item.setCaption(adPackageName);
                    adItems.add(item);
                }
            }


        } catch (JSONException e) {
        }

        if (adItems.size() >= 1) {

            // At most one entry is applied, because adShown becomes 1 after the first. With three
            // matches, only the first is used.
            for (int i = 0; i < adItems.size(); i++) {
                if (adShown == 0) {
                    adShown = 1;
                    applicationId = adItems.get(i).getTitle();
                    SplashActivity.bannerId = adItems.get(i).getUrl();
                    SplashActivity.interstitialId = adItems.get(i).getInsertId();

                    MobileAds.initialize(SplashActivity.this, applicationId);


                }
            }
        }
        // Called whether or not any entry matched, including after a parse failure.
        AdSetup.init(this);

    }


}
