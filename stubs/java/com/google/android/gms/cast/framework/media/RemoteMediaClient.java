// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK, not
// served for the support library): only the members CastManager calls.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public abstract class RemoteMediaClient {

    public interface MediaChannelResult extends Result {
    }

    public abstract boolean isPlaying();

    public abstract PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds);
}
