/*
 * Adds an int-returning fusion-mode negotiation call to SimpleQueue.
 */
package reactive.queue;

public interface QueueFusion<T> extends SimpleQueue<T> {
    int requestFusion(int requestedFusion);
}
