/*
 * Wraps the single call that initializes the Facebook Audience Network SDK with the given context.
 */
package com.welreren.bestbios.model;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Facebook ad SDK; SplashActivity calls it once the ad ids have been fetched.
 */
public class AdSetup {

    public static void init(Context context) {
        AudienceNetworkAds.initialize(context);
    }
}
