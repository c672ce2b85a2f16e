/*
 * Produces a PlayerErrors on each get() by reading a ServiceComponent from its provider and
 * passing it to PlaybackModule.providePlayerErrors, which adds the module's activity and player
 * view.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerErrorsFactory implements Factory<PlayerErrors> {
  private final PlaybackModule module;

  private final Provider<ServiceComponent> dpProvider;

  public PlayerErrorsFactory(PlaybackModule module, Provider<ServiceComponent> dpProvider) {
    assert module != null;
    this.module = module;
    assert dpProvider != null;
    this.dpProvider = dpProvider;
  }

  @Override
  public PlayerErrors get() {
    return provideInstance();
  }

  public PlayerErrors provideInstance() {
    // A null from the module makes checkNotNull throw a NullPointerException with the message
    // below; otherwise a new instance comes back on each call.
    return Preconditions.checkNotNull(
        module.providePlayerErrors(dpProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayerErrors> create(
      PlaybackModule module, Provider<ServiceComponent> dpProvider) {
    return new PlayerErrorsFactory(module, dpProvider);
  }
}
