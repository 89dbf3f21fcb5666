// Stand-in for Google Mobile Ads' AdRequest and its Builder (a() and build() both build).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return a();
        }
    }
}
