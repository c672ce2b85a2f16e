// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer; the served 2.14.2/2.19.1 lack the old
// API the code calls): a player that plays nothing. prepare() and setPlayWhenReady() change the
// state and tell the listeners as a player would (buffering at once, ready when the looper next
// runs), but no media is loaded or decoded: there are no tracks, no frames, no load or bandwidth
// events, and the duration is not known.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    /** Hears the size of the decoded video and its first frame (never, here). */
    public interface VideoListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /** The only renderer of the stand-in; it renders nothing. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO};

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler eventHandler;
    private final Runnable becomeReady = () -> setPlaybackState(STATE_READY);

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;

    /**
     * Events are told on the looper of the thread that builds the player (the main looper if that
     * thread has none), as the events of a player are.
     */
    SimpleExoPlayer(DefaultRenderersFactory renderersFactory) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** No video is decoded, so the listener is never called. */
    public void setVideoListener(VideoListener listener) {
    }

    /** No audio is decoded, so the listener is never called. */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    /** No video is decoded, so the listener is never called. */
    public void addVideoDebugListener(VideoRendererEventListener listener) {
    }

    /** No media is read, so there is no metadata to hand on. */
    public void addMetadataOutput(MetadataOutput output) {
    }

    /** Nothing is drawn on the surface. */
    public void setVideoSurface(Surface surface) {
    }

    /**
     * The player buffers at once; since there is nothing to load, it is ready as soon as the
     * looper runs on (not within this call).
     */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            positionMs = 0;
        }
        eventHandler.removeCallbacks(becomeReady);
        setPlaybackState(STATE_BUFFERING);
        eventHandler.post(becomeReady);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Only the position changes: nothing is played, so it does not advance either. */
    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    /** No media is read, so the duration is never known. */
    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    /** Like a player's release, this tells the listeners nothing more. */
    @Override
    public void release() {
        eventHandler.removeCallbacks(becomeReady);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }
}
