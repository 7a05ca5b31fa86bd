// Replacement for Firebase In-App Messaging's stored rate limits (the library is not served): a
// counter and its start time under each limiter key.
package com.google.firebase.inappmessaging.internal;

import java.util.HashMap;
import java.util.Map;

public final class RateLimitProto {
    public static final class Counter {
        public final long value;
        public final long startTimeEpoch;

        public Counter(long value, long startTimeEpoch) {
            this.value = value;
            this.startTimeEpoch = startTimeEpoch;
        }
    }

    public static final class RateLimit {
        public final Map<String, Counter> limits = new HashMap<>();
    }
}
