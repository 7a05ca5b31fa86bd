/*
 * Lets an RxJava Function call one of two static stream manager methods. With code 0, apply()
 * passes a StreamEvent to A(); any other code passes a String to o(). Unlike the sibling adapters,
 * the caller supplies the code directly.
 */
package app.messaging.support;

import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import events.StreamEvent;
import io.reactivex.functions.Function;

public final class StreamFunction implements Function {
    // Selects the call made by apply(), given to the constructor.
    public final int switching_field;
    public final InAppMessageStreamManager manager;

    public StreamFunction(InAppMessageStreamManager inAppMessageStreamManager, int i) {
        this.switching_field = i;
        this.manager = inAppMessageStreamManager;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.switching_field) {
            case 0:
                return InAppMessageStreamManager.A(this.manager, (StreamEvent) obj);
            default:
                return InAppMessageStreamManager.o(this.manager, (String) obj);
        }
    }
}
