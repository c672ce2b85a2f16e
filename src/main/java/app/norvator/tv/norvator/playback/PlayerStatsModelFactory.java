/*
 * Produces a PlayerStatsModel on each get() by calling PlaybackModule.providePlayerStatsModel.
 * That method needs no providers because it uses only the module's own activity and player view.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.stats.PlayerStatsModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerStatsModelFactory implements Factory<PlayerStatsModel> {
  private final PlaybackModule module;

  public PlayerStatsModelFactory(PlaybackModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PlayerStatsModel get() {
    return provideInstance();
  }

  public PlayerStatsModel provideInstance() {
    // Each call builds a new PlaybackStats, and a null would fail here with a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providePlayerStatsModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayerStatsModel> create(PlaybackModule module) {
    return new PlayerStatsModelFactory(module);
  }
}
