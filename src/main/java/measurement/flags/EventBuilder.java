package measurement.flags;

import com.google.android.gms.internal.measurement.v0_2;

/**
 * Builds one user attribute entry of an upload bundle.
 */
public final class EventBuilder {
    public v0_2 build() {
        return new v0_2();
    }
}
