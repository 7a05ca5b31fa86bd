/*
 * Supplies preferences, a clock, an Android Context and two more objects to tasks built on it,
 * such as InactivityTask.
 */
package app.services;

import android.content.Context;

import com.google.android.gms.measurement.internal.h_2;
import com.google.android.gms.measurement.internal.k_2;

import prefs.PreferenceStore;
import com.google.android.gms.common.util.Clock;

public interface ServiceProvider {

    PreferenceStore getPreferences();

    h_2 getEventStore();

    k_2 getConnectionStore();

    Clock getClock();

    Context getContext();
}
