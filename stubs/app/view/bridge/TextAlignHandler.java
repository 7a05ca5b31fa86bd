// Plain stand-in for the AdColony ad SDK (not served): one message handler of its text view.
package app.view.bridge;

public class TextAlignHandler extends TextHandler {
    public TextAlignHandler(TextViewAd view) {
        super(view);
    }

    @Override
    protected void handle(com.adcolony.sdk.d1_2 payload) {
        view.setGravity(view.alignmentGravity(true, com.adcolony.sdk.c1_2.r(payload, "x")) | view.alignmentGravity(false, com.adcolony.sdk.c1_2.r(payload, "y")));
    }
}
