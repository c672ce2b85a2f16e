/*
 * Declares what the playback screen offers to presenters, controls, the error handler and
 * mirroring code: access to its surface, controls, player, presenter and current media identifier,
 * plus commands to show or hide controls, switch or reload streams, and close the player.
 * PlaybackModule passes one instance into every object it builds. PlayerErrors calls back into it
 * for the presenter, the player position and the media identifier.
 */
package app.norvator.tv.norvator.playback;

import android.content.Intent;
import android.view.SurfaceView;

import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType;
import app.norvator.tv.norvator.playback.cast.PlayerController;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.controls.QosOverlayView;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;
import app.norvator.tv.norvator.playback.subtitles.SubtitleView;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

public interface PlayerView {

    SurfaceView getSurfaceView();

    AspectRatioFrameLayout getRatioFrameLayout();

    /**
     * May return null: PlayerErrors.logError checks for that before reading the type and ids.
     */
    MediaIdentifier getMediaIdentifier();

    PlaybackControls2 getControls();

    QosOverlayView getQoSPlayerControls();

    PlayerController getPlayer();

    SubtitleView getSubtitleView();

    void showControls();

    void playStation(MediaIdentifier stationId);

    void setPlayingStatusOfPlayer(boolean value);

    PlaybackController getMirrorHandler();

    StreamDeviceType getMirrorType();

    void switchChannel(MediaIdentifier channel);

    PlayerErrors getPlayerErrors();

    void refreshMediaInfo();

    void hideControls();

    void setControlsEnabled(boolean value);

    boolean isMirroring();

    void onPlaybackStarted();

    void reloadStream();

    void setLoading(boolean value);

    void setSubtitlesEnabled(boolean value);

    void handleIntent(Intent intent);

    /**
     * PlayerErrors uses this presenter to report start, store the resume position and restart
     * playback after a retry.
     */
    BasePlayerPresenter2 getPresenter();

    PlayerStatsTracker getStatsController();

    void onPlaybackEnded();

    void closePlayer();

    boolean isLive();

    boolean isPlaybackActive();

    void setPlaybackBlocked(boolean b);

    void disableSubtitles();

    void setMediaIdentifier(MediaIdentifier mediaIdentifier);

    void showNoStbAvailable();

    boolean isBlocked();

    /**
     * Implemented by the player's view itself.
     */
    void setKeepScreenOn(boolean keepScreenOn);
}
