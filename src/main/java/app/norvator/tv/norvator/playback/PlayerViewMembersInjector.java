/*
 * Dagger members injector for PlayerLayout. It holds six providers, and on each injectMembers call
 * it takes one instance from every provider and assigns it to the matching field of the given
 * layout. create and the constructor only store the providers; nothing is fetched until injection.
 */
package app.norvator.tv.norvator.playback;

import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;
import app.norvator.tv.norvator.stats.PlayerStatsModel;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerViewMembersInjector implements MembersInjector<PlayerLayout> {
  private final Provider<PlayerStatsTracker> mStatsControllerProvider;

  private final Provider<PlaybackController> mMirrorHandlerProvider;

  private final Provider<BasePlayerPresenter2> mPresenterProvider;

  private final Provider<PlaybackControls2> controlsProvider;

  private final Provider<PlayerErrors> playerErrorsProvider;

  private final Provider<PlayerStatsModel> playerStatsModelProvider;

  public PlayerViewMembersInjector(
      Provider<PlayerStatsTracker> mStatsControllerProvider,
      Provider<PlaybackController> mMirrorHandlerProvider,
      Provider<BasePlayerPresenter2> mPresenterProvider,
      Provider<PlaybackControls2> controlsProvider,
      Provider<PlayerErrors> playerErrorsProvider,
      Provider<PlayerStatsModel> playerStatsModelProvider) {
    // These asserts are checked only when assertions are enabled at run time.
    assert mStatsControllerProvider != null;
    this.mStatsControllerProvider = mStatsControllerProvider;
    assert mMirrorHandlerProvider != null;
    this.mMirrorHandlerProvider = mMirrorHandlerProvider;
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
    assert controlsProvider != null;
    this.controlsProvider = controlsProvider;
    assert playerErrorsProvider != null;
    this.playerErrorsProvider = playerErrorsProvider;
    assert playerStatsModelProvider != null;
    this.playerStatsModelProvider = playerStatsModelProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<PlayerLayout> create(
      Provider<PlayerStatsTracker> mStatsControllerProvider,
      Provider<PlaybackController> mMirrorHandlerProvider,
      Provider<BasePlayerPresenter2> mPresenterProvider,
      Provider<PlaybackControls2> controlsProvider,
      Provider<PlayerErrors> playerErrorsProvider,
      Provider<PlayerStatsModel> playerStatsModelProvider) {
    return new PlayerViewMembersInjector(
        mStatsControllerProvider,
        mMirrorHandlerProvider,
        mPresenterProvider,
        controlsProvider,
        playerErrorsProvider,
        playerStatsModelProvider);
  }

  @Override
  public void injectMembers(PlayerLayout instance) {
    // A null target is rejected up front with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks its binding for an instance, so whether it is shared or new depends on the
    // provider's scope. statsController receives the PlayerStatsTracker and statsTracker the
    // PlayerStatsModel.
    instance.statsController = mStatsControllerProvider.get();
    instance.mirrorHandler = mMirrorHandlerProvider.get();
    instance.presenter = mPresenterProvider.get();
    instance.controls = controlsProvider.get();
    instance.playerErrors = playerErrorsProvider.get();
    instance.statsTracker = playerStatsModelProvider.get();
  }
}
