/*
 * Turns ExoPlayer callbacks from the player, the media source, the video renderer, the bandwidth
 * meter and the DRM session manager into log lines. Each line is stamped with the seconds since
 * this listener was built. The track selector is only stored here and never read, so subclasses
 * reach it through the protected field.
 */
package app.norvator.tv.norvator.playback.exoplayer;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Logs the player, media source, video renderer, bandwidth and DRM events of one playback.
 * Subclasses call super and add their own handling.
 */
public class PlaybackEventListener implements Player.EventListener, MediaSourceEventListener,
        VideoRendererEventListener, AudioRendererEventListener, MetadataOutput, BandwidthMeter.EventListener,
        DrmSessionEventListener {

    private static final String TAG = "PlaybackEventListener";

    protected final MappingTrackSelector trackSelector;
    /**
     * Taken from elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
     * changes, so the session times in the log only grow.
     */
    private final long startTimeMs;

    public PlaybackEventListener(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        startTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + getSessionTime() + ", " + playWhenReady + ", " + getPlaybackStateName(playbackState) + "]");
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Loads and bandwidth samples log at verbose level, below the debug level of state
        // changes, so they can be filtered out on their own.
        Log.v(TAG, "loadStarted [" + getSessionTime() + ", " + loadEventInfo.uri + "]");
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Log.v(TAG, "loadCompleted [" + getSessionTime() + ", " + loadEventInfo.uri + ", " + loadEventInfo.bytesLoaded + " bytes]");
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        Log.d(TAG, "droppedFrames [" + getSessionTime() + ", " + count + "]");
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Log.d(TAG, "videoFormatChanged [" + getSessionTime() + ", " + Format.toLogString(format) + "]");
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        Log.v(TAG, "bandwidth [" + getSessionTime() + ", " + bitrateEstimate + " bps]");
    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
        // The exception is passed to Log.e so that its stack trace is printed with the line.
        Log.e(TAG, "drmSessionManagerError [" + getSessionTime() + "]", error);
    }

    /**
     * Maps the four ExoPlayer state constants to names for the log; any other value prints as "?".
     */
    protected String getPlaybackStateName(int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                return "IDLE";
            case ExoPlayer.STATE_BUFFERING:
                return "BUFFERING";
            case ExoPlayer.STATE_READY:
                return "READY";
            case ExoPlayer.STATE_ENDED:
                return "ENDED";
            default:
                return "?";
        }
    }

    /**
     * Seconds since construction, with a fraction. For example, 1500 ms elapsed gives "1.5",
     * because the float division keeps the part that long division would drop.
     */
    private String getSessionTime() {
        return String.valueOf((SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
    }
}
