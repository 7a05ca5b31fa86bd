/*
 * Handles two click actions for the main activity, picked by the kind passed in. Kind 0 logs and
 * loads the settings content. Any other kind opens the secret page through the activity's support
 * fragment manager.
 */
package app.support;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dallaza.firstapp.MainActivity;
import com.dallaza.firstapp.enums.FragmentType;
import com.dallaza.firstapp.views.SecretPage;

public final class MainActivityClickListener implements View.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 takes this branch, so kind 1 or any larger value opens the
        // secret page.
        if (kind != 0) {
            androidx.fragment.app.FragmentActivity hostActivity = this.activity;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hostActivity, "this$0");
            SecretPage secretPage = SecretPage.INSTANCE;
            FragmentManager supportFragmentManager = hostActivity.getSupportFragmentManager();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            // The secret page is told it was opened from the settings category, with the same
            // category and section values that the cancel event logs.
            secretPage.callSecretPage("category", "#settings", supportFragmentManager, 3);
        } else {
            MainActivity mainActivity = this.activity;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
            AppLog.logDebug("[MAIN] onNavigationItemSelected is activated.");
            // Loads settings directly, without checking which screen is currently shown.
            mainActivity.loadContentForType(FragmentType.Companion.getSETTINGS(), "");
        }
    }

    public MainActivityClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
