package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.ds.models.channel.RestartStreamUrl;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;

import b.b.j_2;

public interface MediaUrlApi {
    j_2<MediaUrl> getMediaUrl(String streamId);

    j_2<MediaUrl> getMediaUrlWithOptions(String streamId, Boolean bitRateMode, String playerNoAds);

    j_2<RestartStreamUrl> getRestartStreamUrl(String streamId, String playerNoAds);

    j_2<MediaUrl> getLiveUrl(String channelId);

    j_2<MediaUrl> getCatchupUrl(long start, long stop);
}
