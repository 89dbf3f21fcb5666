// Stand-in for Google Mobile Ads' MobileAds: initialize() starts the SDK with the application id,
// which is kept.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String applicationId;

    public static void initialize(Context context, String applicationId) {
        // Only keeps the id; no SDK is started.
        MobileAds.applicationId = applicationId;
    }
}
