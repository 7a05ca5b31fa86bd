/*
 * Keeps the application context derived from whatever context is passed.
 */
package app.config;

import android.content.Context;

public class AppContextHolder {
  public Context appContext;

  public AppContextHolder(Context context) {
    appContext = context.getApplicationContext();
  }
}
