/*
 * Shows or hides the held w0_2 view according to the "visible" flag of a message it accepts, and
 * gives c0 the same visibility when z is set and c0 exists.
 */
package app.view.bridge;

import android.view.View;

import java.util.Objects;

public class ViewVisibilityListener implements MessageListener {
    public final com.adcolony.sdk.w0_2 view;

    public ViewVisibilityListener(com.adcolony.sdk.w0_2 view) {
        this.view = view;
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        if (com.adcolony.sdk.w0_2.a(this.view, message)) {
            com.adcolony.sdk.w0_2 target = this.view;
            Objects.requireNonNull(target);
            if (com.adcolony.sdk.c1_2.l(message.b_4, "visible")) {
                target.setVisibility(View.VISIBLE);
                if (target.z && target.c0 != null) {
                    target.c0.setVisibility(View.VISIBLE);
                }
            } else {
                // INVISIBLE rather than GONE, so the hidden view keeps its space in the layout.
                target.setVisibility(View.INVISIBLE);
                if (target.z && target.c0 != null) {
                    target.c0.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
