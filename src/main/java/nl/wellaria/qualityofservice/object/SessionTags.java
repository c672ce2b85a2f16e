/*
 * Holds the tag values sent with a playback session, serialized by Gson under the names channel,
 * video, epg and playerversion.
 */
package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

/**
 * Class that describes the tags of a playback session
 */

public class SessionTags {
    @SerializedName("channel")
    private String channel;
    @SerializedName("video")
    private String video;
    @SerializedName("epg")
    private String epg;
    /**
     * Fixed at construction; the other three stay null until their setters run, and Gson skips
     * null fields unless it is configured to serialize them.
     */
    @SerializedName("playerversion")
    private final String playerVersion;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setEpg(String epg) {
        this.epg = epg;
    }

    public SessionTags(String playerVersion) {
        this.playerVersion = playerVersion;
    }
}
