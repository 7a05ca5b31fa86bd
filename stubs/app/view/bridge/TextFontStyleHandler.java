// Plain stand-in for the AdColony ad SDK (not served): one message handler of its text view.
package app.view.bridge;

public class TextFontStyleHandler extends TextHandler {
    public TextFontStyleHandler(TextViewAd view) {
        super(view);
    }

    @Override
    protected void handle(com.adcolony.sdk.d1_2 payload) {
        view.setTypeface(view.getTypeface(), com.adcolony.sdk.c1_2.r(payload, "font_style"));
    }
}
