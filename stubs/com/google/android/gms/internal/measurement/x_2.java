// Replacement for the measurement SDK client's queued remote call (an obfuscated class that no
// published artifact holds): run() makes the call b() and, when it throws, runs the failure hook c().
package com.google.android.gms.internal.measurement;

import android.os.SystemClock;

public abstract class x_2 implements Runnable {
    public final long a;
    public final long b;
    public final boolean reportErrors;

    protected x_2(Object client, boolean reportErrors) {
        this.a = System.currentTimeMillis();
        this.b = SystemClock.elapsedRealtime();
        this.reportErrors = reportErrors;
    }

    public abstract void b() throws Exception;

    public void c() {
    }

    @Override
    public void run() {
        try {
            b();
        } catch (Exception e) {
            if (reportErrors) {
                android.util.Log.w("FA", "Measurement call failed", e);
            }
            c();
        }
    }
}
