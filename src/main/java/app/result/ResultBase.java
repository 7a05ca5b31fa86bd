/*
 * Generic abstract holder whose one member is StatusCallback, which receives a non-null Status.
 */
package app.result;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public abstract class ResultBase<R extends StatusResult> {

    public interface StatusCallback {
        void onResult(@RecentlyNonNull Status status);
    }

}
