/*
 * Serves two unrelated roles. As a task completion listener it stores a fetched FCM token in
 * DeviceInfo and logs the outcome, and as an RxJava Function it maps a campaign impression to its
 * campaign id. The constructor argument is discarded, so both static instances behave the same.
 */
package app.messaging.support;

import com.google.internal.firebase.inappmessaging.v1.sdkserving.CampaignImpression;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import io.reactivex.functions.Function;
import app.support.AppLog;
import app.support.DeviceInfo;
import com.google.android.gms.tasks.OnCompleteListener;

public final class FcmTokenListener implements Function, OnCompleteListener<String> {

    public static final FcmTokenListener INSTANCE = new FcmTokenListener(0);
    public static final FcmTokenListener FALLBACK_INSTANCE = new FcmTokenListener(1);

    public FcmTokenListener(int i) {
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task task) {
        DeviceInfo info = DeviceInfo.instance;

        // Acts as a flag: it stays null unless an exception was logged, so the fallback below runs
        // only for a failed task that carries no exception.
        Unit logged = null;

        Intrinsics.checkNotNullParameter(task, "task");

        if (task.isSuccessful()) {
            final String token = (String) task.getResult();
            DeviceInfo.instance.saveFcmToken(token);
            AppLog.logDebug("[DEVICE] Obtained FCM token " + token);

            return;
        }

        final Exception exception = task.getException();

        if (exception != null) {
            AppLog.logError("[DEVICE] Failed to retrieve FCM token ", exception);
            logged = Unit.INSTANCE;
        }

        if (logged == null) {
            final String msg = "[DEVICE] Failed to retrieve FCM token - no exception";
            // The helper wraps the message in a new Throwable, so the error log still has a stack
            // trace.
            LogHelper.logFcmError("[DEVICE] Failed to retrieve FCM token - no exception", "msg", msg, msg);
        }
    }

    @Override
    public Object apply(Object obj) {
        return ((CampaignImpression) obj).getCampaignId();
    }

}
