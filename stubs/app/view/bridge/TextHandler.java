// Plain stand-in for the AdColony ad SDK (not served): the base of the text view's message handlers; a message for another view is ignored.
package app.view.bridge;

public abstract class TextHandler implements MessageListener {
    public final TextViewAd view;

    public TextHandler(TextViewAd view) {
        this.view = view;
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        if (com.adcolony.sdk.c1_2.r(message.b_4, "id") == view.viewId) {
            handle(message.b_4);
        }
    }

    protected abstract void handle(com.adcolony.sdk.d1_2 payload);
}
