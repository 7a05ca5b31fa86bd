/*
 * Applies system window insets to a bottom sheet view as padding and records the inset sizes in
 * its own fields. Each call first stores the top inset. Then, for each enabled flag, it rebuilds
 * the bottom, left or right padding from the initial padding plus the matching inset, keeping the
 * view's current padding for disabled sides and leaving top padding untouched. Until a flag is
 * set, only insetTop changes. The gesture inset is captured only when updateOnApply was true at
 * construction.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {

  public final BottomSheetBehavior behavior;
  public final boolean updateOnApply;
  /**
   * The behaviour keeps its inset settings and the insets it applied to itself, so the listener
   * holds them; like the behaviour's, the settings start off.
   */
  public boolean paddingBottomSystemWindowInsets;
  public boolean paddingLeftSystemWindowInsets;
  public boolean paddingRightSystemWindowInsets;
  public int insetTop;
  public int insetBottom;
  public int gestureInsetBottom;

  public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean updateOnApply) {
    this.behavior = behavior;
    this.updateOnApply = updateOnApply;
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(
      View view,
      WindowInsetsCompat insets,
      ViewUtils.RelativePadding initialPadding) {

    insetTop = insets.getSystemWindowInsetTop();

    boolean isRtl = ViewUtils.isLayoutRtl(view);
    int bottomPadding = view.getPaddingBottom();
    int leftPadding = view.getPaddingLeft();
    int rightPadding = view.getPaddingRight();

    if (paddingBottomSystemWindowInsets) {
      insetBottom = insets.getSystemWindowInsetBottom();
      // Building on the initial padding keeps repeated calls from stacking insets: an initial 16
      // plus a 48 inset gives 64 every time.
      bottomPadding = initialPadding.bottom + insetBottom;
    }

    // The initial start and end values swap sides when isRtl is true.
    if (paddingLeftSystemWindowInsets) {
      leftPadding = (isRtl ? initialPadding.end : initialPadding.start) + insets.getSystemWindowInsetLeft();
    }

    if (paddingRightSystemWindowInsets) {
      rightPadding = (isRtl ? initialPadding.start : initialPadding.end) + insets.getSystemWindowInsetRight();
    }

    view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
    if (updateOnApply) {
      gestureInsetBottom = insets.getMandatorySystemGestureInsets().bottom;
    }

    // Insets are returned unconsumed, so they still reach views further down the hierarchy.
    return insets;
  }
}
