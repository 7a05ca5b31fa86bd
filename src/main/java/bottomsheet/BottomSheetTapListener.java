package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import r0.d_2;

public class BottomSheetTapListener implements d_2 {
  public final BottomSheetBehavior behavior;
  public final int state;

  public BottomSheetTapListener(BottomSheetBehavior behavior, int state) {
    this.behavior = behavior;
    this.state = state;
  }

  /**
   * Every call passes the state fixed at construction to A and always returns true.
   */
  @Override
  public boolean a(View view, d_2.a_2 arguments) {
    behavior.A(state);
    return true;
  }
}
