/*
 * Produces a CheckFactory each time get() is called. It reads one ServiceComponent and one
 * PlaybackController from its providers and hands both to PlaybackModule.provideChecks, keeping no
 * instance between calls.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.playback.checks.CheckFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChecksFactory implements Factory<CheckFactory> {
  private final PlaybackModule module;

  private final Provider<ServiceComponent> dpProvider;

  private final Provider<PlaybackController> mirrorHandlerProvider;

  public ChecksFactory(
      PlaybackModule module,
      Provider<ServiceComponent> dpProvider,
      Provider<PlaybackController> mirrorHandlerProvider) {
    // These asserts run only when Java assertions are enabled; otherwise the constructor stores
    // whatever it is given.
    assert module != null;
    this.module = module;
    assert dpProvider != null;
    this.dpProvider = dpProvider;
    assert mirrorHandlerProvider != null;
    this.mirrorHandlerProvider = mirrorHandlerProvider;
  }

  @Override
  public CheckFactory get() {
    return provideInstance();
  }

  public CheckFactory provideInstance() {
    // The service component provider is read before the controller provider. A null from the
    // module makes checkNotNull throw a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideChecks(dpProvider.get(), mirrorHandlerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CheckFactory> create(
      PlaybackModule module,
      Provider<ServiceComponent> dpProvider,
      Provider<PlaybackController> mirrorHandlerProvider) {
    return new ChecksFactory(module, dpProvider, mirrorHandlerProvider);
  }
}
