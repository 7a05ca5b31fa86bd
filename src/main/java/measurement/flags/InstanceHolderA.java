package measurement.flags;

public final class InstanceHolderA implements Provider2 {
    public static final InstanceHolderA INSTANCE = new InstanceHolderA();
    /**
     * The provider is built once per holder, and get returns whatever it supplies.
     */
    public final Provider2<FeatureFlags> provider = Providers.wrap(new DelegatingProvider(new FeatureFlagsImpl()));

    @Override
    public final Object get() {
        return (FeatureFlags) provider.get();
    }
}
