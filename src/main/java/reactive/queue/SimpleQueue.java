/*
 * Minimal queue contract: offer, poll, clear and an emptiness check.
 */
package reactive.queue;

public interface SimpleQueue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T t);

    T poll() throws Exception;
}
