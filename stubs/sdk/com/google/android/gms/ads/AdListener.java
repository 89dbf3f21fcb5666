// Stand-in for Google Mobile Ads' AdListener: onAdLoaded(), onAdClosed(), onAdFailedToLoad(); the
// others are the SDK's callbacks, never called here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
