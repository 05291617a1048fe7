package ads.nativead.binding;

/**
 * Provides the dependency held by the owner's component module and fails
 * with a clear message when that dependency is null.
 */
public final class NonNullProvider implements InstanceProvider {

    public final ComponentHolder owner;

    public NonNullProvider(ComponentHolder owner) {
        this.owner = owner;
    }

    @Override
    public final Object get() {
        // This is read on every call rather than cached in the constructor, so a provider set
        // after construction is still returned.
        ProvidedDependency dependency =
                owner.component.module.provider;
        sdk.mobile.services.ads.common.Checks
                .checkNotNull(
                        dependency,
                        "Cannot return null from a non-@Nullable @Provides method");
        return dependency;
    }
}
