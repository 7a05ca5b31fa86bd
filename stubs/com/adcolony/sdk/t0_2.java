// Plain stand-in for the AdColony ad SDK (not served): runs on the main thread (s) and parses colours (B).
package com.adcolony.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

public final class t0_2 {
    public static boolean s(Runnable runnable) {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static int B(String color) {
        return Color.parseColor(color);
    }
}
