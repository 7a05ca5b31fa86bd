package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/**
 * Holds the flag for the upload retry time, 30 minutes by default.
 */
public final class RetryFlags {
    public static final RetryFlags INSTANCE = new RetryFlags();
    public final Supplier<LongFlagValue> supplier = Suppliers.ofInstance(new LongFlagValue(1800000L));
}
