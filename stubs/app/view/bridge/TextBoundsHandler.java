// Plain stand-in for the AdColony ad SDK (not served): one message handler of its text view.
package app.view.bridge;

public class TextBoundsHandler extends TextHandler {
    public TextBoundsHandler(TextViewAd view) {
        super(view);
    }

    @Override
    protected void handle(com.adcolony.sdk.d1_2 payload) {
        view.layout(com.adcolony.sdk.c1_2.r(payload, "x"), com.adcolony.sdk.c1_2.r(payload, "y"), com.adcolony.sdk.c1_2.r(payload, "x") + com.adcolony.sdk.c1_2.r(payload, "width"), com.adcolony.sdk.c1_2.r(payload, "y") + com.adcolony.sdk.c1_2.r(payload, "height"));
    }
}
