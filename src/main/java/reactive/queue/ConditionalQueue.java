/*
 * Combines a fusable queue with disposal in one type.
 */
package reactive.queue;

import io.reactivex.disposables.Disposable;

public interface ConditionalQueue<T> extends QueueFusion<T>, Disposable {
}
