// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK, not
// served for the support library): only the members the app calls. The device of the session plays
// nothing: the client keeps the media it is given to load, reports it playing (or paused, stopped,
// at the sought position), answers each request with success on the main thread, and posts the
// cast notification that opens the options' target activity.
package com.google.android.gms.cast.framework.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {

    public interface MediaChannelResult extends Result {
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }

    private static final String NOTIFICATION_CHANNEL = "cast";
    private static final int NOTIFICATION_ID = 0xCA57;

    private final Context context;
    private final CastOptions options;
    private final CastDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();

    private MediaQueueItem currentItem;
    private int nextItemId = 1;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long[] activeTrackIds = new long[0];
    private long position;
    private long playingSince;

    public RemoteMediaClient(Context context, CastOptions options, CastDevice device) {
        this.context = context;
        this.options = options;
        this.device = device;
    }

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isLiveStream() {
        return currentItem != null && currentItem.getMedia().getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    public MediaStatus getMediaStatus() {
        return currentItem == null ? null : new MediaStatus(playerState, activeTrackIds);
    }

    public MediaQueueItem getCurrentItem() {
        return currentItem;
    }

    public long getApproximateStreamPosition() {
        return isPlaying() ? position + SystemClock.elapsedRealtime() - playingSince : position;
    }

    /**
     * Always 0 in this stub, whereas the Cast SDK gives the duration of the loaded media.
     */
    public long getStreamDuration() {
        return 0;
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        currentItem = new MediaQueueItem(mediaInfo, nextItemId++);
        activeTrackIds = new long[0];
        position = Math.max(0, options.getPlayPosition());
        setState(options.getAutoplay() ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
        showNotification(mediaInfo);
        return answer();
    }

    public PendingResult<MediaChannelResult> play() {
        if (currentItem != null) setState(MediaStatus.PLAYER_STATE_PLAYING);
        return answer();
    }

    public PendingResult<MediaChannelResult> pause() {
        if (currentItem != null) setState(MediaStatus.PLAYER_STATE_PAUSED);
        return answer();
    }

    public PendingResult<MediaChannelResult> stop() {
        if (currentItem != null) {
            setState(MediaStatus.PLAYER_STATE_IDLE);
            currentItem = null;
            notificationManager().cancel(NOTIFICATION_ID);
        }
        return answer();
    }

    public PendingResult<MediaChannelResult> seek(long position) {
        this.position = position;
        playingSince = SystemClock.elapsedRealtime();
        return answer();
    }

    public PendingResult<MediaChannelResult> requestStatus() {
        return answer();
    }

    /**
     * Only forgets the current item when its id matches, leaving the player state and notification
     * as they were, whereas the Cast SDK asks the receiver to remove the item from its queue.
     */
    public PendingResult<MediaChannelResult> queueRemoveItem(int itemId, JSONObject customData) {
        if (currentItem != null && currentItem.getItemId() == itemId) currentItem = null;
        return answer();
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds;
        return answer();
    }

    private void setState(int state) {
        position = getApproximateStreamPosition();
        playingSince = SystemClock.elapsedRealtime();
        playerState = state;
    }

    /** Success, and the new status to the callbacks, both on the main thread as the receiver's answer. */
    private PendingResult<MediaChannelResult> answer() {
        final Status status = new Status(0);
        final MediaChannelResult result = () -> status;
        final List<ResultCallback<? super MediaChannelResult>> waiting = new ArrayList<>();
        main.post(() -> {
            for (ResultCallback<? super MediaChannelResult> c : waiting) c.onResult(result);
            waiting.clear();
            for (Callback c : new ArrayList<>(callbacks)) c.onStatusUpdated();
        });
        return new PendingResult<MediaChannelResult>() {
            @Override
            public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
                // A callback set after the posted answer has run is never called here, whereas the
                // Cast SDK hands an already ready result to it at once.
                waiting.add(callback);
            }
        };
    }

    /** The media notification: the title of what plays, opening the notification options' target. */
    private void showNotification(MediaInfo mediaInfo) {
        NotificationOptions notificationOptions = options == null || options.getCastMediaOptions() == null
                ? null : options.getCastMediaOptions().getNotificationOptions();
        if (notificationOptions == null || notificationOptions.getTargetActivityClassName() == null) return;
        Intent target = new Intent().setClassName(context, notificationOptions.getTargetActivityClassName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MediaMetadata metadata = mediaInfo.getMetadata();
        NotificationManager manager = notificationManager();
        manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Cast", NotificationManager.IMPORTANCE_LOW));
        manager.notify(NOTIFICATION_ID, new Notification.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE))
                .setContentText(device.getFriendlyName())
                .setContentIntent(open)
                .build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
