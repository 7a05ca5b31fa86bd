// Plain stand-in for the AdColony ad SDK (not served): a JSON payload; o reads a string, empty when absent.
package com.adcolony.sdk;

import org.json.JSONObject;

public class d1_2 {
    public final JSONObject a = new JSONObject();

    public String o(String key) {
        return a.optString(key);
    }
}
