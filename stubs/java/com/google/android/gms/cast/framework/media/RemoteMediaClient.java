// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK, not
// served for the support library): only the members the app calls. There is never a cast session
// here, so no client is ever made.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

public abstract class RemoteMediaClient {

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

    public abstract void registerCallback(Callback callback);

    public abstract void unregisterCallback(Callback callback);

    public abstract boolean isPlaying();

    public abstract boolean isLiveStream();

    public abstract MediaStatus getMediaStatus();

    public abstract MediaQueueItem getCurrentItem();

    public abstract long getApproximateStreamPosition();

    public abstract long getStreamDuration();

    public abstract PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options);

    public abstract PendingResult<MediaChannelResult> play();

    public abstract PendingResult<MediaChannelResult> pause();

    public abstract PendingResult<MediaChannelResult> stop();

    public abstract PendingResult<MediaChannelResult> seek(long position);

    public abstract PendingResult<MediaChannelResult> requestStatus();

    public abstract PendingResult<MediaChannelResult> queueRemoveItem(int itemId, JSONObject customData);

    public abstract PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds);
}
