/*
 * Handles a tap on an About settings item: the action code fixed at construction picks a URL, the
 * fragment opens it, and the click is logged with the same URL. Codes 0 and 1 read the URL from
 * string resources. Any other code, including a negative one, reads it from the remote config key
 * instead.
 */
package aboutpage;

import android.content.Context;
import android.view.View;

import com.dallaza.firstapp.AppUtils;
import com.dallaza.firstapp.R;
import com.dallaza.firstapp.fragment.settings.aboutPage.SettingsAboutFragment;

import app.support.RemoteConfigHelper;

public final class AboutItemClickListener implements View.OnClickListener {

  /**
   * Chooses the onClick branch. Every value other than 0 or 1 takes the default branch.
   */
  public final int action;
  public final SettingsAboutFragment fragment;

  public AboutItemClickListener(SettingsAboutFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        String string = fragment.getString(R.string.feedback_link);
        String url = AppUtils.prepareUrl(string);
        fragment.openWebFragment(url, "feedback Fragment");
        fragment.logSettingsClick("feedback_settings", url);
        return;
      }
      case 1: {
        String string = fragment.getString(R.string.advertising_info);
        String url = AppUtils.prepareUrl(string);
        // requireContext throws if the fragment is not attached when the tap arrives.
        Context context = fragment.requireContext();
        fragment.openLink(url, context, "advertising info fragment");
        fragment.logSettingsClick("advertising_settings", url);
        return;
      }
      default: {
        String url = AppUtils.prepareUrl(RemoteConfigHelper.getString("manage_privacy_link"));
        fragment.openWebFragment(url, "Manage privacy policy Fragment");
        fragment.logSettingsClick("privacy_center_settings", url);
        return;
      }
    }
  }
}
