// Plain stand-in for the AdColony ad SDK (not served): one message handler of its text view.
package app.view.bridge;

public class TextBackgroundColorHandler extends TextHandler {
    public TextBackgroundColorHandler(TextViewAd view) {
        super(view);
    }

    @Override
    protected void handle(com.adcolony.sdk.d1_2 payload) {
        view.setBackgroundColor(com.adcolony.sdk.t0_2.B(payload.o("background_color")));
    }
}
