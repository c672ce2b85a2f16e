/*
 * Copies the identifying fields of a PlaybackSession into a smaller object for Gson serialization,
 * leaving out its timings, counters, device info and events.
 */
package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the session as it is sent in the payload
 */

public class SessionPayload {

    @SerializedName("ai")
    private String assetId;
    @SerializedName("at")
    private PlaybackSession.StreamType assetType;
    @SerializedName("com")
    private String channelName;
    @SerializedName("ds")
    private String description;
    @SerializedName("psid")
    private String playerSessionId;
    @SerializedName("url")
    private String url;
    @SerializedName("vt")
    private int videoType;
    @SerializedName("bn")
    private String brandName;

    public SessionPayload(String baseURL, PlaybackSession session) {
        assetId = session.getAssetId();
        assetType = session.getAssetType();
        channelName = session.getChannelName();
        description = session.getDescription();
        playerSessionId = session.getPlayerSessionId();
        // The url comes from baseURL, not from the session's own url, with exactly one slash
        // before store/: "x" and "x/" both give "x/store/"; baseURL must not be null because
        // endsWith is called on it.
        url = (baseURL.endsWith("/") ? baseURL : baseURL + "/") + "store/";
        videoType = session.getVideoType();
        brandName = session.getBrandName();
    }

}
