/*
 * Forwards each broadcast to the context given at construction, calling a method chosen by that
 * context's concrete type: loadAppContent on the first splash screen, loadAds on the second and
 * refreshContent on the exit screen. With the no-argument constructor the field stays null, no
 * instanceof test matches, and every broadcast is ignored.
 */
package com.evlalor.coolbioquotes.apps2019.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.ExitActivity;
import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.FirstSplashActivity;
import com.evlalor.coolbioquotes.apps2019.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context activity;


    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof FirstSplashActivity) {
            ((FirstSplashActivity) activity).loadAppContent();
        } else if (activity instanceof SecondSplashActivity) {
            ((SecondSplashActivity) activity).loadAds();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).refreshContent();
        }
    }
}
