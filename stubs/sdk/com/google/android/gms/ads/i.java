// Stand-in for Google Mobile Ads' MobileAds under its shrunk name i: a() initialises the SDK with
// the application id, which is kept.
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    public static String applicationId;

    public static void a(Context context, String applicationId) {
        i.applicationId = applicationId;
    }
}
