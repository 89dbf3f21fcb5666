/*
 * Runs the app's launch path end to end under Robolectric against AppServer serving stubs/data. It
 * launches the bios splash and follows the activity that screen starts, then launches the first
 * splash screen. Each step runs the main looper until a static list the screen fills becomes
 * non-empty, then prints the screen's visible texts. The server is stopped in finally, even when a
 * wait times out.
 */
package com.evlalor.coolbioquotes.apps2019;

import static com.evlalor.coolbioquotes.apps2019.Screens.*;

import android.app.Activity;
import android.content.Intent;

import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.FirstSplashActivity;
import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;
import com.welreren.bestbios.activity.SplashActivity;
import com.welreren.bestbios.activity.StartActivity;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The app's start (see README): both launchers run as Android starts them, against the server
 * stand-in serving stubs/data, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(Paths.get("stubs/data"));
        try {
            Activity splash = launch(SplashActivity.class);
            // The splash fills adItems from the ad-id reply on a background path, so the looper
            // must run until that data arrives.
            idleUntil(() -> !SplashActivity.adItems.isEmpty());
            show(splash);
            System.out.println("  ad ids: " + SplashActivity.applicationId + " " + SplashActivity.bannerId + " " + SplashActivity.interstitialId);
            // The splash starts its next screen only after a delay; 2000 ms of looper time is long
            // enough, as BiosAppTest also shows.
            idleFor(2000);
            Activity start = open(nextStarted(splash));
            idleUntil(() -> !StartActivity.hotApps.isEmpty());
            // Extra looper time lets delayed work, such as closing the loading dialog, run before
            // the screen is read.
            idleFor(5000);
            show(start);
            System.out.println("  hot apps: " + StartActivity.hotApps.size());

            Activity first = launch(FirstSplashActivity.class);
            // Robolectric does not send the connectivity broadcast on its own, and the lists are
            // fetched in response to it.
            connectivityChanged();
            idleUntil(() -> !AppConfig.splashApps.isEmpty() && !AppConfig.exitApps.isEmpty());
            show(first);
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Class<? extends Activity> launcher) {
        // Built the way the launcher builds it, with MAIN, LAUNCHER and an explicit component, so
        // the activity sees the same intent as on a device.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.evlalor.coolbioquotes.apps2019", launcher.getName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // Resolves the class from the intent's component, so this works for launch intents and
            // for intents a screen started; an intent with no component throws a
            // NullPointerException here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs the lifecycle through resume and makes the activity visible, so the
            // returned screen can be read at once.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        // Texts come out in layout order, depth-first, with empty and hidden views skipped.
        System.out.println("== " + activity.getClass().getSimpleName() + " shows: " + String.join(" | ", texts(activity)));
    }
}
