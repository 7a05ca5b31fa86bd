/*
 * Handles a tap on a legal item of the About settings. The action code picks a remote config key,
 * and its value goes through AppUtils.prepareUrl before the fragment opens it and the click is
 * logged under a per-item event name. Codes 0 and 1 open the URL with openLink, using a context
 * from requireContext, which throws if the fragment is detached. Every other code uses
 * openWebFragment.
 */
package aboutpage;

import android.content.Context;
import android.view.View;

import com.dallaza.firstapp.AppUtils;
import com.dallaza.firstapp.fragment.settings.aboutPage.SettingsAboutFragment;

import app.support.RemoteConfigHelper;

public final class AboutLegalClickListener implements View.OnClickListener {

  public final int action;
  public final SettingsAboutFragment fragment;

  public AboutLegalClickListener(SettingsAboutFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        String url = AppUtils.prepareUrl(RemoteConfigHelper.getString("terms_of_service"));
        Context context = fragment.requireContext();
        fragment.openLink(url, context, "terms of service fragment");
        fragment.logSettingsClick("tos_settings", url);
        return;
      }
      case 1: {
        String url = AppUtils.prepareUrl(RemoteConfigHelper.getString("privacy_policy"));
        Context context = fragment.requireContext();
        fragment.openLink(url, context, "privacy policy fragment");
        fragment.logSettingsClick("privacy_policy_settings", url);
        return;
      }
      // Any code other than 0 or 1 lands here, including negatives.
      default: {
        String url = AppUtils.prepareUrl(RemoteConfigHelper.getString("do_not_sell_link"));
        fragment.openWebFragment(url, "Do not sell Fragment");
        fragment.logSettingsClick("do_not_sell_settings", url);
        return;
      }
    }
  }
}
