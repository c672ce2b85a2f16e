/*
 * Lookups of playable stream URLs. Each returns an RxJava Maybe, which emits at most one value and
 * may complete without one.
 */
package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.ds.models.channel.RestartStreamUrl;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;

import io.reactivex.Maybe;

public interface MediaUrlApi {
    Maybe<MediaUrl> getMediaUrl(String streamId);

    Maybe<MediaUrl> getMediaUrlWithOptions(String streamId, Boolean bitRateMode, String playerNoAds);

    Maybe<RestartStreamUrl> getRestartStreamUrl(String streamId, String playerNoAds);

    Maybe<MediaUrl> getLiveUrl(String channelId);

    /**
     * Takes only a start and a stop time, with no channel or stream id.
     */
    Maybe<MediaUrl> getCatchupUrl(long start, long stop);
}
