// Replacement for Firebase In-App Messaging's rate limit (the library is not served): at most
// limit impressions per timeToLiveMillis under one key.
package com.google.firebase.inappmessaging.model;

public class RateLimit {
    public final String limiterKey;
    public final long limit;
    public final long timeToLiveMillis;

    public RateLimit(String limiterKey, long limit, long timeToLiveMillis) {
        this.limiterKey = limiterKey;
        this.limit = limit;
        this.timeToLiveMillis = timeToLiveMillis;
    }
}
