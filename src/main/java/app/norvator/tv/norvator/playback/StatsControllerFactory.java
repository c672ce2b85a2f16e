/*
 * Produces a PlayerStatsTracker on each get() by reading a ServiceComponent, a stats listener and
 * a stats model from three providers and passing them to PlaybackModule.provideStatsController.
 * The tracker is the input ControlsFactory asks for, so this factory feeds the controls overlay.
 * Its own inputs match the types made by StatisticsManagerFactory and PlayerStatsModelFactory.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.stats.PlayerStatsModel;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;
import app.norvator.tv.norvator.stats.reporting.StatsListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StatsControllerFactory implements Factory<PlayerStatsTracker> {
  private final PlaybackModule module;

  private final Provider<ServiceComponent> dpProvider;

  private final Provider<StatsListener> statisticsManagerProvider;

  private final Provider<PlayerStatsModel> playerStatsModelProvider;

  public StatsControllerFactory(
      PlaybackModule module,
      Provider<ServiceComponent> dpProvider,
      Provider<StatsListener> statisticsManagerProvider,
      Provider<PlayerStatsModel> playerStatsModelProvider) {
    assert module != null;
    this.module = module;
    assert dpProvider != null;
    this.dpProvider = dpProvider;
    assert statisticsManagerProvider != null;
    this.statisticsManagerProvider = statisticsManagerProvider;
    assert playerStatsModelProvider != null;
    this.playerStatsModelProvider = playerStatsModelProvider;
  }

  @Override
  public PlayerStatsTracker get() {
    return provideInstance();
  }

  public PlayerStatsTracker provideInstance() {
    // Arguments follow the module method's order, with the listener before the model; the module
    // itself reverses them when calling the tracker's constructor. Each call builds a new tracker,
    // and a null result fails with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideStatsController(
            dpProvider.get(), statisticsManagerProvider.get(), playerStatsModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayerStatsTracker> create(
      PlaybackModule module,
      Provider<ServiceComponent> dpProvider,
      Provider<StatsListener> statisticsManagerProvider,
      Provider<PlayerStatsModel> playerStatsModelProvider) {
    return new StatsControllerFactory(
        module, dpProvider, statisticsManagerProvider, playerStatsModelProvider);
  }
}
