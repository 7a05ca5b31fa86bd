package app.support

import com.google.android.gms.tasks.Tasks

/**
 * Fetches and activates remote config values when the locale preference changes.
 */
object LocaleChangeListener : (List<String>) -> Unit {
    /**
     * Called with the keys changed by one apply() or commit().
     */
    override fun invoke(changes: List<String>) {
        // Only a locale change triggers the fetch and activation; other keys are ignored.
        if ("locale" in changes) {
            // fetch new data
            RemoteConfigHelper.fetch(0)
                    .continueWithTask { RemoteConfigHelper.activate() }
                    .onSuccessTask {
                        // convert returned task type to void
                        Tasks.forResult(Unit)
                    }
                    .addOnCompleteListener { }
        }
    }

}
