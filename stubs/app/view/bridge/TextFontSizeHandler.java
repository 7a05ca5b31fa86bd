// Plain stand-in for the AdColony ad SDK (not served): one message handler of its text view.
package app.view.bridge;

public class TextFontSizeHandler extends TextHandler {
    public TextFontSizeHandler(TextViewAd view) {
        super(view);
    }

    @Override
    protected void handle(com.adcolony.sdk.d1_2 payload) {
        view.setTextSize(com.adcolony.sdk.c1_2.r(payload, "font_size"));
    }
}
