/*
 * Result whose status getter is marked non-null; ConstantResult and ResultBase bound their type
 * parameter by it.
 */
package app.result;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public interface StatusResult extends com.google.android.gms.common.api.Result {

    @RecentlyNonNull
    public Status getStatus();
}
