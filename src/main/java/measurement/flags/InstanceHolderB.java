package measurement.flags;

public final class InstanceHolderB implements Provider2 {
    public static final InstanceHolderB INSTANCE = new InstanceHolderB();
    /**
     * The provider is built once per holder, and get returns whatever it supplies.
     */
    public final Provider2<ConfigFlags> provider = Providers.wrap(new DelegatingProvider(new ConfigFlagsImpl()));

    @Override
    public final Object get() {
        return provider.get();
    }
}
