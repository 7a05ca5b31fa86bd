/*
 * Single shared Supplier of FeatureFlags. The one FeatureFlagsImpl is created while INSTANCE is
 * initialized, and every get() returns that same object through the memoized supplier.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class InstanceHolderA implements Supplier {
    public static final InstanceHolderA INSTANCE = new InstanceHolderA();
    public final Supplier<FeatureFlags> provider = Suppliers.memoize(Suppliers.<FeatureFlags>ofInstance(new FeatureFlagsImpl()));

    @Override
    public final Object get() {
        return (FeatureFlags) provider.get();
    }
}
