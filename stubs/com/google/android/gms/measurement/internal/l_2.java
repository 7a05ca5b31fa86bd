// Replacement for the measurement service's central object (an obfuscated class that no published
// artifact holds): its clock n, its log p() and its engagement flush b().
package com.google.android.gms.measurement.internal;

import android.os.SystemClock;
import android.util.Log;

public class l_2 {
    public final Clock n = new Clock();
    private final Logs logs = new Logs();
    private final Engagement engagement = new Engagement();

    public Logs p() {
        return logs;
    }

    public Engagement b() {
        return engagement;
    }

    public static final class Clock {
        public long b() {
            return SystemClock.elapsedRealtime();
        }
    }

    public static final class Logs {
        public final Logger n = new Logger();
    }

    public static final class Logger {
        public void a(String message) {
            Log.v("FA", message);
        }
    }

    public static final class Engagement {
        public long flushedAt;

        public void g(long elapsed) {
            flushedAt = elapsed;
        }
    }
}
