// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener: c() loaded, onError() failed.
package com.facebook.ads;

public interface InterstitialAdListener {
    void c(Ad ad);

    void onError(Ad ad, AdError adError);
}
