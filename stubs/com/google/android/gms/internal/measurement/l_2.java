// Replacement for the measurement service interface that the SDK binds (an obfuscated class that no
// published artifact holds): the calls its queued tasks make; the bound service hands it in.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface l_2 {
    void logHealthData(int level, String message, IObjectWrapper data, IObjectWrapper second, IObjectWrapper third) throws RemoteException;

    void performAction(Bundle bundle, Receiver receiver, long timestamp) throws RemoteException;

    void getMaxUserProperties(String name, Receiver receiver) throws RemoteException;

    void onActivityCreated(IObjectWrapper activity, Bundle savedState, long elapsed) throws RemoteException;

    void onActivitySaveInstanceState(IObjectWrapper activity, Receiver receiver, long elapsed) throws RemoteException;

    /** Takes the bundle that a call answers with. */
    interface Receiver {
        void send(Bundle bundle);
    }
}
