/*
 * Joins a fusable queue and a Reactive Streams subscription in one type.
 */
package reactive.queue;

import org.reactivestreams.Subscription;

public interface QueueSubscription<T> extends QueueFusion<T>, Subscription {
}
