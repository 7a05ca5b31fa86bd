package app.messaging.support;

import campaigns.CampaignRecord;
import checks.NullChecks;
import common.Done;
import functions.ValueFunction;
import app.support.AppLog;
import app.support.DeviceInfo;
import tasks.TaskCompleteListener;

public final class FcmTokenListener implements ValueFunction, TaskCompleteListener {

    /**
     * The int argument is not stored, so both instances behave the same.
     */
    public static final FcmTokenListener INSTANCE = new FcmTokenListener(0);
    public static final FcmTokenListener FALLBACK_INSTANCE = new FcmTokenListener(1);

    public FcmTokenListener(int i) {
    }

    /**
     * On success the token is saved before it is logged, and the failure logging is skipped.
     */
    @Override
    public void onComplete(com.google.android.gms.tasks.c_2 task) {
        DeviceInfo info = DeviceInfo.instance;

        // Stays null unless an exception was logged, which selects the no-exception message below.
        Done logged = null;

        NullChecks.checkNotNullParameter(task, "task");

        if (task.s()) {
            final String token = (String) task.o();
            DeviceInfo.instance.saveFcmToken(token);
            AppLog.logDebug(NullChecks.stringPlus("[DEVICE] Obtained FCM token ", token), false, 2);

            return;
        }

        final Exception exception = task.n();

        if (exception != null) {
            AppLog.logError("[DEVICE] Failed to retrieve FCM token ", exception);
            logged = Done.INSTANCE;
        }

        if (logged == null) {
            final String msg = "[DEVICE] Failed to retrieve FCM token - no exception";
            LogHelper.logFcmError("[DEVICE] Failed to retrieve FCM token - no exception", "msg", msg, msg);
        }
    }

    /**
     * Maps a CampaignRecord to its campaign id. Other input throws ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        return ((CampaignRecord) obj).getCampaignId();
    }

}
