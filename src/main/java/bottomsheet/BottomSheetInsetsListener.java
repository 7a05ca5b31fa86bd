package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import f7.m_2;

import q0.a0_2;

public class BottomSheetInsetsListener implements m_2.b_2 {

  public final BottomSheetBehavior behavior;
  public final boolean updateOnApply;

  public BottomSheetInsetsListener(BottomSheetBehavior behavior, boolean updateOnApply) {
    this.behavior = behavior;
    this.updateOnApply = updateOnApply;
  }

  @Override
  public a0_2 a(
      View view,
      a0_2 insets,
      m_2.c_2 initialPadding) {

    behavior.r = insets.d();

    boolean isRtl = m_2.d(view);
    int bottomPadding = view.getPaddingBottom();
    int leftPadding = view.getPaddingLeft();
    int rightPadding = view.getPaddingRight();

    // Each side whose flag is off keeps the view's current padding.
    if (behavior.m) {
      behavior.q = insets.a();
      bottomPadding = initialPadding.d + behavior.q;
    }

    // The initial a and c values swap sides when isRtl is true.
    if (behavior.n) {
      leftPadding = (isRtl ? initialPadding.c : initialPadding.a) + insets.b();
    }

    if (behavior.o) {
      rightPadding = (isRtl ? initialPadding.a : initialPadding.c) + insets.c();
    }

    // Top padding is always left as it is.
    view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
    if (updateOnApply) {
      behavior.k = insets.a.f().d;
    }
    // J(false) is called only after the new padding has been set.
    if (behavior.m || updateOnApply) {
      behavior.J(false);
    }

    return insets;
  }
}
