// Plain stand-in for the AdColony ad SDK (not served): an editable native text view of an ad, set up from its creation message.
package app.view.bridge;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TextViewAd extends TextView {
    public final com.adcolony.sdk.q_2 creationMessage;
    public final int viewId;
    public final com.adcolony.sdk.k_2 parentContainer;
    public String adSessionId;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    public int fontFamily;
    public int fontStyle;
    public int fontSize;
    public String backgroundColor;
    public String fontColor;
    public String textContent;
    public int alignX;
    public int alignY;

    public TextViewAd(Context context, com.adcolony.sdk.q_2 message, int viewId, com.adcolony.sdk.k_2 container) {
        super(context);
        this.creationMessage = message;
        this.viewId = viewId;
        this.parentContainer = container;
    }

    /** Alignment 0 is the start (left or top), 1 the centre, 2 the end. */
    public int alignmentGravity(boolean horizontal, int alignment) {
        if (alignment == 1) {
            return horizontal ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL;
        }
        if (alignment == 2) {
            return horizontal ? Gravity.RIGHT : Gravity.BOTTOM;
        }
        return horizontal ? Gravity.LEFT : Gravity.TOP;
    }
}
