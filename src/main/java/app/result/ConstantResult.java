/*
 * Pending result tied to a GoogleApiClient whose failure path returns the result given at
 * construction instead of building one from the failure status.
 */
package app.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ConstantResult<R extends StatusResult> extends BasePendingResult<R> {

    public final R result;

    @Override
    protected final R createFailedResult(Status status) {
        // The status is ignored; every failure yields this same object.
        return result;
    }

    public ConstantResult(com.google.android.gms.common.api.GoogleApiClient apiClient, R result) {
        super(apiClient);
        this.result = result;
    }
}
