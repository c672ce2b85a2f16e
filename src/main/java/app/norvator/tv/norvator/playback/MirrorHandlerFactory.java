/*
 * Produces a PlaybackController on each get() by reading an StbControl and a FlavorConstants from
 * their providers and passing them to PlaybackModule.provideMirrorHandler. That method wraps them,
 * together with the module's activity and player view, in a MirrorPlaybackController. The result
 * is the type that ChecksFactory asks its second provider for.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.stb.StbControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MirrorHandlerFactory implements Factory<PlaybackController> {
  private final PlaybackModule module;

  private final Provider<StbControl> stbServerControllerProvider;

  private final Provider<FlavorConstants> flavorConstantsProvider;

  public MirrorHandlerFactory(
      PlaybackModule module,
      Provider<StbControl> stbServerControllerProvider,
      Provider<FlavorConstants> flavorConstantsProvider) {
    assert module != null;
    this.module = module;
    assert stbServerControllerProvider != null;
    this.stbServerControllerProvider = stbServerControllerProvider;
    assert flavorConstantsProvider != null;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  @Override
  public PlaybackController get() {
    return provideInstance();
  }

  public PlaybackController provideInstance() {
    // The StbControl is fetched before the FlavorConstants. The module builds a new controller on
    // each call, so two get() calls give two separate instances, and a null result fails with a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMirrorHandler(
            stbServerControllerProvider.get(), flavorConstantsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackController> create(
      PlaybackModule module,
      Provider<StbControl> stbServerControllerProvider,
      Provider<FlavorConstants> flavorConstantsProvider) {
    return new MirrorHandlerFactory(module, stbServerControllerProvider, flavorConstantsProvider);
  }
}
