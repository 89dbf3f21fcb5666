// Stand-in for Volley's Volley helper (shrunk name com.a.a.a.n): makes a request queue.
package com.a.a.a;

import android.content.Context;

import com.a.a.o;

public class n {

    public static o a(Context context) {
        return new o();
    }
}
