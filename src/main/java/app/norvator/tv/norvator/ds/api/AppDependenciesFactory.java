/*
 * Supplies ServiceComponent by resolving three providers, for the Application, FlavorConstants and
 * the AppNavigator agent, and passing the results to AppDependenciesModule.provideAppDependencies.
 * Each get resolves all three providers again, in that order, before calling the module. A null
 * result from the module becomes a NullPointerException. The static create method does the same as
 * calling the constructor.
 */
package app.norvator.tv.norvator.ds.api;

import android.app.Application;

import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppDependenciesFactory implements Factory<ServiceComponent> {
  private final AppDependenciesModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<FlavorConstants> flavorConstantsKtProvider;

  private final Provider<AppNavigator> engagementAgentHelperProvider;

  public AppDependenciesFactory(
      AppDependenciesModule module,
      Provider<Application> applicationProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<AppNavigator> engagementAgentHelperProvider) {
    // The asserts run only with JVM assertions enabled. Without them a null provider is stored and
    // fails later inside get.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert flavorConstantsKtProvider != null;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    assert engagementAgentHelperProvider != null;
    this.engagementAgentHelperProvider = engagementAgentHelperProvider;
  }

  @Override
  public ServiceComponent get() {
    return getAppDependencies();
  }

  public ServiceComponent getAppDependencies() {
    // The three providers are read on every call, and nothing here caches the returned component.
    return Preconditions.checkNotNull(
        module.provideAppDependencies(
            applicationProvider.get(),
            flavorConstantsKtProvider.get(),
            engagementAgentHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServiceComponent> create(
      AppDependenciesModule module,
      Provider<Application> applicationProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<AppNavigator> engagementAgentHelperProvider) {
    return new AppDependenciesFactory(
        module, applicationProvider, flavorConstantsKtProvider, engagementAgentHelperProvider);
  }


}
