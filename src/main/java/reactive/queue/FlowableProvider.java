/*
 * Exposes a source as an RxJava Flowable through one getter.
 */
package reactive.queue;

import io.reactivex.Flowable;

public interface FlowableProvider<T> {

    Flowable<T> getFlowable();
}
