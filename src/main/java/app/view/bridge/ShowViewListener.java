/*
 * Calls d() on the held w0_2 view when w0_2.a accepts the message for that view; other messages
 * are ignored.
 */
package app.view.bridge;

public class ShowViewListener implements MessageListener {
    public final com.adcolony.sdk.w0_2 view;

    public ShowViewListener(com.adcolony.sdk.w0_2 view) {
        this.view = view;
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        if (com.adcolony.sdk.w0_2.a(this.view, message)) {
            this.view.d();
        }
    }
}
