// Stand-in for the Facebook Audience Network SDK's NativeAdListener: c() loaded, onError() failed;
// a, d and e are the SDK's other callbacks, never called here.
package com.facebook.ads;

public interface NativeAdListener {
    void a(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
