package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Class that defines a playback session of one video stream
 */

public class PlaybackSession {

    /**
     * The JSON holds the one-letter codes, not the constant names, so a new type needs its own
     * unused code.
     */
    public enum StreamType {
        @SerializedName("m") VOD,
        @SerializedName("r") REPLAY,
        @SerializedName("v") PVR,
        @SerializedName("s") CHANNEL,
        @SerializedName("q") RESTART
    }

    /**
     * The JSON holds "WiFi", "Cell" and "Ethernet"; MOBILE is written as "Cell".
     */
    public enum ConnectionType {
        @SerializedName("WiFi") WIFI,
        @SerializedName("Cell") MOBILE,
        @SerializedName("Ethernet") ETHERNET
    }

    /**
     * This is a different field from startTime, which is written as "st".
     */
    @SerializedName("sst")
    private long sessionStartTime;
    @SerializedName("psid")
    private String playerSessionId;
    @SerializedName("seq")
    private int sequence;
    @SerializedName("ds")
    private String description;
    @SerializedName("url")
    private String url;
    @SerializedName("br")
    private long bitrate;
    @SerializedName("st")
    private long startTime;
    @SerializedName("ai")
    private String assetId;
    @SerializedName("at")
    private StreamType assetType;
    @SerializedName("vt")
    private int videoType;
    @SerializedName("com")
    private String channelName;
    @SerializedName("bn")
    private String brandName;

    /**
     * Fields without a getter, such as this one, url and startTime, are only read back through the
     * JSON.
     */
    @SerializedName("di")
    private DeviceInfo deviceInfo;
    @SerializedName("ct")
    private ConnectionType connectionType;
    @SerializedName("df")
    private int dataFormat;
    @SerializedName("rbt")
    private long rebufferTime;
    @SerializedName("rbr")
    private int rebufferCount;
    @SerializedName("erc")
    private int errorCount;
    @SerializedName("psd")
    private long playbackDuration;
    /**
     * Gson leaves null fields out of the JSON by default, so unset tags produce no "tags" key.
     */
    @SerializedName("tags")
    private SessionTags tags;
    /**
     * Starts as an empty list so the JSON has an empty array before any event is added.
     */
    @SerializedName("evs")
    private ArrayList<PlayerEvent> events = new ArrayList<>();


    /**
     * Returns the start time of the session
     * @return        The start time of the session
     */
    public long getSessionStartTime() {
        return sessionStartTime;
    }

    /**
     * Sets the start time of the session
     * @param sessionStartTime      The start time of the session
     */
    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    /**
     * Returns the id of the player session
     * @return        The value of the player session id
     */
    public String getPlayerSessionId() {
        return playerSessionId;
    }

    /**
     * Sets the id of the player session
     * @param playerSessionId   The id of the player session
     */
    public void setPlayerSessionId(String playerSessionId) {
        this.playerSessionId = playerSessionId;
    }

    /**
     * Returns the sequence number of the session
     * @return        The sequence number
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * The sequence number of the session
     * @param sequence    The sequence number of the session
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Gets the description of the player session
     * @return    The description of the player session
     */
    public String getDescription() {
        return description;
    }

    /**
     * The description to be added to the stream session
     * @param description The description of the session
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The service/stream URL that is used by the playback session
     * @param url The url of the service/stream
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the current bitrate of the stream.
     * @return    The bitrate of the stream
     */
    public long getBitrate() {
        return bitrate;
    }

    /**
     * Sets the current bitrate of the stream.
     * @param bitrate    The bitrate of the stream
     */
    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * The start time of the stream
     * @param startTime   The start time of the stream
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the id of the asset that is being provided to the player.
     * @return    The asset id of the currently provided asset (program, event) to the player
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * Sets the id of the asset that is being provided to the player.
     * @param assetId   The asset id of the currently provided asset to the player
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    /**
     * The type of stream that is being streamed into the player
     * @return  The stream type of the currently provided asset
     */
    public StreamType getAssetType() {
        return assetType;
    }

    /**
     * The type of stream that is being streamed into the player
     * @param assetType  The stream type of the currently provided asset
     */
    public void setAssetType(StreamType assetType) {
        this.assetType = assetType;
    }

    /**
     * Sets the device info for this player session
     * @param deviceInfo The info about the device for which this stream is run
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Get the format of the data for which this player is tracking the session
     * @return     The format of the data that is being streamed
     */
    public int getDataFormat() {
        return dataFormat;
    }

    /**
     * Set the format of the data for which this player is tracking the session
     * @param dataFormat   The format of the data that is being streamed
     */
    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * Get the tags that are currently for the session
     * @return     The current tags being added to the session
     */
    public SessionTags getTags() {
        return tags;
    }

    /**
     * Set the tags that should be added to the current session
     * @param tags The tags to be added to this session
     */
    public void setTags(SessionTags tags) {
        this.tags = tags;
    }

    /**
     * Set the player events that are to be added to the playback session
     * @param events The list of player events that are part of this playback session
     */
    public void setEvents(ArrayList<PlayerEvent> events) {
        // Stores the given list itself, so later changes by the caller show up in this session;
        // null removes the "evs" key from the JSON.
        this.events = events;
    }

    /**
     * Adds to the running total instead of replacing it; setRebufferCount overwrites it. A
     * negative count lowers the total, and a sum past the int range wraps around.
     */
    public void addRebufferCount(int count) {
        this.rebufferCount += count;
    }

    /**
     * Adds to the running total; setRebufferTime overwrites it.
     */
    public void addRebufferTime(long time) {
        this.rebufferTime += time;
    }

    public void setRebufferCount(int rebufferCount) {
        this.rebufferCount = rebufferCount;
    }

    public void setRebufferTime(long rebufferTime) {
        this.rebufferTime = rebufferTime;
    }

    public long getPlaybackDuration() {
        return playbackDuration;
    }

    public void setPlaybackDuration(long playbackDuration) {
        this.playbackDuration = playbackDuration;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    /**
     * Adds to the running total; setErrorCount overwrites it.
     */
    public void addErrorCount(int errorCount) {
        this.errorCount += errorCount;
    }

    /**
     * Video type and data format are plain ints passed through as given; nothing here checks their
     * range.
     */
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
