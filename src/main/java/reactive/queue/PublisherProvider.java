/*
 * Exposes a source as a Reactive Streams Publisher through one getter.
 */
package reactive.queue;

import org.reactivestreams.Publisher;

public interface PublisherProvider<T> {

    Publisher<T> getPublisher();
}
