/*
 * Moves and resizes the held w0_2 view from a message it accepts. It stores x, y, width and height
 * in i, j, k and l and applies them as top-left margins and size on the view's existing
 * FrameLayout parameters. When z is set and c0 exists, c0 is also resized and repositioned.
 */
package app.view.bridge;

import android.widget.FrameLayout;

import java.util.Objects;

public class ViewLayoutListener implements MessageListener {
    public final com.adcolony.sdk.w0_2 view;

    public ViewLayoutListener(com.adcolony.sdk.w0_2 view) {
        this.view = view;
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        if (com.adcolony.sdk.w0_2.a(this.view, message)) {
            com.adcolony.sdk.w0_2 target = this.view;
            Objects.requireNonNull(target);
            com.adcolony.sdk.d1_2 payload = message.b_4;
            target.i = com.adcolony.sdk.c1_2.r(payload, "x");
            target.j = com.adcolony.sdk.c1_2.r(payload, "y");
            target.k = com.adcolony.sdk.c1_2.r(payload, "width");
            target.l = com.adcolony.sdk.c1_2.r(payload, "height");
            // The cast requires the view to already have FrameLayout.LayoutParams; otherwise it
            // throws ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) target.getLayoutParams();
            layoutParams.setMargins(target.i, target.j, 0, 0);
            layoutParams.width = target.k;
            layoutParams.height = target.l;
            target.setLayoutParams(layoutParams);
            if (!target.z || target.c0 == null) {
                return;
            }
            // c0 becomes a square with side (int)(a*4) whose bottom edge lines up with F.i; for
            // a=2.0 and F.i=600 it is 8 pixels wide with a top margin of 592.
            int size = (int) (target.a * 4.0f);
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(size, size);
            overlayParams.setMargins(0, target.F.i - (int) (target.a * 4.0f), 0, 0);
            overlayParams.gravity = 0;
            target.c0.setLayoutParams(overlayParams);
        }
    }
}
