/*
 * Produces the playback controls view on each get() by taking a PlayerStatsTracker from its
 * provider and passing it to PlaybackModule.provideControls, which picks the overlay class from
 * the module's media type.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ControlsFactory implements Factory<PlaybackControls2> {
  private final PlaybackModule module;

  private final Provider<PlayerStatsTracker> statsControllerProvider;

  public ControlsFactory(
      PlaybackModule module, Provider<PlayerStatsTracker> statsControllerProvider) {
    assert module != null;
    this.module = module;
    assert statsControllerProvider != null;
    this.statsControllerProvider = statsControllerProvider;
  }

  @Override
  public PlaybackControls2 get() {
    return provideInstance();
  }

  public PlaybackControls2 provideInstance() {
    // A RuntimeException the module throws for an unhandled media type passes straight through,
    // while a null return fails here with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideControls(statsControllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackControls2> create(
      PlaybackModule module, Provider<PlayerStatsTracker> statsControllerProvider) {
    return new ControlsFactory(module, statsControllerProvider);
  }
}
