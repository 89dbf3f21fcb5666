// Stand-in for Google Mobile Ads' AdListener: a() loaded, c() closed, onAdFailedToLoad() failed;
// b and d are the SDK's other callbacks, never called here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
