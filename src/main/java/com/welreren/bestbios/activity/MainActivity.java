/*
 * Hosts the main screen: a left drawer, a title in a custom font, and a three-tab pager of bios
 * fragments whose starting tab comes from the launching intent. During onCreate it asks for any
 * missing permissions, shows a loading dialog while a full-screen Facebook interstitial loads, and
 * queues a Volley request whose JSON reply is parsed into at most five hot-app entries. The dialog
 * closes on whichever comes first: a five-second timer, the ad loading, or a two-second timer
 * after an ad error. The pager and the application context sit in static fields, so they refer to
 * the most recently created instance.
 */
package com.welreren.bestbios.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welreren.bestbios.model.BiosItem;
import com.welreren.bestbios.ui.BothBiosFragment;
import com.welreren.bestbios.ui.BoysBiosFragment;
import com.welreren.bestbios.ui.GirlsBiosFragment;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evlalor.coolbioquotes.apps2019.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * checkPermissions tests these one by one, and only the ones not yet granted are requested.
     */
    String[] permissions = new String[]{
            Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    DrawerLayout drawerLayout;
    RelativeLayout leftSidebar;
    RelativeLayout rightMenu;
    public static ViewPager pager;
    private TabLayout tabLayout;
    Context context;
    public static String packageName;
    public static Context appContext;
    private ProgressDialog progressDialog;
    private static String allHotAppUrl ="http://androidapp.example/public/api/allhotappimage";
    RequestQueue requestQueue;
    /**
     * Filled by parseHotApps from the network reply. It is recreated in onCreate before the
     * request is queued, so entries never carry over from an earlier list.
     */
    public ArrayList<BiosItem> hotApps = new ArrayList<>();
    /**
     * Next slot number for parseHotApps. It starts at 1, and an entry is accepted only while it is
     * at most 5, so at most five entries are kept. Because it is static, it outlives the activity
     * and has to be reset on each creation.
     */
    public static int hotAppCount=1;

    Typeface typeface;
    TextView titleText;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The reset has to happen before the hot-app request below is queued, because parseHotApps
        // reads and advances this counter.
        hotAppCount = 1;
        appContext = this;
        context = this;
        // parseHotApps reads this to drop the entry whose caption is this app's own package name.
        packageName = getApplicationContext().getPackageName();
        // This must run before the title styling and listener setup below, because those steps use
        // the views it looks up.
        findViews();
        typeface = Typeface.createFromAsset(getAssets(),
                "fonts/goboldb.otf");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleText.setTypeface(typeface);
        // The result is ignored. The request is asynchronous, and startup continues whether or not
        // the permissions end up granted.
        checkPermissions();
        progressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        progressDialog.setMessage("Loading Ads..");
        progressDialog.show();

        // Upper limit on how long the dialog stays up when neither the ad-loaded nor the ad-error
        // callback arrives.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 5000);
       // Loading starts only after the dialog exists and is showing, because the ad callbacks
       // dismiss it.
       loadInterstitialAd();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        requestQueue = Volley.newRequestQueue(this);
        hotApps =new ArrayList<>();

        // Runs asynchronously. On success MainResponseListener hands the reply to parseHotApps. On
        // failure the error listener does nothing, which leaves hotApps empty.
        requestQueue.add(new JsonObjectRequest(allHotAppUrl, null, new MainResponseListener(),new MainVolleyErrorListener()));

        leftSidebar.setOnClickListener(new DrawerOpenListener());
        rightMenu.setOnClickListener(new SearchButtonListener());
        setupViewPager(pager);
        tabLayout.setupWithViewPager(pager);
        // The "setindex" extra picks the opening tab by adapter order: 0 is BOYS, 1 is GIRLS, 2 is
        // BOTH. With no extra, the first tab is shown.
        pager.setCurrentItem(getIntent().getIntExtra("setindex", 0));
        tabLayout.addOnTabSelectedListener(new MainTabChangeListener());

    }

    /**
     * The order of addFragment calls fixes the page indices that the setindex extra refers to. The
     * titles become tab labels once tabLayout is bound to the pager.
     */
    private void setupViewPager(ViewPager viewPager) {
        MainTabPagerAdapter adapter = new MainTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BoysBiosFragment(), "BOYS");
        adapter.addFragment(new GirlsBiosFragment(), "GIRLS");
        adapter.addFragment(new BothBiosFragment(), "BOTH");
        viewPager.setAdapter(adapter);

    }

    /**
     * Creates the interstitial with the placement id from string resources. The ad is shown as
     * soon as it loads, and the loading dialog is closed at that moment.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener( new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the dialog closes two seconds later instead of waiting for the
                // five-second timer from onCreate.
                Log.i("hr","onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 2000);


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The loaded flag is checked again before showing, so the callback returns without
                // showing anything if the ad reports it is not ready.
                if (interstitialAd != null) {
                    if (!interstitialAd.isAdLoaded()) {
                        return;
                    }
                    progressDialog.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Keeps pages and titles in two parallel lists. addFragment appends to both, so the same
     * position indexes a page and its tab title.
     */
    class MainTabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public MainTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position must be below getCount, or the list lookup throws.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }




    class MainTabChangeListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getPosition();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getPosition();

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    class SearchButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            startActivity(new Intent(context, SearchActivity.class));

        }
    }

    public void findViews() {
        leftSidebar = findViewById(R.id.rl_sidebar_left);
        drawerLayout = findViewById(R.id.drawer_layout);
        rightMenu = findViewById(R.id.rl_right_menu);
        titleText = findViewById(R.id.txt_appbar_title);
        tabLayout = findViewById(R.id.tablayout);
        pager = findViewById(R.id.pager);
    }

    class DrawerOpenListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }


    /**
     * The Back key first closes an open start-side drawer. It leaves the screen only when no
     * drawer is open.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    /**
     * Collects every permission in the permissions array that is not yet granted and requests them
     * all in one call with request code 3, the code that onRequestPermissionsResult matches.
     * Returns true only when nothing was missing.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(this,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),3);
            return false;
        }
        return true;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only request code 3 is handled. The toast reflects just the first permission in the result.
     * So if two were requested and only the first was granted, it still says granted. An empty
     * result array, as on cancellation, reads as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // If request is cancelled, the result arrays are empty.
                Toast.makeText(getApplicationContext(), grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "Permission granted" : "Permission denied", Toast.LENGTH_SHORT).show();
                return;
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action. Every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class MainVolleyErrorListener implements Response.ErrorListener {

         @Override
         public void onErrorResponse(VolleyError error) {

         }
     }

      class MainResponseListener implements Response.Listener<JSONObject> {


         @Override
         public void onResponse(JSONObject response) {
             parseHotApps(response);
         }
     }

    /**
     * Reads the "hotapp" array and builds an entry from id, title, url and caption for each
     * element. An element is kept only while hotAppCount is at most 5 and its caption differs from
     * this app's package name, and only kept elements advance the counter. Example: seven elements
     * where the second matches the package name gives kept elements 1, 3, 4, 5 and 6, and the
     * seventh is skipped at count 6. A missing key stops parsing at that element, and entries
     * added before it remain.
     */
    public void parseHotApps(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("hotapp");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String id = jsonObject.getString("id");
                String title = jsonObject.getString("title");
                String url = jsonObject.getString("url");
                String caption = jsonObject.getString("caption");
                BiosItem item = new BiosItem();
                if(hotAppCount<=5) {
                    item.setId(id);
                    item.setTitle(title);
                    item.setUrl(url);
                    item.setCaption(caption);
                    if (!caption.equals(packageName)) {

                        hotApps.add(item);
                        hotAppCount++;
                    }
                }
            }


        } catch (JSONException e) {
        }
    }
}
