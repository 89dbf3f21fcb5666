// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener under its shrunk name k:
// c() loaded, a(ad, error) failed; the others are the SDK's callbacks never called here.
package com.facebook.ads;

public interface k {
    void a(a_2 ad);

    void a(a_2 ad, c adError);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
