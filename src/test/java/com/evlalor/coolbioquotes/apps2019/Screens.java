/*
 * Base class for the Robolectric tests. Each test class gets a fresh temp data directory and an
 * AppServer serving it; files written with serve() become replies at the matching URL path. Before
 * every test, AsyncTasks are routed to a paused executor and the app's static state is cleared, so
 * tests decide when background work runs. The static helpers drive the main looper, either until a
 * condition holds or for a span of virtual time. They also send the connectivity broadcast and
 * collect the visible texts of a screen.
 */
package com.evlalor.coolbioquotes.apps2019;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.evlalor.coolbioquotes.apps2019.SplashExit.config.AppConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.welreren.bestbios.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.AppServer;

/**
 * Test and start helpers: the server stand-in on each test class's own data, the app's shared
 * state reset before each test, waiting on the main looper and reading a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /**
     * Static, so all tests in a class share one directory and one server; files served by one test
     * stay visible to the next.
     */
    protected static Path data;
    protected static AppServer server;
    /** Runs the app's AsyncTasks when a test calls runAll(). */
    protected PausedExecutorService tasks = new PausedExecutorService();

    @BeforeClass
    public static void startServer() throws Exception {
        // A new temp directory per class keeps one class's served files from leaking into another.
        data = Files.createTempDirectory("data");
        server = AppServer.start(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() {
        // AsyncTasks then queue on tasks and run only when a test calls runTasks, not on their
        // own.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Static fields outlive a single test in the same sandbox, so each test starts with empty
        // lists, null links, no ads shown, a failing native ad and a failing interstitial.
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.apps = new ArrayList<>();
        AppConfig.acLink = null;
        AppConfig.privacyLink = null;
        SplashActivity.adShown = 0;
        NativeAd.fill = null;
        InterstitialAd.fill = false;
    }

    /** Runs the queued AsyncTasks, then what they post to the main thread. */
    protected void runTasks() {
        // The order matters: runAll executes the background steps, whose results are posted to the
        // main looper, and idle then delivers those posts.
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a file under dir at the path a server URL names. */
    public static void serve(Path dir, String path, String content) throws Exception {
        // Drops leading slashes and collapses repeated ones, so "//public//api/x" resolves to
        // "public/api/x" under dir.
        Path file = dir.resolve(path.replaceAll("^/+", "").replaceAll("/+", "/"));
        // Parent folders are created for nested URL paths, and writeString replaces any earlier
        // content of the file.
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    /** Runs the main looper, letting the workers answer, until done holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, because the icon and list threads run in real time, not
        // on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling happens before every check, so even a condition already true on entry first
            // runs pending main-thread messages.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // Throws AssertionError, so a wait that never succeeds fails the test after about
                // 10 s.
                throw new AssertionError("timed out");
            }
            // The short sleep gives background threads time to post results before the next idle.
            Thread.sleep(20);
        }
    }

    public static void idleFor(long millis) {
        // Advances the paused looper's clock and runs the messages due within it, without real
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What Android sends a receiver newly registered for connectivity changes. */
    public static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling right after the send delivers the broadcast to the receivers before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        // Removes and returns the oldest intent the activity started, or null when there is none,
        // so each call sees a new intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the views shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        // Pending main-thread posts are run first, so views updated by them are read with their
        // new text.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are collected too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first with the parent first gives layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
