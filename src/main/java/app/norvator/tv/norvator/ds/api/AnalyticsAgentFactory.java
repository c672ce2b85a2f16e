/*
 * Supplies the AppNavigator analytics agent. Each get reads FlavorConstants from its provider and
 * hands it to AppDependenciesModule.provideAnalyticsAgent, which picks AnalyticsTracker or
 * NoOpAnalyticsAgent from the stats flag.
 */
package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsAgentFactory implements Factory<AppNavigator> {
  private final AppDependenciesModule module;

  private final Provider<FlavorConstants> flavorConstantsKtProvider;

  public AnalyticsAgentFactory(
      AppDependenciesModule module, Provider<FlavorConstants> flavorConstantsKtProvider) {
    // Asserts run only with assertions enabled, so otherwise a null argument surfaces at the first
    // get.
    assert module != null;
    this.module = module;
    assert flavorConstantsKtProvider != null;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  @Override
  public AppNavigator get() {
    return getAnalyticsAgent();
  }

  public AppNavigator getAnalyticsAgent() {
    // checkNotNull turns a null from the module into a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.provideAnalyticsAgent(flavorConstantsKtProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppNavigator> create(
      AppDependenciesModule module, Provider<FlavorConstants> flavorConstantsKtProvider) {
    return new AnalyticsAgentFactory(module, flavorConstantsKtProvider);
  }


}
