package reactive.queue;

import reactive.Flowable;

/**
 * Gives access to a Flowable, for callers that need the stream.
 */
public interface FlowableProvider<T> {

    Flowable<T> getFlowable();
}
