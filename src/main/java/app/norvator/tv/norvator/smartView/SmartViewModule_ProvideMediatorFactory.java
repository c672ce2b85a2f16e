/*
 * Factory that builds the SmartViewMediator. On each call it fetches the ServiceComponent and the
 * Application from their providers and passes them to SmartViewModule.provideSmartViewMediator.
 * get() delegates to the typed method, and the static create() builds the factory from the module
 * and both providers.
 */
package app.norvator.tv.norvator.smartView;

import android.app.Application;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SmartViewModule_ProvideMediatorFactory implements Factory {
    private final SmartViewModule module;

    private final Provider<ServiceComponent> dpProvider;

    private final Provider<Application> applicationProvider;

    public SmartViewModule_ProvideMediatorFactory(SmartViewModule module, Provider<ServiceComponent> dpProvider, Provider<Application> applicationProvider) {
        // These assert checks run only when Java assertions are enabled at runtime; otherwise the
        // values are stored as given.
        assert module != null;
        this.module = module;
        assert dpProvider != null;
        this.dpProvider = dpProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        return provideSmartViewMediator();
    }

    public SmartViewMediator provideSmartViewMediator() {
        // If the module method returns null, checkNotNull throws with this message instead of
        // passing null into the graph.
        return Preconditions.checkNotNull(
                module.provideSmartViewMediator(dpProvider.get(), applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmartViewMediator> create(SmartViewModule module,
            Provider<ServiceComponent> dpProvider, Provider<Application> applicationProvider) {
        return new SmartViewModule_ProvideMediatorFactory(module, dpProvider, applicationProvider);
    }

}
