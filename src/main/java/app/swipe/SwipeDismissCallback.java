package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import q0.t_2;
import q0.w_2;

import r0.d_2;

public class SwipeDismissCallback implements d_2 {

    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.swipeBehavior = behavior;
    }

    @Override
    public boolean a(View view, d_2.a_2 arguments) {
        if (this.swipeBehavior.s(view)) {
            WeakHashMap<View, w_2> weakHashMap = t_2.a;
            boolean isRtl = t_2.d_2.d(view) == 1;
            int swipeDirection = this.swipeBehavior.c;
            // Slide the view off screen on the side matching the swipe direction, honouring RTL layouts
            boolean dismissToLeft = true;
            // Goes left only when swipeDirection is 0 in an RTL layout or 1 in an LTR layout;
            // every other combination slides right.
            if (!(swipeDirection == 0 && isRtl) && (swipeDirection != 1 || isRtl)) {
                dismissToLeft = false;
            }
            int width = view.getWidth();
            // Shifts by the view's own width, so a 300px-wide view moves to -300 or +300.
            view.offsetLeftAndRight(dismissToLeft ? -width : width);
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }
}
