/*
 * Abstract presenter that decides which player controller drives playback and coordinates it with
 * the player view, analytics and stats. createPlayer picks a mirror-handler player, a NoCastPlayer
 * for LPVR media, or an ExoPlayerController, and refreshPlayer swaps players while carrying the
 * resume position across. Starting playback is gated: startPlaybackDelayed waits for the
 * subclass's getTaskQueue Completable, and reloadDelayed waits for the scheduler's checks, before
 * unblocking the view. Subclasses supply seeking, starting and stopping, state saving and media
 * details.
 */
package app.norvator.tv.norvator.playback.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.datasource.SafetyNetChecker;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleManager;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.mobile_data_usage.MobileDataUsageActivity;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.cast.CastPlayer;
import app.norvator.tv.norvator.playback.cast.ExoPlayerController;
import app.norvator.tv.norvator.playback.cast.NoCastPlayer;
import app.norvator.tv.norvator.playback.cast.PlayerController;
import app.norvator.tv.norvator.playback.cast.PlayerControllerBase;
import app.norvator.tv.norvator.playback.cast.StbPlayerController;
import app.norvator.tv.norvator.playback.exoplayer.ExoPlayer2Factory;

import io.reactivex.Completable;

import com.google.android.gms.cast.MediaInfo;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class BasePlayerPresenter2 extends LifecycleBoundTask {

    /**
     * Positions within 30 seconds of the end count as fully watched.
     */
    private static final long STOP_MARKER_TIME_RESTRICTION_MS = TimeUnit.SECONDS.toMillis(30);
    protected final String tag = "PlayerPresenter";
    /**
     * Holds -1 once content counts as seen; 0 means no seek is made.
     */
    long resumePosition;
    /**
     * Only written when updateResumePosition is asked to save the VOD item.
     */
    String lastMediaId;
    protected PlayerController player;
    protected PlayerView playback;
    protected LifecycleObservableActivity activity;
    protected BrandingSettings branding;
    /**
     * While true, refreshPlayer does nothing.
     */
    boolean isLoading;
    protected CheckFactory scheduler;

    BasePlayerPresenter2(ServiceComponent api,
                         LifecycleObservableActivity activity,
                         PlayerView playerView, CheckFactory scheduler) {
        super(api, activity.getLoadingState());
        this.activity = activity;
        this.playback = playerView;
        this.scheduler = scheduler;
        provider.getOfferApi().onComplete();
    }

    protected abstract void seekTo(long progress);

    public void updateResumePosition(long progress, long duration, boolean saveVodItem) {
        // A duration of zero or less skips the watched check. Example: duration 3,600,000 and
        // progress 3,580,000 leave 20,000 ms, which is within 30,000, so progress becomes -1.
        if (duration > 0 && duration - progress <= STOP_MARKER_TIME_RESTRICTION_MS) {
            progress = -1L; // mark content as seen
        }

        if (saveVodItem) {
            lastMediaId = playback.getMediaIdentifier().toString();
        }

        this.resumePosition = progress;

        // Any non-zero position, including the -1 watched marker, is passed to seekTo, except for
        // trailers.
        if (resumePosition != 0 && playback.getMediaIdentifier().getType() != MediaIdentifier.MediaType.TRAILER) {
            seekTo(resumePosition);
        }
    }

    public void createPlayer(MediaIdentifier mediaIdentifier) {

        // Mirroring takes precedence over media type; the mirror handler builds a player wired to
        // the view's error sink.
        if (playback.isMirroring()) {
            player = playback.getMirrorHandler().createPlayer(playback.getPlayerErrors());
        } else {
            boolean shouldUseStbPlayer = mediaIdentifier.getType().equals(MediaIdentifier.MediaType.LPVR);
            if (shouldUseStbPlayer) {
                player = new NoCastPlayer(activity, playback, playback.getPlayerErrors());
            } else {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, normally the main thread.
                player = new ExoPlayerController(activity, playback,
                        new ExoPlayer2Factory(activity, playback, new Handler(), provider, playback.getPlayerErrors()));
            }
        }
    }

    public void refreshPlayer() {
        // Refreshing is skipped when the current player's class already matches the one
        // needsNewPlayer expects.
        if (isLoading || !needsNewPlayer()) {
            return;
        }

        // The old player is released first so its progress can be saved before it stops.
        if (player != null) {
            releasePlayer();
        }

        // Must be read before createPlayer replaces player, since it records the type of the
        // outgoing player.
        boolean flag = (player instanceof StbPlayerController);
        createPlayer(playback.getMediaIdentifier());
        // Carries the saved position into the new player before the stream reloads.
        player.setProgress(getResumePosition());
        startPlaybackDelayed(true); //reload stream right away
        playback.getControls().onPlayerStopped();
        if (player instanceof PlayerControllerBase) {
            ((PlayerControllerBase) player).releaseResources();
        }
        // When the outgoing player was an StbPlayerController and the new one is
        // ExoPlayerController, playback is also started directly, not just through the delayed
        // start.
        if (player instanceof ExoPlayerController && flag) {
            startPlayback();
        }
        // The options menu is rebuilt because the player type may have changed.
        activity.invalidateOptionsMenu();
    }

    private void releasePlayer() {
        // canResume is false in this class, so position is only saved when a subclass overrides
        // it.
        final boolean catchUpContent = canResume();
        if (catchUpContent) {
            updateResumePosition(player.getProgress(), player.getDuration(), true);
        }
        player.stopPlayback();
        playback.getStatsController().stop();
    }

    public void togglePlayPause(boolean pause) {
        if (player == null) {
            return;
        }

        // Passing pause as true forces the pause branch even when nothing is playing.
        if (player.isPlaying() || pause) {
            provider.getAnalyticsAgent().logPause();
            player.togglePlayback(pause);
            playback.setPlayingStatusOfPlayer(false);

            // A cast player whose stream never initialised still gets a delayed start queued, so
            // the stream is loaded even though it was paused.
            if (player instanceof CastPlayer && !player.isStreamInitialized()) {
                startPlaybackDelayed(true);
            }

        } else {
            // Captured before toggling so the later check reflects the state before resuming.
            final boolean alreadyInit = player.isStreamInitialized();
            provider.getAnalyticsAgent().logResume();
            // In this branch isPlaying() is false, so togglePlayback receives false.
            player.togglePlayback(player.isPlaying());
            playback.setPlayingStatusOfPlayer(true);
            if (!alreadyInit) {
                startPlaybackDelayed(true);
            }
        }
        // The paused flag sent to stats is read from the player after the toggle.
        playback.getStatsController().updatePlayState(!player.isPlaying(), playback.getMediaIdentifier().getStatsId());
    }

    public void reloadDelayed() {
        // On success the view is unblocked without cancelling the non-purchased timer; any check
        // error stops playback.
        scheduler.runChecks().subscribe(
                () -> unblockPlayback(false),
                e -> stopPlayback()
        );
    }

    public void startPlaybackDelayed(boolean cancelVideoNonPurchasedTimer) {
        getTaskQueue().subscribe(
                () -> {
                    // Skips unblocking when the subclass reports it is finishing; this class
                    // always reports false.
                    if (!isFinishing()) {
                        unblockPlayback(cancelVideoNonPurchasedTimer);
                    }
                },
                e -> stopPlayback()
        );
    }

    private boolean needsNewPlayer() {
        // Without mirroring the expected class is always ExoPlayerController, so a null player or
        // any other type requires a new one.
        final Class<?> currentClass = playback.isMirroring() ?
                playback.getMirrorHandler().getPlayerClass() : ExoPlayerController.class;
        return player == null || !player.getClass().equals(currentClass);
    }

    public PlayerController getPlayer() {
        return player;
    }

    public boolean isDeviceConnected() {
        // Connection status here is the onboarding flag from app preferences.
        return provider.getAppPreferences().isOnboarded();
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public void unblockPlayback(boolean cancelVideoNonPurchasedTimer) {
        // This class only clears the blocked flag; overrides can act on the timer argument.
        playback.setPlaybackBlocked(false);
    }

    public abstract MediaInfo buildMediaInfo(MediaUrl streamUrl, JSONObject videoMetadata);

    abstract void stopPlayback();

    public void reportStart() {
        // Requires a player to exist, since getPlayer() is dereferenced without a null check.
        scheduler.getStreamChecks().reportError(getPlayer().getStreamUrl());
    }

    public abstract void startPlayback();
    public abstract SafetyNetChecker getMediaSource();
    public void onConnectivityChanged() {}
    public abstract void setPlayWhenReady(boolean playWhenReady);
    public abstract int getPlaybackState();
    public abstract void updateUi();
    public abstract void release();
    protected abstract void resetState();
    public abstract boolean isReady();
    public abstract void setupView();
    protected abstract Completable getTaskQueue();
    /**
     * Default of false lets every delayed start proceed.
     */
    protected boolean isFinishing() {
        return false;
    }
    public abstract void onSessionEnd();
    public void onVisible() {}
    public void onHidden() {}
    public abstract Bundle saveState();
    public  abstract  VodAsset getVodItem();
    public boolean canResume() {
        return false;
    }
    public abstract String getChannelId();
    public String getMediaTitle() { return null; }
    public String getMediaSubtitle() { return null; }
    public String getContentId() { return null;}
    public boolean isAdPlaying() { return false;}
    public abstract String getStreamId();

    public void showMobileDataDialog() {
        // The dialog's button opens MobileDataUsageActivity, whose result returns to the activity
        // under request code 12.
        AlertDialog d = DialogFactory.createCellularLimitDialog(activity, (dialogInterface, i) -> activity.startActivityForResult(new Intent(activity, MobileDataUsageActivity.class), 12));
        d.show();
        // Ties the dialog to the activity's lifecycle.
        LifecycleManager.bindDialog(activity, d);
    }

    public void setOverlayVisible(boolean visible) {
        playback.getControls().setControlsVisible(visible);
    }

    public void onStopPlayback() {
        //no default action
    }


    // Handle connectivity changes
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every received broadcast is forwarded without inspecting the intent;
            // onConnectivityChanged is a no-op unless overridden.
            onConnectivityChanged();
        }
    };
}
