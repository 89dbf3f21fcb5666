/*
 * Drives the splash, second and exit screens against AppServer, checking what each shows, opens
 * and stores. Replies are built by reply() and app() in the shape the loaders read. Online tests
 * serve them, create the screen with loaded(), and wait with idleUntil for the lists to appear.
 * Offline tests clear the active network so screens fall back to the reply cached under
 * splash_json or exit_json. Ad results are steered through the NativeAd.fill and
 * InterstitialAd.fill statics, which Screens resets before every test.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.evlalor.coolbioquotes.apps2019.R;
import com.evlalor.coolbioquotes.apps2019.Screens;
import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.ExitActivity;
import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.FirstSplashActivity;
import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.SecondSplashActivity;
import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.WebActivity;
import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;
import com.evlalor.coolbioquotes.apps2019.SplashExit.network.SplashLoader;
import com.evlalor.coolbioquotes.apps2019.SplashExit.task.TokenTask;
import com.facebook.ads.NativeAd;
import com.welreren.bestbios.activity.StartActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashExitTest extends Screens {
    /**
     * The package name, used in served paths, rate links, share text and token posts.
     */
    static final String OWN = "com.evlalor.coolbioquotes.apps2019";
    /**
     * The paths the two lists are fetched from; serve() writes the replies there.
     */
    static final String SPLASH = "app_link/sticker_master_apps_2019_splash/" + OWN;
    static final String EXIT = "app_link/sticker_master_apps_2019_exit/" + OWN;

    static String reply(boolean status, String... names) {
        StringBuilder apps = new StringBuilder();
        for (String name : names) {
            // A comma goes before every item but the first, since apps is empty only then.
            apps.append(apps.length() > 0 ? "," : "").append(app(name));
        }
        return "{\"status\":" + status + ",\"privacy_link\":\"http://apps.example/privacy.html\",\"ac_link\":\"market://more\",\"data\":[" + apps + "]}";
    }

    static String app(String name) {
        return "{\"application_name\":\"" + name + "\",\"application_link\":\"market://details?id=" + name + "\",\"icon_link\":\"http://apps.example/" + name + ".png\"}";
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        // With no active network, AppConfig.isOnline reports offline, so screens use the cached
        // replies.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void assertOpens(Activity activity, int button, String expected) {
        // nextStarted consumes the intent, so each call checks only what this click started; a
        // click that starts nothing gives null and fails with a NullPointerException.
        activity.findViewById(button).performClick();
        Intent intent = nextStarted(activity);
        // Explicit intents are compared by class name, view intents by their data URI.
        assertEquals(expected, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
    }

    static <T extends Activity> T loaded(Class<T> screen) {
        // The broadcast is sent after setup so that the receiver registered during creation gets
        // it.
        T activity = Robolectric.setupActivity(screen);
        connectivityChanged();
        return activity;
    }

    @Test
    public void firstScreenListsSplashAppsFromServerAndLoadsExitApps() throws Exception {
        serve(data, SPLASH, reply(true, "Alpha", "Beta"));
        serve(data, EXIT, reply(true, "Omega"));
        FirstSplashActivity first = loaded(FirstSplashActivity.class);
        // The first screen shows both splash apps and also fills AppConfig.exitApps, with one app
        // from the exit reply.
        idleUntil(() -> texts(first).containsAll(List.of("Alpha", "Beta")) && AppConfig.exitApps.size() == 1);
        assertEquals("market://more", AppConfig.acLink);
    }

    @Test
    public void firstScreenOfflineShowsCachedListOnlyWithTrueStatus() {
        offline();
        // A reply with status false is cached, and the offline first screen lists none of its
        // apps.
        AppConfig.saveString(app(), "splash_json", reply(false, "Stale"));
        assertFalse(texts(loaded(FirstSplashActivity.class)).contains("Stale"));
        // Each loaded() call creates a new screen, which reads the cache as it is at that moment.
        AppConfig.saveString(app(), "splash_json", reply(true, "Cached"));
        assertTrue(texts(loaded(FirstSplashActivity.class)).contains("Cached"));
    }

    @Test
    public void firstOnlineLaunchPostsTokenOnceAndTrueStatusSetsFlag() {
        // The count is taken relative to its current size, because the server and its token log
        // are shared across the class.
        int before = server.tokens().size();
        Robolectric.setupActivity(FirstSplashActivity.class);
        runTasks();
        // A second online launch must not post again, so two launches add exactly one token.
        Robolectric.setupActivity(FirstSplashActivity.class);
        runTasks();
        assertEquals(before + 1, server.tokens().size());
        // The first launch posts app_id and the device_token "Bios" as form fields.
        assertEquals(Map.of("app_id", OWN, "device_token", "Bios"), server.tokens().get(before));
        // The server's true status sets the "token" flag in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("token", false));
        // TokenTask posts whatever token it is given even though the flag is already set.
        new TokenTask(app()).execute("device-42");
        runTasks();
        assertEquals("device-42", server.tokens().get(before + 1).get("device_token"));
    }

    @Test
    public void offlineLaunchPostsNoTokenAndLeavesItForLater() {
        offline();
        int before = server.tokens().size();
        FirstSplashActivity first = Robolectric.setupActivity(FirstSplashActivity.class);
        runTasks();
        assertEquals(before, server.tokens().size());
        // Offline, no token is posted, and the screen writes "0" under gm in the preferences file
        // named after the package.
        assertEquals("0", first.getSharedPreferences(OWN, 0).getString("gm", ""));
    }

    @Test
    public void firstScreenButtons() {
        // Set directly, so the More button has a link without any fetch.
        AppConfig.acLink = "market://more";
        FirstSplashActivity first = Robolectric.setupActivity(FirstSplashActivity.class);
        // Back on the first screen does not finish it.
        first.onBackPressed();
        assertFalse(first.isFinishing());
        assertOpens(first, R.id.showmoreapp, "market://more");
        assertOpens(first, R.id.rateasapp, "market://details?id=" + OWN);
        first.findViewById(R.id.getstarted).performClick();
        ShadowActivity.IntentForResult next = shadowOf(first).getNextStartedActivityForResult();
        // Get started opens SecondSplashActivity for a result, with request code 1020.
        assertEquals(1020, next.requestCode);
        assertEquals(SecondSplashActivity.class.getName(), next.intent.getComponent().getClassName());
        // A cancelled result keeps the first screen open; only RESULT_OK finishes it, so the OK
        // passed back from the exit screen closes the whole chain.
        shadowOf(first).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertFalse(first.isFinishing());
        shadowOf(first).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
    }

    @Test
    public void firstScreenClosesWhenStorageIsRefused() {
        FirstSplashActivity first = Robolectric.setupActivity(FirstSplashActivity.class);
        assertEquals(111, shadowOf(first).getLastRequestedPermission().requestCode);
        String[] storage = shadowOf(first).getLastRequestedPermission().requestedPermissions;
        // 0 is PERMISSION_GRANTED, so all grants keep the screen open.
        first.onRequestPermissionsResult(111, storage, new int[]{0, 0});
        assertFalse(first.isFinishing());
        // One -1 (PERMISSION_DENIED) among the results is enough to show the toast and finish.
        first.onRequestPermissionsResult(111, storage, new int[]{0, -1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(first.isFinishing());
    }

    @Test
    public void secondScreenListsAppsAndItsButtonsOpenTheirPages() throws Exception {
        serve(data, SPLASH, reply(true, "Alpha", "Beta", "Gamma"));
        SecondSplashActivity second = loaded(SecondSplashActivity.class);
        idleUntil(() -> texts(second).containsAll(List.of("Alpha", "Beta", "Gamma")));
        assertOpens(second, R.id.ll_Start, StartActivity.class.getName());
        assertOpens(second, R.id.ll_More, "market://more");
        assertOpens(second, R.id.ll_Rate, "market://details?id=" + OWN);
        assertOpens(second, R.id.ll_Privacy, WebActivity.class.getName());
        second.findViewById(R.id.ll_Share).performClick();
        // Share starts a chooser; the real share intent is in its EXTRA_INTENT, with the store
        // link as text and a file that exists as the stream.
        Intent share = nextStarted(second).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + OWN, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        // Back opens ExitActivity for a result instead of finishing.
        second.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // An OK from the exit screen is passed on as this screen's result, and the screen
        // finishes.
        shadowOf(second).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
    }

    @Test
    public void secondScreenOfflineShowsCacheWhateverItsStatusAndRefusesPrivacy() {
        offline();
        // Unlike the first screen, the second lists cached apps even when the cached status is
        // false.
        AppConfig.saveString(app(), "splash_json", reply(false, "Cached"));
        SecondSplashActivity second = loaded(SecondSplashActivity.class);
        assertTrue(texts(second).contains("Cached"));
        // Offline, Privacy starts nothing and shows a toast.
        second.findViewById(R.id.ll_Privacy).performClick();
        assertNull(nextStarted(second));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondScreenShowsBannerWhenNativeAdFailsElseTheAd() {
        SecondSplashActivity second = loaded(SecondSplashActivity.class);
        // With NativeAd.fill null the native ad fails, and the banner is shown.
        assertEquals(View.VISIBLE, second.findViewById(R.id.banner).getVisibility());
        NativeAd.fill = new String[]{"Ad title", "Ad body", "Install", "1k users", "Sponsored"};
        // A new screen is created after setting fill, since the ad outcome is decided when the
        // screen loads.
        second = loaded(SecondSplashActivity.class);
        assertEquals(View.GONE, second.findViewById(R.id.banner).getVisibility());
        assertTrue(texts(second).contains("Ad title"));
    }

    @Test
    public void privacyPageShowsPrivacyLink() {
        AppConfig.privacyLink = "http://apps.example/privacy.html";
        WebActivity page = Robolectric.setupActivity(WebActivity.class);
        // The WebView is the only child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://apps.example/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void exitScreenListsExitAppsAndTapOpensOne() throws Exception {
        serve(data, EXIT, reply(true, "Exit1", "Exit2"));
        ExitActivity exit = loaded(ExitActivity.class);
        idleUntil(() -> texts(exit).contains("Exit2"));
        // The exit prompt stays hidden while there are apps to list.
        assertEquals(View.GONE, exit.findViewById(R.id.exit_dialog).getVisibility());
        GridView grid = exit.findViewById(R.id.rvAppList);
        // Clicks position 1, so the second app, Exit2, is opened.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("market://details?id=Exit2", nextStarted(exit).getDataString());
        assertOpens(exit, R.id.rate_us, "market://details?id=" + OWN);
        // Back shows the exit prompt instead of leaving.
        exit.onBackPressed();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_dialog).getVisibility());
    }

    @Test
    public void exitYesShowsThanksWhoseExitClosesWithOkAndNoJustCloses() {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        exit.findViewById(R.id.txtYes).performClick();
        // Yes shows a thanks dialog and leaves the screen open.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertFalse(exit.isFinishing());
        // The dialog's exit sets RESULT_OK and finishes, which is what the second screen passes
        // back.
        thanks.findViewById(R.id.tvExit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
        ExitActivity no = Robolectric.setupActivity(ExitActivity.class);
        no.findViewById(R.id.txtNo).performClick();
        // No finishes with RESULT_CANCELED, so the screens behind stay open.
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
    }

    @Test
    public void rateDialogShowsUntilRated() {
        Robolectric.setupActivity(ExitActivity.class);
        // The rate dialog appears as soon as an exit screen is created.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate).performClick();
        assertFalse(rate.isShowing());
        // After Rate is tapped, a later exit screen shows no new dialog, so the shown count stays
        // the same.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.setupActivity(ExitActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitPromptShowsWhenNoAppsToList() throws Exception {
        // status true with an empty data array.
        serve(data, EXIT, "{\"status\":true,\"ac_link\":\"market://more\",\"data\":[]}");
        ExitActivity online = loaded(ExitActivity.class);
        // With no apps, the prompt is shown at once.
        idleUntil(() -> online.findViewById(R.id.exit_dialog).getVisibility() == View.VISIBLE);
        // The raw reply is cached under exit_json even when its list is empty.
        assertTrue(AppConfig.loadCachedJson(app(), "exit_json").contains("\"ac_link\""));
        offline();
        // Cases, cache then expected prompt: the empty string gives VISIBLE, true with no apps
        // gives VISIBLE, and false with one app gives GONE, yet the app is not listed.
        String[] caches = {"", reply(true), reply(false, "Stale")};
        int[] prompt = {View.VISIBLE, View.VISIBLE, View.GONE};
        for (int c = 0; c < caches.length; c++) {
            AppConfig.saveString(app(), "exit_json", caches[c]);
            ExitActivity exit = loaded(ExitActivity.class);
            // The cache string is the assertion message, so a failure names its case.
            assertEquals(caches[c], prompt[c], exit.findViewById(R.id.exit_dialog).getVisibility());
            assertFalse(texts(exit).contains("Stale"));
        }
    }

    static class Result extends Activity implements SplashLoader.Listener {
        /**
         * Starts as an empty list, so null can only come from onResult.
         */
        List<?> apps = List.of();

        @Override
        public void onResult(java.util.ArrayList<com.evlalor.coolbioquotes.apps2019.SplashExit.model.AppInfo> result, boolean isExit) {
            apps = result;
        }
    }

    @Test
    public void splashLoaderParsesAllOrNothingAndReportsNullOnEveryFailure() throws Exception {
        SplashLoader loader = new SplashLoader();
        // An empty array gives an empty list, not null.
        assertEquals(0, loader.parseApps(new JSONArray()).size());
        assertEquals("B", loader.parseApps(new JSONArray("[" + app("A") + "," + app("B") + "]")).get(1).getName());
        // One entry lacking application_link and icon_link makes the whole result null: all or
        // nothing.
        assertNull(loader.parseApps(new JSONArray("[" + app("A") + ",{\"application_name\":\"B\"}]")));
        // Has status, privacy_link and valid data but no ac_link, and is still expected to fail.
        serve(data, "app_link/bad/" + OWN, "{\"status\":true,\"privacy_link\":\"p\",\"data\":[" + app("A") + "]}");
        // Not JSON at all; /app_link/missing/ has nothing served.
        serve(data, "app_link/text/" + OWN, "not json");
        for (String endpoint : new String[]{"/app_link/missing/", "/app_link/bad/", "/app_link/text/"}) {
            Result listener = Robolectric.setupActivity(Result.class);
            // Each endpoint is served, if at all, under the package name; all three must end in
            // onResult(null).
            loader.fetchSplash(listener, endpoint, true);
            // A non-null result never satisfies this wait, so the test times out.
            idleUntil(() -> listener.apps == null);
        }
    }
}
