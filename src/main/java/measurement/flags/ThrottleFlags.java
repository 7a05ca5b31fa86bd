package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/**
 * Holds the flag for the throttle time, one minute by default.
 */
public final class ThrottleFlags {
    public static final ThrottleFlags INSTANCE = new ThrottleFlags();
    public final Supplier<LongFlagValue> supplier = Suppliers.ofInstance(new LongFlagValue(60000L));
}
