package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public class BottomSheetTapListener implements AccessibilityViewCommand {
  public final BottomSheetBehavior behavior;
  public final int state;

  public BottomSheetTapListener(BottomSheetBehavior behavior, int state) {
    this.behavior = behavior;
    this.state = state;
  }

  /**
   * Every call passes the state fixed at construction to setState and always returns true.
   */
  @Override
  public boolean perform(View view, CommandArguments arguments) {
    behavior.setState(state);
    return true;
  }
}
