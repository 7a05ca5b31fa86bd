// Plain stand-in for the AdColony ad SDK (not served): one message handler of its text view.
package app.view.bridge;

public class TextVisibleHandler extends TextHandler {
    public TextVisibleHandler(TextViewAd view) {
        super(view);
    }

    @Override
    protected void handle(com.adcolony.sdk.d1_2 payload) {
        view.setVisibility(com.adcolony.sdk.c1_2.l(payload, "visible") ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }
}
