package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/**
 * Holds the flag for the session timeout, 30 minutes by default.
 */
public final class SessionFlags {
    public static final SessionFlags INSTANCE = new SessionFlags();
    public final Supplier<LongFlagValue> supplier = Suppliers.ofInstance(new LongFlagValue(1800000L));
}
