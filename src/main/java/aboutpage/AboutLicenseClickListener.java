/*
 * Handles a tap on a license-related item of the About settings, chosen by the action code. Code 0
 * shows a LicenseFragment dialog on the parent fragment manager and logs a fixed anchor instead of
 * a URL. Code 1 opens a URL from a string resource. Any other code passes the tap to a button
 * inside the fragment's view.
 */
package aboutpage;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.dallaza.firstapp.AppUtils;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.fragment.settings.aboutPage.LicenseFragment;
import com.dallaza.firstapp.fragment.settings.aboutPage.SettingsAboutFragment;

public final class AboutLicenseClickListener implements View.OnClickListener {

  public final int action;
  public final SettingsAboutFragment fragment;

  public AboutLicenseClickListener(SettingsAboutFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        new LicenseFragment().show(fragment.getParentFragmentManager(), "license");
        fragment.logSettingsClick("license_settings", "#license_info");
        return;
      }
      case 1: {
        String string = fragment.getString(R.string.copyright_and_ip_policy);
        String url = AppUtils.prepareUrl(string);
        Context context = fragment.requireContext();
        fragment.openLink(url, context, "copyright and IP policy fragment");
        fragment.logSettingsClick("copyright_settings", url);
        return;
      }
      default: {
        // Forwards the tap to the expand/collapse button of the fragment's view.
        View root = fragment.getView();
        ((ImageButton) (root == null ? null : root.findViewById(R.id.expand_collapse))).callOnClick();
        return;
      }
    }
  }
}
