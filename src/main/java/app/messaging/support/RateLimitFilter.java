/*
 * Binds a rate limiter client and a rate limit so RxJava operators can use them per element.
 * apply() passes a stored RateLimitProto.RateLimit through the client's static e(), and test()
 * filters a Counter through i(). The int constructor argument is ignored.
 */
package app.messaging.support;

import com.google.firebase.inappmessaging.internal.RateLimitProto;
import com.google.firebase.inappmessaging.internal.RateLimiterClient;
import com.google.firebase.inappmessaging.model.RateLimit;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public final class RateLimitFilter implements Function, Predicate {
    public final RateLimit rateLimit;
    public final RateLimiterClient client;

    public RateLimitFilter(RateLimiterClient rateLimiterClient, RateLimit rateLimit, int i) {
        this.client = rateLimiterClient;
        this.rateLimit = rateLimit;
    }

    @Override
    public Object apply(Object obj) {
        return RateLimiterClient.e(this.client, this.rateLimit, (RateLimitProto.RateLimit) obj);
    }

    @Override
    public boolean test(Object obj) {
        return RateLimiterClient.i(this.client, this.rateLimit, (RateLimitProto.Counter) obj);
    }
}
