// Plain stand-in for the AdColony ad SDK (not served): reads an int (r) or a boolean (l) from a payload.
package com.adcolony.sdk;

public final class c1_2 {
    public static int r(d1_2 payload, String key) {
        return payload.a.optInt(key);
    }

    public static boolean l(d1_2 payload, String key) {
        return payload.a.optBoolean(key);
    }
}
