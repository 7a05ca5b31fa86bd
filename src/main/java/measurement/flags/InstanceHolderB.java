/*
 * Single shared Supplier of ConfigFlags. One ConfigFlagsImpl is created with INSTANCE, and every
 * get() returns that same object through the memoized supplier.
 */
package measurement.flags;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class InstanceHolderB implements Supplier {
    public static final InstanceHolderB INSTANCE = new InstanceHolderB();
    public final Supplier<ConfigFlags> provider = Suppliers.memoize(Suppliers.<ConfigFlags>ofInstance(new ConfigFlagsImpl()));

    @Override
    public final Object get() {
        return provider.get();
    }
}
