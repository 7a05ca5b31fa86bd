// Replacement for Firebase In-App Messaging's rate limiter (the library is not served): the two
// steps this app calls, counting an impression and keeping the stored limits in memory.
package com.google.firebase.inappmessaging.internal;

import com.google.firebase.inappmessaging.model.RateLimit;

public class RateLimiterClient {
    public RateLimitProto.RateLimit cachedLimits = new RateLimitProto.RateLimit();

    /** Counts one more impression under the limit's key; a counter past its time to live restarts. */
    public static Object a(RateLimiterClient client, RateLimit limit, RateLimitProto.RateLimit stored) {
        long now = System.currentTimeMillis();
        RateLimitProto.Counter counter = stored.limits.get(limit.limiterKey);
        if (counter == null || now - counter.startTimeEpoch > limit.timeToLiveMillis) {
            counter = new RateLimitProto.Counter(0, now);
        }
        stored.limits.put(limit.limiterKey, new RateLimitProto.Counter(counter.value + 1, counter.startTimeEpoch));
        return stored;
    }

    /** The counter stored under the limit's key, or a new one. */
    public static Object e(RateLimiterClient client, RateLimit limit, RateLimitProto.RateLimit stored) {
        RateLimitProto.Counter counter = stored.limits.get(limit.limiterKey);
        return counter != null ? counter : new RateLimitProto.Counter(0, System.currentTimeMillis());
    }

    /** A failed read or write leaves no limits in memory. */
    public static void f(RateLimiterClient client, Throwable error) {
        client.cachedLimits = new RateLimitProto.RateLimit();
    }

    /** A counter lets one more impression through when its time to live is over or it is under the limit. */
    public static boolean i(RateLimiterClient client, RateLimit limit, RateLimitProto.Counter counter) {
        return System.currentTimeMillis() - counter.startTimeEpoch > limit.timeToLiveMillis || counter.value < limit.limit;
    }

    /** The written limits become the ones in memory. */
    public static void d(RateLimiterClient client, RateLimitProto.RateLimit stored) {
        client.cachedLimits = stored;
    }
}
