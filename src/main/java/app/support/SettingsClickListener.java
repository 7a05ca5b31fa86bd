/*
 * Routes a view click to one of eight settings or onboarding actions, fixed by the constructor
 * that built the listener. The actions are: clearing the cache with a toast and an event,
 * forwarding to terms-of-service, style and onboarding-page handlers, opening the open-source
 * licence list, dismissing the dark-theme dialog, toggling the unlock schedule, and requesting
 * location permission. target holds the object each constructor received, and each switch branch
 * casts it back to that type.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaza.firstapp.ManageSpaceActivity;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.fragment.TosDialogFragment;
import com.dallaza.firstapp.fragment.settings.aboutPage.LicenseFragment;
import com.dallaza.firstapp.fragment.settings.schedulePage.DarkThemeDialogFragment;
import com.dallaza.firstapp.fragment.settings.schedulePage.SettingsScheduleFragment;
import com.dallaza.firstapp.onboarding.OnboardingChooseStyle;
import com.dallaza.firstapp.onboarding.OnboardingDialogFragment;
import com.dallaza.firstapp.onboarding.OnboardingLocationFragment;
import com.dallaza.firstapp.utils.CacheData;

public final class SettingsClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.target;
                int defaultFlag = ManageSpaceActivity.defaultFlag;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$ctx");
                // The boolean result drives both the toast text and the success property of the
                // logged event, so the two always agree.
                boolean success = CacheData.Companion.deleteCache(context);
                Toast.makeText(context, success ? R.string.cached_cleared_success : R.string.cached_cleared_failure, Toast.LENGTH_SHORT).show();
                com.google.gson.JsonObject eventParams = new com.google.gson.JsonObject();
                eventParams.addProperty("success", success);
                EventTracker.logEvent("clear_cache", eventParams);
                return;
            }
            case 1:
                ((TosDialogFragment) this.target).onAcceptClick(view);
                return;
            case 2: {
                LicenseFragment fragment = (LicenseFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // If the licence activity cannot be started, the failure is logged and the click
                // carries on. The navigation event below is recorded either way.
                try {
                    fragment.startActivity(new Intent(fragment.getContext(), OssLicensesMenuActivity.class));
                } catch (Exception e) {
                    AppLog.logError("can not start OssLicensesMenuActivity", new Throwable("can not start OssLicensesMenuActivity"));
                }
                EventTracker.logNavigation("license_info_settings", "#license_info", "information_settings", "#license_list");
                return;
            }
            case 3: {
                DarkThemeDialogFragment dialog = (DarkThemeDialogFragment) this.target;
                int defaultMode = DarkThemeDialogFragment.defaultMode;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                // Closes the dialog without saving anything, unlike the dark-theme handler in
                // ActionClickListener.
                dialog.dismiss();
                return;
            }
            case 4: {
                SettingsScheduleFragment fragment = (SettingsScheduleFragment) this.target;
                SettingsScheduleFragment.Companion instance = SettingsScheduleFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                View view2 = fragment.getView();
                // Reads the switch's current checked state. The view model flag and the saved
                // default schedule both follow it, and the same event name is logged for either
                // state.
                if (((SwitchMaterial) (view2 == null ? null : view2.findViewById(R.id.unlock_moment_switch))).isChecked()) {
                    SettingsScheduleFragment.viewModel.getUnlockMomentSwitchActive().setValue(Boolean.TRUE);
                    UnlockSchedule unlockSchedule = UnlockSchedule.instance;
                    // Replaces the stored schedule with the default one for the new on or off
                    // state, discarding any custom schedule.
                    unlockSchedule.saveSchedule(unlockSchedule.defaultSchedule(true));
                    EventTracker.logEvent("unlock_moment");
                } else {
                    SettingsScheduleFragment.viewModel.getUnlockMomentSwitchActive().setValue(Boolean.FALSE);
                    UnlockSchedule unlockSchedule2 = UnlockSchedule.instance;
                    unlockSchedule2.saveSchedule(unlockSchedule2.defaultSchedule(false));
                    EventTracker.logEvent("unlock_moment");
                }
                View view3 = fragment.getView();
                RecyclerView.Adapter adapter = ((RecyclerView) (view3 != null ? view3.findViewById(R.id.schedule_card) : null)).getAdapter();
                kotlin.jvm.internal.Intrinsics.checkNotNull(adapter);
                // Redraws the schedule cards for the new state. checkNotNull throws if the list
                // has no adapter attached.
                adapter.notifyDataSetChanged();
                return;
            }
            case 5:
                ((OnboardingChooseStyle) this.target).onSystemStyleClicked(view);
                return;
            case 6:
                ((OnboardingDialogFragment) this.target).advancePage();
                return;
            default:
                // Only the OnboardingLocationFragment constructor reaches this branch, since it
                // alone sets kind 7. The permission request runs against the fragment's host
                // activity.
                LocationTracker.INSTANCE.checkAndRequestPermission(((OnboardingLocationFragment) this.target).requireActivity(), "onboarding");
                return;
        }
    }

    /**
     * A Context target gets kind 0, which clears the cache for that context when clicked.
     */
    public SettingsClickListener(Context context) {
        this.kind = 0;
        this.target = context;
    }

    public SettingsClickListener(TosDialogFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    public SettingsClickListener(LicenseFragment fragment) {
        this.kind = 2;
        this.target = fragment;
    }

    public SettingsClickListener(DarkThemeDialogFragment dialog) {
        this.kind = 3;
        this.target = dialog;
    }

    public SettingsClickListener(SettingsScheduleFragment fragment) {
        this.kind = 4;
        this.target = fragment;
    }

    public SettingsClickListener(OnboardingChooseStyle fragment) {
        this.kind = 5;
        this.target = fragment;
    }

    public SettingsClickListener(OnboardingDialogFragment fragment) {
        this.kind = 6;
        this.target = fragment;
    }

    public SettingsClickListener(OnboardingLocationFragment fragment) {
        this.kind = 7;
        this.target = fragment;
    }
}
