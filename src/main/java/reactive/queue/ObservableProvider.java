/*
 * Exposes a source as an RxJava Observable through one getter.
 */
package reactive.queue;

import io.reactivex.Observable;

public interface ObservableProvider<T> {

    Observable<T> getObservable();
}
