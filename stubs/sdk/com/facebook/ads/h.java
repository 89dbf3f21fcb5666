// Stand-in for the Facebook Audience Network SDK's InterstitialAd under its shrunk name h, with
// its listener k: a(k) sets the listener, a() loads, b() tells if loaded, c() shows; it runs on
// the InterstitialAd stand-in.
package com.facebook.ads;

import android.content.Context;

public class h implements a_2 {
    private final InterstitialAd ad;

    public h(Context context, String placementId) {
        ad = new InterstitialAd(context, placementId);
    }

    public void a(final k listener) {
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void c(Ad loaded) {
                listener.c(h.this);
            }

            @Override
            public void onError(Ad failed, AdError adError) {
                listener.a(h.this, c.NO_FILL);
            }
        });
    }

    public void a() {
        ad.a();
    }

    public boolean b() {
        return ad.b();
    }

    public void c() {
        ad.c();
    }
}
