/*
 * Activity that finishes itself as soon as it is created, showing nothing.
 */
package app.config;

import android.app.Activity;
import android.os.Bundle;

public class FinishingActivity extends Activity {
  public static Boolean launchFlag;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }
}
