/*
 * Produces the stats listener on each get() by reading the Application and a ServiceComponent from
 * their providers and passing them to PlaybackModule.provideStatisticsManager, which returns a new
 * StatisticsManager. The result is the listener type that StatsControllerFactory requests for
 * building the stats tracker.
 */
package app.norvator.tv.norvator.playback;

import android.app.Application;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.stats.reporting.StatsListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatisticsManagerFactory implements Factory<StatsListener> {
  private final PlaybackModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<ServiceComponent> dpProvider;

  public StatisticsManagerFactory(
      PlaybackModule module,
      Provider<Application> applicationProvider,
      Provider<ServiceComponent> dpProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert dpProvider != null;
    this.dpProvider = dpProvider;
  }

  @Override
  public StatsListener get() {
    return provideInstance();
  }

  public StatsListener provideInstance() {
    // The Application is read before the ServiceComponent, and a null result fails here with a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideStatisticsManager(applicationProvider.get(), dpProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StatsListener> create(
      PlaybackModule module,
      Provider<Application> applicationProvider,
      Provider<ServiceComponent> dpProvider) {
    return new StatisticsManagerFactory(module, applicationProvider, dpProvider);
  }
}
