/*
 * Dagger factory for StbControl: each get takes a ServiceComponent from dpProvider and passes it
 * to StbControllerModule.provideStbController, throwing if the result is null. The factory holds
 * no built instance, so each get calls the module again; create is the static entry point that
 * builds it from the module and provider.
 */
package app.norvator.tv.norvator.stb;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StbControllerFactory implements Factory<StbControl> {
    private final StbControllerModule module;

    private final Provider<ServiceComponent> dpProvider;

    public StbControllerFactory(
            StbControllerModule module,
            Provider<ServiceComponent> dpProvider) {
        assert module != null;
        this.module = module;
        assert dpProvider != null;
        this.dpProvider = dpProvider;
    }

    @Override
    public StbControl get() {
        return Preconditions.checkNotNull(
                module.provideStbController(dpProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<StbControl> create(
            StbControllerModule module,
            Provider<ServiceComponent> dpProvider) {
        return new StbControllerFactory(module, dpProvider);
    }
}
