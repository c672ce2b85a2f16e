/*
 * Builds the objects one playback screen needs, passing the activity, player view and media type
 * given at construction into each of them. The media type picks both the controls overlay and the
 * presenter, so the two switches must stay in step. Stats flow from PlaybackStats and
 * StatisticsManager into PlayerStatsTracker, which the controls receive. The check factory wraps
 * the mirror controller.
 */
package app.norvator.tv.norvator.playback;

import android.app.Application;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.checks.PlaybackCheckFactory;
import app.norvator.tv.norvator.playback.checks.PlaybackRestrictionHandlerImpl;
import app.norvator.tv.norvator.playback.controls.ChannelOverlay;
import app.norvator.tv.norvator.playback.controls.OnDemandOverlay;
import app.norvator.tv.norvator.playback.controls.PlaybackControls;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.controls.PlaybackControlsView;
import app.norvator.tv.norvator.playback.controls.RecordingPlayerControls;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;
import app.norvator.tv.norvator.playback.presenter.ChannelReplayController;
import app.norvator.tv.norvator.playback.presenter.LpvrPlaybackController;
import app.norvator.tv.norvator.playback.presenter.PlayerPresenter;
import app.norvator.tv.norvator.playback.presenter.RecordingPlaybackPresenter;
import app.norvator.tv.norvator.playback.presenter.VodPlaybackController;
import app.norvator.tv.norvator.stats.PlaybackStats;
import app.norvator.tv.norvator.stats.PlayerStatsModel;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;
import app.norvator.tv.norvator.stats.reporting.StatisticsManager;
import app.norvator.tv.norvator.stats.reporting.StatsListener;
import app.norvator.tv.norvator.stb.StbControl;

import dagger.Module;
import dagger.Provides;

@Module
public class PlaybackModule {
    /**
     * These three values are fixed at construction and shared by every object the module builds,
     * so all of them act on the same activity, view and media type.
     */
    private final PlayerView playerView;
    private final MediaIdentifier.MediaType type;
    private final LifecycleObservableActivity activity;

    /**
     * Package-private, so only this package creates the module. The media type should be one both
     * switches handle, because a null type makes either switch throw a NullPointerException.
     */
    PlaybackModule(LifecycleObservableActivity activity, PlayerView playerView, MediaIdentifier.MediaType type) {
        this.playerView = playerView;
        this.activity = activity;
        this.type = type;
    }

    @Provides
    PlaybackController provideMirrorHandler(StbControl serverMessager, FlavorConstants flavorConstants) {
        return new MirrorPlaybackController(activity, playerView, serverMessager, flavorConstants);
    }

    @Provides
    StatsListener provideStatisticsManager(Application application, ServiceComponent dataProvider) {
        return new StatisticsManager(application, dataProvider);
    }

    @Provides
    PlayerStatsTracker provideStatsController(ServiceComponent dataProvider, StatsListener statisticsManager, PlayerStatsModel playerStats) {
        // The tracker's constructor takes the stats model before the listener, the reverse of this
        // method's parameter order.
        return new PlayerStatsTracker(dataProvider, playerStats, statisticsManager);
    }

    @Provides
    PlayerStatsModel providePlayerStatsModel() {
        return new PlaybackStats(activity.getApplicationContext(), playerView);
    }

    @Provides
    PlaybackControls2 provideControls(PlayerStatsTracker statsController) {
        PlaybackControlsView playbackControlsView = null;
        // RESTART and CHANNEL share ChannelOverlay and differ only in the last flag, which is true
        // for RESTART. The four on-demand types, TRAILER through REPLAY, share OnDemandOverlay,
        // and LPVR gets RecordingPlayerControls.
        switch (type) {
            case RESTART:
                playbackControlsView = new ChannelOverlay(activity, playerView, statsController, true);
                break;
            case CHANNEL:
                playbackControlsView = new ChannelOverlay(activity, playerView, statsController, false);
                break;
            case TRAILER:
            case MOVIE:
            case RECORDINGS:
            case REPLAY:
                playbackControlsView = new OnDemandOverlay(activity, playerView, statsController);
                break;
            case LPVR:
                playbackControlsView = new RecordingPlayerControls(activity, playerView, statsController);
                break;
            default:
                // Reached for any enum constant not listed above, so a new media type needs a case
                // here and in provideStreamPresenter.
                throw new RuntimeException("Wrong MediaIdentifier Type!");
        }
        return playbackControlsView;
    }

    @Provides
    BasePlayerPresenter2 provideStreamPresenter(ServiceComponent dataProvider, PlaybackControls2 controls, CheckFactory checks, PlayerErrors playerErrors) {
        BasePlayerPresenter2 presenter = null;
        // The on-demand types split here: TRAILER and MOVIE share VodPlaybackController, while
        // RECORDINGS and REPLAY each get their own presenter. For example, REPLAY pairs
        // OnDemandOverlay with ChannelReplayController.
        switch (type) {
            case RESTART:
            case CHANNEL:
                // This cast requires the ChannelOverlay built for RESTART and CHANNEL to be a
                // PlaybackControls, or a ClassCastException is thrown here. Only this presenter
                // receives PlayerErrors.
                presenter = new PlayerPresenter(dataProvider, activity, playerView, (PlaybackControls) controls, checks, playerErrors);
                break;
            case TRAILER:
            case MOVIE:
                presenter = new VodPlaybackController(dataProvider, activity, playerView, controls, checks);
                break;
            case RECORDINGS:
                presenter = new RecordingPlaybackPresenter(dataProvider, activity, playerView, controls, checks);
                break;
            case REPLAY:
                presenter = new ChannelReplayController(dataProvider, activity, playerView, controls, checks);
                break;
            case LPVR:
                presenter = new LpvrPlaybackController(dataProvider, activity, playerView, controls, checks);
                break;
            default:
                throw new RuntimeException("Wrong MediaIdentifier Type!");
        }
        return presenter;
    }

    @Provides
    CheckFactory provideChecks(ServiceComponent dataProvider, PlaybackController mirrorHandler) {
        // A new restriction handler bound to this module's activity and view is made on every
        // call; it has no binding of its own.
        return new PlaybackCheckFactory(dataProvider, new PlaybackRestrictionHandlerImpl(activity, playerView), mirrorHandler);
    }

    @Provides
    PlayerErrors providePlayerErrors(ServiceComponent dataProvider) {
        return new PlayerErrors(activity, playerView, dataProvider);
    }
}
