/*
 * When the container accepts the message, removes the view with the payload's id from the
 * container's g and a maps. It then calls e() if e0 is set, sets x if a0 is set, shuts down g0 and
 * detaches the view.
 */
package app.view.bridge;

import android.view.View;

import java.util.Objects;

public class ViewCloseHandler implements MessageListener {
    public final com.adcolony.sdk.k_2 container;

    public ViewCloseHandler(com.adcolony.sdk.k_2 container) {
        this.container = container;
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        if (this.container.b(message)) {
            com.adcolony.sdk.k_2 target = this.container;
            Objects.requireNonNull(target);
            com.adcolony.sdk.d1_2 payload = message.b_4;
            int viewId = com.adcolony.sdk.c1_2.r(payload, "id");
            View removedView = target.g.remove(Integer.valueOf(viewId));
            com.adcolony.sdk.w0_2 removedWebView = target.a.remove(Integer.valueOf(viewId));
            // Both removals run before this check, so an id found in only one map is still dropped
            // from it; the miss is reported through l().e with the message's a value and the id as
            // text.
            if (removedView == null || removedWebView == null) {
                com.adcolony.sdk.i_2.d().l().e(message.a, "" + viewId);
                return;
            }
            if (removedWebView.e0 != null) {
                removedWebView.e();
            }
            if (removedWebView.a0 != null) {
                removedWebView.x = true;
            }
            removedWebView.g0.shutdown();
            target.removeView(removedWebView);
        }
    }
}
