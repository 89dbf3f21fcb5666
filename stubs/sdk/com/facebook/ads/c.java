// Stand-in for the Facebook Audience Network SDK's AdError under its shrunk name c.
package com.facebook.ads;

public class c extends AdError {
    static final c NO_FILL = new c();

    c() {
        super(1001, "No fill");
    }
}
