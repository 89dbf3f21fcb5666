/*
 * Converts density-independent units to rounded pixels using the system display density, e.g. 8f
 * at density 2.0 gives 16.
 */
package com.hanks.htextview.a;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class b {

    public static int a(float f) {
        return Math.round(a().density * f);
    }

    public static DisplayMetrics a() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
