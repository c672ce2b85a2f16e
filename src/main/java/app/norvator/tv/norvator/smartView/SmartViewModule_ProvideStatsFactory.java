/*
 * Factory that builds the SmartViewPresenter by pulling a SmartViewMediator from its provider and
 * handing it to SmartViewModule.provideStats. get() returns the same object as provideStats(), and
 * create() builds the factory from the module and the mediator provider.
 */
package app.norvator.tv.norvator.smartView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SmartViewModule_ProvideStatsFactory implements Factory {
    private final SmartViewModule module;

    private final Provider<SmartViewMediator> smartViewMediatorProvider;

    public SmartViewModule_ProvideStatsFactory(SmartViewModule module,
                                               Provider<SmartViewMediator> smartViewMediatorProvider) {
        assert module != null;
        this.module = module;
        assert smartViewMediatorProvider != null;
        this.smartViewMediatorProvider = smartViewMediatorProvider;
    }

    @Override
    public Object get() {
        return provideStats();
    }

    public SmartViewPresenter provideStats() {
        // Each call runs module.provideStats again, and checkNotNull throws if it returns null.
        return Preconditions.checkNotNull(
                module.provideStats(smartViewMediatorProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmartViewPresenter> create(SmartViewModule module,
            Provider<SmartViewMediator> smartViewMediatorProvider) {
        return new SmartViewModule_ProvideStatsFactory(module, smartViewMediatorProvider);
    }

}
