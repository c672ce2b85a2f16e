/*
 * Produces the playback presenter on each get(). It reads a ServiceComponent, the controls, a
 * CheckFactory and a PlayerErrors from four providers and passes them to
 * PlaybackModule.provideStreamPresenter, which picks the presenter class from the module's media
 * type. Its inputs are the same types that ControlsFactory, ChecksFactory and PlayerErrorsFactory
 * produce, so it is the end point of those chains.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<BasePlayerPresenter2> {
  private final PlaybackModule module;

  private final Provider<ServiceComponent> dpProvider;

  private final Provider<PlaybackControls2> controlsProvider;

  private final Provider<CheckFactory> checksProvider;

  private final Provider<PlayerErrors> playerErrorsProvider;

  public PresenterFactory(
      PlaybackModule module,
      Provider<ServiceComponent> dpProvider,
      Provider<PlaybackControls2> controlsProvider,
      Provider<CheckFactory> checksProvider,
      Provider<PlayerErrors> playerErrorsProvider) {
    assert module != null;
    this.module = module;
    assert dpProvider != null;
    this.dpProvider = dpProvider;
    assert controlsProvider != null;
    this.controlsProvider = controlsProvider;
    assert checksProvider != null;
    this.checksProvider = checksProvider;
    assert playerErrorsProvider != null;
    this.playerErrorsProvider = playerErrorsProvider;
  }

  @Override
  public BasePlayerPresenter2 get() {
    return provideInstance();
  }

  public BasePlayerPresenter2 provideInstance() {
    // The four providers are read left to right before the module runs, so the ServiceComponent is
    // fetched first and the PlayerErrors last. A null result fails here with a
    // NullPointerException, although only the RESTART and CHANNEL presenter uses the PlayerErrors.
    return Preconditions.checkNotNull(
        module.provideStreamPresenter(
            dpProvider.get(), controlsProvider.get(), checksProvider.get(), playerErrorsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BasePlayerPresenter2> create(
      PlaybackModule module,
      Provider<ServiceComponent> dpProvider,
      Provider<PlaybackControls2> controlsProvider,
      Provider<CheckFactory> checksProvider,
      Provider<PlayerErrors> playerErrorsProvider) {
    return new PresenterFactory(module, dpProvider, controlsProvider, checksProvider, playerErrorsProvider);
  }
}
