package app.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.util.concurrent.Callable;

/**
 * kind selects the call: 0 means FirebaseRemoteConfig.getInfo(), 1 means the component's instance
 * for the default namespace. Only these two constructors set it.
 */
public final class RemoteConfigCallable implements Callable {

    public final int kind;
    public final Object target;

    public RemoteConfigCallable(FirebaseRemoteConfig frc) {
        this.kind = 0;
        this.target = frc;
    }

    public RemoteConfigCallable(RemoteConfigComponent remoteConfigComponent) {
        this.kind = 1;
        this.target = remoteConfigComponent;
    }

    @Override
    public final Object call() {
        if (kind == 0) {
            return ((FirebaseRemoteConfig) target).getInfo();
        } else {
            return ((RemoteConfigComponent) target).get(RemoteConfigComponent.DEFAULT_NAMESPACE);
        }
    }
}
