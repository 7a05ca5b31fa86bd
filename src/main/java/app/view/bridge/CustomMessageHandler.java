/*
 * Delivers a message's "type" and "message" strings as a CustomMessage to the
 * CustomMessageListener stored under that type in i_2.d().q; the lookup and delivery run inside a
 * Runnable handed to t0_2.s.
 */
package app.view.bridge;

public class CustomMessageHandler implements MessageListener {
    public CustomMessageHandler() {
        com.adcolony.sdk.i_2.c("CustomMessage.controller_send", this);
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        com.adcolony.sdk.d1_2 payload = message.b_4;
        String type = payload.o("type");
        final String text = payload.o("message");
        final String messageType = type;
        com.adcolony.sdk.t0_2.s(new Runnable() {
            @Override
            public final void run() {
                String listenerType = messageType;
                String listenerText = text;
                try {
                    // A type with no entry yields null, and nothing is delivered; any
                    // RuntimeException from the lookup or the listener is swallowed, so none
                    // escapes the Runnable.
                    CustomMessageListener customMessageListener = com.adcolony.sdk.i_2.d().q.get(listenerType);
                    if (customMessageListener != null) {
                        customMessageListener.onMessage(new messaging.CustomMessage(listenerType, listenerText));
                    }
                } catch (RuntimeException ignored) {
                }
            }
        });
    }
}
