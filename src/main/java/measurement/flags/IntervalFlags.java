package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/**
 * Holds the flag for the upload interval, one hour by default.
 */
public final class IntervalFlags {
    public static final IntervalFlags INSTANCE = new IntervalFlags();
    public final Supplier<LongFlagValue> supplier = Suppliers.ofInstance(new LongFlagValue(3600000L));
}
