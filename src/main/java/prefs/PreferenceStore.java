package prefs;

/**
 * The measurement service's stored preferences.
 */
public interface PreferenceStore {
}
