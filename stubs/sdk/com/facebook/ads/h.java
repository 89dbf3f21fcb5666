// Stand-in for the Facebook Audience Network SDK's InterstitialAd under its shrunk name h: a(k)
// sets the listener, a() loads (answering "no fill" later on the main thread unless a test has set
// fill), b() tells if loaded, c() shows (nothing is shown).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements a_2 {
    public static boolean fill;
    private k listener;
    private boolean loaded;

    public h(Context context, String placementId) {
    }

    public void a(k listener) {
        this.listener = listener;
    }

    public void a() {
        final boolean filled = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = filled;
            if (filled) {
                listener.c(this);
            } else {
                listener.a(this, c.NO_FILL);
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
    }
}
