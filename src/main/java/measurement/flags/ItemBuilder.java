package measurement.flags;

import com.google.android.gms.internal.measurement.m0_2;

/**
 * Builds one event entry of an upload bundle.
 */
public final class ItemBuilder {
    public m0_2 build() {
        return new m0_2();
    }
}
