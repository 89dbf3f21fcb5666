// Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: records that the SDK was started.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        // Only the flag is set; the SDK itself would start its services here.
        initialized = true;
    }
}
