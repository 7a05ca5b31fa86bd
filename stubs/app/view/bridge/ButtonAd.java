// Plain stand-in for the AdColony ad SDK (not served): a native button of an ad, labelled from its creation message.
package app.view.bridge;

import android.content.Context;
import android.widget.Button;

public class ButtonAd extends Button {
    public final com.adcolony.sdk.q_2 creationMessage;
    public final int viewId;
    public final com.adcolony.sdk.k_2 parentContainer;

    public ButtonAd(Context context, com.adcolony.sdk.q_2 message, int viewId, com.adcolony.sdk.k_2 container) {
        super(context);
        this.creationMessage = message;
        this.viewId = viewId;
        this.parentContainer = container;
    }

    public ButtonAd(Context context, int style, com.adcolony.sdk.q_2 message, int viewId, com.adcolony.sdk.k_2 container) {
        super(context, null, 0, style);
        this.creationMessage = message;
        this.viewId = viewId;
        this.parentContainer = container;
    }

    public void configure() {
        setText(creationMessage.b_4.o("text"));
    }
}
