/*
 * Drives the bios screens under Robolectric against AppServer, which serves an ad-id list and a
 * hot-app list written once for the class. The tests follow the splash to the start screen, fill
 * the local database, then check the main screen's tabs, drawer, menu, copy and search. Ad loading
 * is steered through InterstitialAd.fill and NativeAd.fill, and the loading dialogs are timed with
 * idleFor on the paused looper. Database work runs as AsyncTasks, so startScreen() calls runTasks
 * before any check.
 */
package com.welreren.bestbios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.evlalor.coolbioquotes.apps2019.R;
import com.evlalor.coolbioquotes.apps2019.Screens;
import com.evlalor.coolbioquotes.apps2019.demo;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.MobileAds;
import com.hanks.htextview.a.b;
import com.welreren.bestbios.activity.MainActivity;
import com.welreren.bestbios.activity.SearchActivity;
import com.welreren.bestbios.activity.SplashActivity;
import com.welreren.bestbios.activity.StartActivity;
import com.welreren.bestbios.model.BiosItem;
import com.welreren.bestbios.ui.BothSearchFragment;
import com.welreren.bestbios.ui.BoysSearchFragment;
import com.welreren.bestbios.ui.GirlsSearchFragment;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BiosAppTest extends Screens {
    static final String OWN = "com.evlalor.coolbioquotes.apps2019";

    @BeforeClass
    public static void serveData() throws Exception {
        // Two id sets, only one with this app's package name; the splash keeps just that one, so
        // adItems has size 1. The key inser_id is used as it stands.
        serve(data, "public/api/alladidsfourimage", "{\"keyadids\":["
                + "{\"id\":\"2\",\"application_id\":\"other~app\",\"banner_id\":\"other/b\",\"inser_id\":\"other/i\",\"package_name\":\"com.example.other\"},"
                + "{\"id\":\"1\",\"application_id\":\"own~app\",\"banner_id\":\"own/b\",\"inser_id\":\"own/i\",\"package_name\":\"" + OWN + "\"}]}");
        StringBuilder hot = new StringBuilder("{\"hotapp\":[");
        // Seven hot apps, with app 2 given this package as its caption; it is the one both screens
        // drop.
        for (int n = 1; n <= 7; n++) {
            String pkg = n == 2 ? OWN : "com.example.app" + n;
            hot.append(n > 1 ? "," : "").append("{\"id\":\"").append(n).append("\",\"title\":\"App ").append(n)
                    .append("\",\"url\":\"http://apps.example/").append(n).append(".png\",\"caption\":\"").append(pkg).append("\"}");
        }
        serve(data, "public/api/allhotappimage", hot.append("]}").toString());
    }

    @Test
    public void splashKeepsOwnAdIdsStartsAdSdksAndOpensStartScreen() throws Exception {
        // Reset so the wait below sees this launch's initialization, not an earlier one.
        AudienceNetworkAds.initialized = false;
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idleUntil(() -> AudienceNetworkAds.initialized);
        assertEquals(1, SplashActivity.adItems.size());
        assertEquals("own~app", SplashActivity.applicationId);
        assertEquals("own/b", SplashActivity.bannerId);
        assertEquals("own/i", SplashActivity.interstitialId);
        // The application id is also handed to MobileAds.
        assertEquals("own~app", MobileAds.applicationId);
        // Nothing starts until 2000 ms of looper time has passed.
        assertNull(nextStarted(splash));
        idleFor(2000);
        assertEquals(StartActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    private StartActivity startScreen() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Runs the queued database fill and its main-thread follow-up before the screen is used.
        runTasks();
        return start;
    }

    private static int rows(Context context, String table) {
        // Opens the same database file the screens fill; the table name comes from the test's own
        // list.
        SQLiteDatabase db = context.openOrCreateDatabase("bestbiosdb", 0, null);
        try (Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void startScreenFillsDatabaseOnceAcrossLaunches() {
        StartActivity start = startScreen();
        // A second launch must add no rows, so the counts stay 5, 5, 5, 3, 3, 3, 3.
        startScreen();
        String[] tables = {"boysbios", "girlsbios", "bothbios", "love_data_cat", "funnybios_data_cat", "attitude_caption_data", "sadbios_caption_data"};
        int[] expected = {5, 5, 5, 3, 3, 3, 3};
        for (int t = 0; t < tables.length; t++) {
            assertEquals(tables[t], expected[t], rows(start, tables[t]));
        }
        SQLiteDatabase db = start.openOrCreateDatabase("bestbiosdb", 0, null);
        // A bound argument selects one category row to check its stored tags.
        try (Cursor cursor = db.rawQuery("select tags from funnybios_data_cat where category = ?", new String[]{"Sarcasm"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("#sarcasm #sarcastic #savage", cursor.getString(0));
        }
    }

    @Test
    public void startScreenFetchesHotAppsWithoutItsOwn() throws Exception {
        startScreen();
        // 7 served minus the own package gives 6.
        idleUntil(() -> StartActivity.hotApps.size() == 6);
        for (BiosItem app : StartActivity.hotApps) {
            assertNotEquals(OWN, app.getCaption());
        }
        // Reply order is kept, so App 1 comes first.
        assertEquals("App 1", StartActivity.hotApps.get(0).getTitle());
    }

    @Test
    public void startScreenChoicesOpenMainScreenOnTheirTab() {
        StartActivity start = startScreen();
        int[] choices = {R.id.rl_boy, R.id.rl_girl, R.id.rl_both};
        for (int index = 0; index < 3; index++) {
            start.findViewById(choices[index]).performClick();
            Intent intent = nextStarted(start);
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // The tapped choice's index, 0, 1 or 2, is passed as the setindex extra.
            assertEquals(index, intent.getIntExtra("setindex", -1));
        }
    }

    private static ProgressDialog loadingDialog() {
        // The latest dialog is the loading dialog shown at screen start; the cast fails if another
        // dialog came later.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Ads..", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void loadingDialogClosesTwoSecondsAfterAdFailsAndNativeAdStaysHidden() {
        StartActivity start = startScreen();
        ProgressDialog dialog = loadingDialog();
        // With the interstitial failing, the dialog is still up at 1900 ms and gone by 2100 ms, so
        // it closes at about 2 s.
        idleFor(1900);
        assertTrue(dialog.isShowing());
        idleFor(200);
        assertFalse(dialog.isShowing());
        // With no native fill, its container stays GONE.
        assertEquals(View.GONE, start.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void loadingDialogClosesWhenInterstitialLoadsAndNativeAdFillsItsContainer() {
        InterstitialAd.fill = true;
        NativeAd.fill = new String[]{"Ad title", "Ad body", "Install", "1k users", "Sponsored"};
        StartActivity start = startScreen();
        // A loaded interstitial has already closed the dialog when setup returns.
        assertFalse(loadingDialog().isShowing());
        assertEquals(View.VISIBLE, start.findViewById(R.id.native_ad_container).getVisibility());
        assertTrue(texts(start).containsAll(List.of("Ad title", "Ad body", "Install", "1k users", "Sponsored")));
    }

    @Test
    public void mainScreenLoadingDialogClosesAfterFiveSecondsAtMostOrWhenAdLoads() {
        Robolectric.setupActivity(MainActivity.class);
        ProgressDialog dialog = loadingDialog();
        // Without an ad, the main screen's dialog closes within 5000 ms.
        idleFor(5000);
        assertFalse(dialog.isShowing());
        InterstitialAd.fill = true;
        Robolectric.setupActivity(MainActivity.class);
        assertFalse(loadingDialog().isShowing());
    }

    @Test
    public void permissionResultsToastOnStartAndMainScreens() {
        for (android.app.Activity activity : new android.app.Activity[]{startScreen(), Robolectric.setupActivity(MainActivity.class)}) {
            // Uses whatever request code the screen last asked with.
            int code = shadowOf(activity).getLastRequestedPermission().requestCode;
            // 0 means granted and -1 denied; each gives its own toast.
            activity.onRequestPermissionsResult(code, new String[]{"android.permission.INTERNET"}, new int[]{0});
            assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
            activity.onRequestPermissionsResult(code, new String[]{"android.permission.INTERNET"}, new int[]{-1});
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        }
    }

    private static MainActivity mainScreen(int setIndex) {
        // setindex picks the tab shown first.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("setindex", setIndex);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void mainScreenTabsListEachSetAndSwitchOnTap() {
        MainActivity main = mainScreen(2);
        List<String> shown = texts(main);
        // Tab 2 shows the BOTH set, whose bio "Good Vibes Only" is visible while the boys bio is
        // not.
        assertTrue(shown.toString(), shown.containsAll(List.of("BOYS", "GIRLS", "BOTH", "Good Vibes Only")));
        assertFalse(shown.contains("Living my Best Life"));
        android.view.ViewGroup tabs = main.findViewById(R.id.tablayout);
        // Tapping the first tab moves the pager to page 0, which swaps the visible bios.
        tabs.getChildAt(0).performClick();
        assertEquals(0, MainActivity.pager.getCurrentItem());
        shown = texts(main);
        assertTrue(shown.contains("Living my Best Life"));
        assertFalse(shown.contains("Good Vibes Only"));
    }

    @Test
    public void mainScreenKeepsAtMostFiveHotAppsNotItsOwn() throws Exception {
        MainActivity main = mainScreen(0);
        // The six non-own apps are cut to five: App 1, 3, 4, 5 and 6, so the fifth is App 6.
        idleUntil(() -> main.hotApps.size() == 5);
        assertEquals("App 6", main.hotApps.get(4).getTitle());
        for (BiosItem app : main.hotApps) {
            assertNotEquals(OWN, app.getCaption());
        }
    }

    @Test
    public void drawerOpensFromLeftButtonAndBackClosesItBeforeLeaving() {
        MainActivity main = mainScreen(0);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.rl_sidebar_left).performClick();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back closes the open drawer only; the second finishes the screen.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsMenuHasSettings() {
        MainActivity main = mainScreen(0);
        // A RoboMenu receives the inflated items so they can be checked directly.
        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        android.view.MenuItem settings = menu.findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        // Selecting Settings reports the event as handled.
        assertTrue(main.onOptionsItemSelected(settings));
    }

    @Test
    public void tappingCopyAreaCopiesTheBio() {
        MainActivity main = mainScreen(1);
        // Page 1 is the girls tab, which the screen opened with setindex 1.
        View page = ((android.view.ViewGroup) MainActivity.pager).getChildAt(1);
        page.findViewById(R.id.rl_copythis).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Queen of my Own World", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy Text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsStoredBiosContainingTextIgnoringCase() {
        // The start screen fills the database first, since search reads the stored bios.
        startScreen();
        MainActivity main = mainScreen(0);
        main.findViewById(R.id.rl_right_menu).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.edt_search);
        // "LIFE" matches regardless of case: one boys bio, no girls bio and one both bio.
        box.setText("LIFE");
        runTasks();
        assertEquals(List.of("Living my Best Life"), captions(BoysSearchFragment.results));
        assertEquals(List.of(), captions(GirlsSearchFragment.results));
        assertEquals(List.of("Life Is Short, Make It Sweet"), captions(BothSearchFragment.results));
        assertTrue(texts(search).contains("Living my Best Life"));
        // Clearing the box queues no search task.
        box.setText("");
        assertFalse(tasks.hasQueuedTasks());
        // The left button on the search screen finishes it.
        search.findViewById(R.id.rl_sidebar_left_search).performClick();
        assertTrue(search.isFinishing());
    }

    private static List<String> captions(List<BiosItem> items) {
        List<String> captions = new ArrayList<>();
        for (BiosItem item : items) {
            captions.add(item.getCaption());
        }
        return captions;
    }

    @Test
    public void demoScreenOpens() {
        demo screen = Robolectric.setupActivity(demo.class);
        assertFalse(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpTurnsIntoRoundedPixels() {
        // The xhdpi qualifier fixes the screen density; at that density the expected value for
        // 8.3f is 17.
        assertEquals(17, b.a(8.3f));
    }
}
