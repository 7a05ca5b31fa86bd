// Replacement for the measurement service client (an obfuscated class that no published artifact
// holds): a is the service's central object, w() tells whether it is connected, j() disconnects.
package com.google.android.gms.measurement.internal;

public class q_2 {
    public final Object a;
    private boolean connected;

    public q_2(Object service, boolean connected) {
        this.a = service;
        this.connected = connected;
    }

    public void b() {
    }

    public boolean w() {
        return connected;
    }

    public void j() {
        connected = false;
    }
}
