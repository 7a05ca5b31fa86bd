package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

public class SwipeDismissCallback implements AccessibilityViewCommand {

    public final SwipeDismissBehavior swipeBehavior;
    /**
     * The behaviour keeps its swipe direction to itself, so the callback is told it; like the
     * behaviour it starts as any direction.
     */
    public int swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_ANY;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.swipeBehavior = behavior;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        if (this.swipeBehavior.canSwipeDismissView(view)) {
            boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
            int swipeDirection = this.swipeDirection;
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
            // The owner learns of the dismissal, as after a swipe.
            if (this.swipeBehavior.getListener() != null) this.swipeBehavior.getListener().onDismiss(view);
            return true;
        }
        return false;
    }
}
