/*
 * Defers one of two Firebase calls that each need two objects until call() runs: the proto storage
 * client's static a() with a protobuf message, or setting remote config settings asynchronously.
 * The constructor stores both objects with a code, and call() casts them back according to that
 * code.
 */
package app.messaging.support;

import com.google.firebase.inappmessaging.internal.ProtoStorageClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.Callable;

public final class ConfigCallable implements Callable {
    // Selects the call made by call(): 0 for proto storage, 1 for remote config.
    public final int switching_field;
    public final Object firstObject;
    /**
     * Either the protobuf message or the settings object, always read together with firstObject
     * under the same code.
     */
    public final Object secondObject;

    public ConfigCallable(ProtoStorageClient protoStorageClient, com.google.protobuf.AbstractMessageLite message) {
        this.switching_field = 0;
        this.firstObject = protoStorageClient;
        this.secondObject = message;
    }

    public ConfigCallable(FirebaseRemoteConfig firebaseRemoteConfig, FirebaseRemoteConfigSettings firebaseRemoteConfigSettings) {
        this.switching_field = 1;
        this.firstObject = firebaseRemoteConfig;
        this.secondObject = firebaseRemoteConfigSettings;
    }

    @Override
    public final Object call() {
        switch (this.switching_field) {
            case 0:
                return ProtoStorageClient.a((ProtoStorageClient) this.firstObject, (com.google.protobuf.AbstractMessageLite) this.secondObject);
            default:
                return ((FirebaseRemoteConfig) this.firstObject).setConfigSettingsAsync((FirebaseRemoteConfigSettings) this.secondObject);
        }
    }
}
