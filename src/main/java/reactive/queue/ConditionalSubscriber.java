/*
 * Adds tryOnNext, a boolean-returning delivery, to a Reactive Streams subscriber.
 */
package reactive.queue;

import org.reactivestreams.Subscriber;

public interface ConditionalSubscriber<T> extends Subscriber<T> {

    boolean tryOnNext(T t);
}
