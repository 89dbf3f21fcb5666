// Stand-in for the Facebook Audience Network SDK's NativeAd: no ad service here, so a load answers
// "no fill" later on the main thread, unless a test has set fill to the ad's title, body, call to
// action, social context and sponsored label, which the getters then return.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    public static String[] fill;
    private NativeAdListener listener;
    private String[] texts = new String[5];

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String[] filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled != null) {
                texts = filled;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean hasCallToAction() {
        return texts[2] != null;
    }

    public String getAdvertiserName() {
        return texts[0];
    }

    public String getAdBodyText() {
        return texts[1];
    }

    public String getAdCallToAction() {
        return texts[2];
    }

    public String getAdSocialContext() {
        return texts[3];
    }

    public String getSponsoredTranslation() {
        return texts[4];
    }

    /**
     * This is empty here, so taps and impressions are never reported. The SDK wires the views so
     * that onAdClicked and onLoggingImpression fire.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
