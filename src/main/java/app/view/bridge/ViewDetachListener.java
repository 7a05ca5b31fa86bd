package app.view.bridge;

import android.view.View;

import java.util.Objects;

public class ViewDetachListener implements MessageListener {
    public final com.adcolony.sdk.k_2 container;

    public ViewDetachListener(com.adcolony.sdk.k_2 container) {
        this.container = container;
    }

    @Override
    public void onMessage(com.adcolony.sdk.q_2 message) {
        if (this.container.b(message)) {
            com.adcolony.sdk.k_2 target = this.container;
            Objects.requireNonNull(target);
            int viewId = com.adcolony.sdk.c1_2.r(message.b_4, "id");
            View removedView = target.g.remove(Integer.valueOf(viewId));
            // f holds the TRUE or FALSE recorded at creation, selecting d for text views or b for
            // buttons; an id with no entry looks in b, finds nothing and is reported below.
            View removedTextView = Boolean.TRUE.equals(target.f.remove(Integer.valueOf(viewId))) ? target.d.remove(Integer.valueOf(viewId)) : target.b.remove(Integer.valueOf(viewId));
            // The g entry is removed either way. Only the typed view is detached from the
            // container.
            if (removedView == null || removedTextView == null) {
                com.adcolony.sdk.i_2.d().l().e(message.a, "" + viewId);
                return;
            }
            target.removeView(removedTextView);
        }
    }
}
