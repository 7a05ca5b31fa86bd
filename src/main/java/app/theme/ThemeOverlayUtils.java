/*
 * Wraps a context in the theme overlay named by materialThemeOverlay, resolved from the given
 * attributes and default style. It then reapplies any android:theme or app:theme set on the view
 * on top of that overlay. The original context is returned when no overlay is set or the context
 * already carries that overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayUtils {

    public static final int[] themeAttrs = { android.R.attr.theme, R.attr.theme };
    public static final int[] overlayAttrs = { R.attr.materialThemeOverlay };

    public static Context resolveOverlayContext(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr,
                defStyleRes);
        // A resource id of 0 means no overlay was found.
        final int themeOverlayId = ta.getResourceId(0, 0);
        ta.recycle();

        // Skip wrapping when the context already carries this overlay
        final boolean isSameOverlay = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
        if (themeOverlayId == 0 || isSameOverlay) {
            return context;
        }

        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, themeOverlayId);
        // The wrapper already exists here, so the view's own theme attributes are read to be
        // layered over the overlay.
        final TypedArray pa = context.obtainStyledAttributes(attrs, themeAttrs);
        int parentThemeId = pa.getResourceId(0, 0);
        // android:theme takes precedence, and app:theme is used only when the android attribute is
        // absent.
        if (parentThemeId == 0) {
            parentThemeId = pa.getResourceId(1, 0);
        }
        pa.recycle();

        if (parentThemeId != 0) {
            // Applying with force set to true makes the view's own theme override matching values
            // from the overlay.
            contextThemeWrapper.getTheme().applyStyle(parentThemeId, true);
        }

        return contextThemeWrapper;
    }
}
