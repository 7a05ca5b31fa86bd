/*
 * Builds and checks ColorStateLists for state-driven tints. createColorStateList makes a two-entry
 * list whose colors come from getStateColor, which reads the tint for a state and doubles its
 * alpha. validateDefaultColor turns null into transparent and warns on older API levels.
 * hasEnabledActiveState scans a state set for enabled plus an active state.
 */
package app.ui.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public class ColorStateUtils {

    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] SELECTED_PRESSED_STATE = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = {android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE = {android.R.attr.state_enabled, android.R.attr.state_pressed};

    public static final String LOG_TAG = ColorStateUtils.class.getSimpleName();

    /**
     * Selected views get the tint for selected and pressed, and all others get the tint for
     * pressed. StateSet.NOTHING matches any state, so it must come last, because ColorStateList
     * takes the first matching entry.
     */
    public static ColorStateList createColorStateList(ColorStateList tintColorStateList) {
        return
                new ColorStateList(
                        new int[][]{
                                SELECTED_STATE,
                                StateSet.NOTHING
                        },
                        new int[]{
                                getStateColor(tintColorStateList, SELECTED_PRESSED_STATE),
                                getStateColor(tintColorStateList, PRESSED_STATE)
                        }
                );
    }

    public static int getStateColor(ColorStateList tintColorStateList, int[] state) {
        // With a null list the color stays 0, transparent black, and doubling its alpha keeps it
        // at 0.
        int color = 0;
        if (tintColorStateList != null) {
            int defaultColor = tintColorStateList.getDefaultColor();
            color = tintColorStateList.getColorForState(state, defaultColor);
        }
        // Doubles the alpha, capped at fully opaque.
        int alpha = Math.min(Color.alpha(color) * 2, 255);
        // For example, alpha 64 becomes 128, and alpha 144 would give 288, so it is capped at 255.
        // RGB is unchanged.
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static ColorStateList validateDefaultColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            // Warns only up to API 27, when the default color is fully transparent but the
            // enabled-pressed color is not.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                    && Color.alpha(colorStateList.getDefaultColor()) == 0
                    && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
                Log.w(LOG_TAG, "Use a non-transparent color for the default color as it will "
                        + "be used to finish ripple animations.");
            }
            return colorStateList;
        } else {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
    }

    public static boolean hasEnabledActiveState(int[] stateSet) {
        boolean hasEnabledState = false;
        boolean hasActiveState = false;

        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledState = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasActiveState = true;
            }
        }

        return hasEnabledState && hasActiveState;
    }

}
