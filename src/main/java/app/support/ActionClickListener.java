/*
 * Routes a view click to one of seven actions, chosen by the constructor that built the listener.
 * The actions are: returning from settings to the selected nav item's content, forwarding to a
 * fragment's own click handler, logging and dismissing the secret page, saving the chosen
 * dark-theme mode, opening the dark-theme dialog, and invoking a Kotlin function handler. Each
 * instance holds only its target, so listeners share no state and onClick may fire any number of
 * times.
 */
package app.support;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;

import com.dallaza.firstapp.MainActivity;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.enums.FragmentType;
import com.dallaza.firstapp.fragment.TosDialogFragment;
import com.dallaza.firstapp.fragment.settings.SecretPageFragment;
import com.dallaza.firstapp.fragment.settings.schedulePage.DarkThemeDialogFragment;
import com.dallaza.firstapp.fragment.settings.schedulePage.SettingsScheduleFragment;
import com.dallaza.firstapp.onboarding.OnboardingChooseStyle;
import com.dallaza.firstapp.utils.ExtensionFunctionsKt;

/**
 * Dispatches on kind, which is fixed by the constructor. Each constructor stores its own target
 * type, so the matching cast in onClick holds; kind 6 treats target as a kotlin.jvm.functions.Function1 handler.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only acts when the settings screen is showing, compared by tag. On any other
                // screen the click does nothing. Otherwise it reloads the content for whichever
                // nav item is currently selected.
                if (kotlin.jvm.internal.Intrinsics.areEqual(activity.currentFragmentType.getTag(), FragmentType.Companion.getSETTINGS().getTag())) {
                    activity.loadContentForType(activity.fragmentTypeForNavItem(activity.selectedNavItemId), "");
                    return;
                }
                return;
            }
            case 1:
                ((TosDialogFragment) this.target).onBrandLogoClick(view);
                return;
            case 2: {
                SecretPageFragment fragment = (SecretPageFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The cancel navigation is logged before dismissing, so the event is recorded even
                // though the fragment goes away right after.
                EventTracker.logNavigation("secret_page", "#cancel", "category", "#settings");
                fragment.dismiss();
                return;
            }
            case 3: {
                DarkThemeDialogFragment dialog = (DarkThemeDialogFragment) this.target;
                int defaultMode = DarkThemeDialogFragment.defaultMode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                View view2 = dialog.getView();
                // The radio buttons are checked in a fixed order: system default, then light, then
                // dark. The first checked one decides the saved mode.
                if (((RadioButton) (view2 == null ? null : view2.findViewById(R.id.system_default))).isChecked()) {
                    // For the system-default choice, the logged label reflects whether the device
                    // is currently dark, so the same choice may log either label.
                    dialog.saveDarkTheme(-1, DeviceInfo.INSTANCE.isDarkTheme() ? "system_dark" : "system_light", R.string.set_to_system_default);
                } else {
                    View view3 = dialog.getView();
                    if (((RadioButton) (view3 == null ? null : view3.findViewById(R.id.light_mode))).isChecked()) {
                        dialog.saveDarkTheme(1, "user_light", R.string.set_to_light_mode);
                    } else {
                        View view4 = dialog.getView();
                        if (((RadioButton) (view4 != null ? view4.findViewById(R.id.dark_mode) : null)).isChecked()) {
                            dialog.saveDarkTheme(2, "user_dark", R.string.set_to_dark_mode);
                        }
                    }
                }
                // The dialog is dismissed whether or not a choice was saved. If no button is
                // checked, it closes without saving.
                dialog.dismiss();
                return;
            }
            case 4: {
                SettingsScheduleFragment fragment = (SettingsScheduleFragment) this.target;
                SettingsScheduleFragment.Companion instance = SettingsScheduleFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentManager supportFragmentManager = fragment.requireActivity().getSupportFragmentManager();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "requireActivity().supportFragmentManager");
                // Each click creates and shows a fresh dialog instance under this tag.
                new DarkThemeDialogFragment().show(supportFragmentManager, "dark theme Fragment");
                return;
            }
            case 5:
                ((OnboardingChooseStyle) this.target).onLightStyleClicked(view);
                return;
            default:
                // Only the Function1 constructor reaches this branch, since it alone sets kind 6.
                ExtensionFunctionsKt.invokeClickHandler((kotlin.jvm.functions.Function1) this.target, view);
                return;
        }
    }

    /**
     * Each constructor pairs one target type with one kind. A new target type needs its own
     * constructor and a switch case placed before default, because default casts the target to
     * Function1.
     */
    public ActionClickListener(MainActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public ActionClickListener(TosDialogFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    public ActionClickListener(SecretPageFragment fragment) {
        this.kind = 2;
        this.target = fragment;
    }

    public ActionClickListener(DarkThemeDialogFragment dialog) {
        this.kind = 3;
        this.target = dialog;
    }

    public ActionClickListener(SettingsScheduleFragment fragment) {
        this.kind = 4;
        this.target = fragment;
    }

    public ActionClickListener(OnboardingChooseStyle fragment) {
        this.kind = 5;
        this.target = fragment;
    }

    public ActionClickListener(kotlin.jvm.functions.Function1 handler) {
        this.kind = 6;
        this.target = handler;
    }
}
