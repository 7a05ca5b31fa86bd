/*
 * Removes an ad view by id when the container accepts the message. The work runs in a Runnable
 * handed to t0_2.s: it reads the id from the payload and drops the entry from both g and c. On
 * success it passes the removed view's u to controller.q().a, then detaches the view from the
 * container.
 */
package app.view.bridge;

import android.view.View;

import java.util.Objects;

public class ViewDestroyHandler implements MessageListener {
    public final com.adcolony.sdk.k_2 container;

    public ViewDestroyHandler(com.adcolony.sdk.k_2 container) {
        this.container = container;
    }

    @Override
    public void onMessage(final com.adcolony.sdk.q_2 message) {
        if (this.container.b(message)) {
            com.adcolony.sdk.t0_2.s(new Runnable() {
                @Override
                public void run() {
                    com.adcolony.sdk.k_2 target = ViewDestroyHandler.this.container;
                    com.adcolony.sdk.q_2 request = message;
                    Objects.requireNonNull(target);
                    int viewId = com.adcolony.sdk.c1_2.r(request.b_4, "id");
                    com.adcolony.sdk.t_2 controller = com.adcolony.sdk.i_2.d();
                    View removedView = target.g.remove(Integer.valueOf(viewId));
                    com.adcolony.sdk.z0_2 removedAdView = target.c.remove(Integer.valueOf(viewId));
                    // Both maps are cleared before this check, so a partial match still loses its
                    // entry; a miss in either map is reported through l().e with the message's a
                    // value and the id as text.
                    if (removedAdView != null && removedView != null) {
                        controller.q().a(removedAdView.u);
                        target.removeView(removedAdView);
                    } else {
                        controller.l().e(request.a, "" + viewId);
                    }
                }
            });
        }
    }
}
