/*
 * Identifies a piece of playable media by a type and an id, plus optional station, location,
 * series, stats-code and LPVR recording data, and derives from them the ids used for statistics
 * and quality-of-service reporting. Its text form is "type,id": toString produces it and parse
 * reads it back. Equality and hashing use only that text. Recording ids hold
 * "stationId,startTime", the same shape that makeRecordingKey and makeStopMarkerKey build and that
 * getLangStationId and getStartTime split again. Type and id can be changed through setters, which
 * also changes the hash of an instance already used as a map key.
 */
package app.norvator.tv.norvator.playback;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;

import java.io.Serializable;
import java.util.Locale;

import nl.wellaria.qualityofservice.object.PlaybackSession;

public class MediaIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;
    private MediaType mType;
    private String mId;
    private String mStationID;
    /**
     * Short stats code. parse fills it from toStatsCode, and getStatsId uses it to choose which id
     * is reported.
     */
    private String statsType;
    private String seriesId;
    private LpvrRecording lpvrRecording;
    private boolean autoplayEnabled;
    private String locId;

    /**
     * Each constant carries the lowercase text that toString writes; parse upper-cases that text
     * again to find the constant by name.
     */
    public enum MediaType {
        MOVIE("movie"), CHANNEL("channel"), TRAILER("trailer"), RECORDINGS("recordings"), RESTART("restart"), REPLAY("replay"),
        LPVR("lpvr");

        private final String text;

        MediaType(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public MediaIdentifier(MediaType type, String id, String statsType) {
        this(type, id, null, statsType);
    }

    /**
     * Leaves station id and stats type null; parse sets the stats type afterwards.
     */
    private MediaIdentifier(MediaType type, String id) {
        this(type, id, null, null);
    }

    public MediaIdentifier(String streamId, Long stationId, String statsType) {
        this(MediaType.CHANNEL, streamId, stationId, statsType);
    }

    public MediaIdentifier(MediaType type, String id, Long stationId, String locId, String statsType) {
        this(type, id, stationId, statsType);
        this.locId = locId;
    }

    /** Base constructor for most common fields. */
    public MediaIdentifier(MediaType type, String id, Long stationId, String statsType) {
        mType = type;
        mId = id;
        // Stored as decimal text, so 42L becomes "42"; a null station stays null.
        mStationID = stationId == null ? null : "" + stationId;
        this.statsType = statsType;
    }

    /** Constructor for LPVR recording. */
    public MediaIdentifier(LpvrRecording recording) {
        // The id is the empty string, so toString gives "lpvr,", and the recording object carries
        // the data.
        this(MediaType.LPVR, "");
        this.lpvrRecording = recording;
    }

    /**
     * Sets the series id on this same instance and returns it for chaining.
     */
    public MediaIdentifier withSeriesId(String seriesId) {
        this.seriesId = seriesId;
        return this;
    }

    /**
     * Splits on commas. "channel,42" gives type CHANNEL, id "42" and stats code "s".
     * "recordings,123,1500" rejoins the last two parts into id "123,1500" with code "v". Any other
     * part count, or a type name matching no constant, yields null. split drops trailing empty
     * parts, so "movie," also yields null.
     */
    public static MediaIdentifier parse(String string) {
        String[] array = string.split(",");
        MediaIdentifier mediaIdentifier = null;
        try {
            if (array.length == 2) {
                mediaIdentifier = new MediaIdentifier(MediaType.valueOf(array[0].toUpperCase(Locale.US)), array[1]);
            } else if (array.length == 3) {
                String id = array[1] + "," + array[2];
                mediaIdentifier = new MediaIdentifier(MediaType.valueOf(array[0].toUpperCase(Locale.US)), id);
            }
            if (mediaIdentifier != null) {
                // Only the stats type is derived; station id and location id stay null.
                mediaIdentifier.setStatsType(toStatsCode(mediaIdentifier.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaIdentifier;
    }

    /**
     * Maps a type to its one-letter stats code; LPVR and a null type both give null.
     */
    private static String toStatsCode(MediaType mediaType) {
        String statsType = null;
        if (mediaType != null) {
            switch (mediaType) {
                case MOVIE:
                    statsType = "m";
                    break;
                case CHANNEL:
                    statsType = "s";
                    break;
                case TRAILER:
                    statsType = "t";
                    break;
                case RECORDINGS:
                    statsType = "v";
                    break;
                case REPLAY:
                    statsType = "r";
                    break;
                case RESTART:
                    statsType = "q";
                    break;
            }
        }
        return statsType;
    }

    @Override
    public String toString() {
        // Round-trips through parse for ids holding at most one comma.
        return mType.toString() + "," + mId;
    }

    @Override
    public boolean equals(Object obj) {
        // Two identifiers are equal when type and id match, whatever their station, stats,
        // location, series or LPVR data.
        return !(obj == null) && obj instanceof MediaIdentifier && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public MediaType getType() {
        return mType;
    }

    public void setType(MediaType type) {
        this.mType = type;
    }

    public String getId() {
        return mId;
    }

    public String getStationId() {
        return mStationID;
    }

    public void setStationId(long stationId) {
        this.mStationID = "" + stationId;
    }

    public String getChannelStationId() {
        String stationId = "";
        // Only an all-digit station id is converted through UChannel.stationIdFromLangStationId.
        // Null, empty or non-numeric values are returned unchanged. A digit string beyond the long
        // range makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(mStationID) && mStationID.matches("^[0-9]+$"))
            stationId = String.valueOf(UChannel.stationIdFromLangStationId(Long.valueOf(mStationID)));
        else
            stationId = mStationID;
        return stationId;
    }

    public String getStatsType() {
        return statsType;
    }

    public String getSeriesId() {
        return seriesId;
    }

    /**
     * Channel and restart codes report the converted channel station id, and recordings report the
     * location id. A null or any other code reports the plain id.
     */
    public String getStatsId() {
        String statsId;
        if (statsType == null){
            statsId = getId();
        } else {
            switch (statsType) {
                case "s":
                case "q":
                    statsId = getChannelStationId();
                    break;
                case "t":
                case "m":
                case "e":
                case "c":
                case "r":
                    statsId = getId();
                    break;
                case "v":
                    statsId = getLocId();
                    break;
                default:
                    statsId = getId();
                    break;
            }
        }
        return statsId;
    }
    public void setStatsType(String statsType) {
        this.statsType = statsType;
    }

    /**
     * Picks the QoS stream type and its matching id by media type. For LPVR no case matches, so
     * the pair is ("", null).
     */
    public Pair<String, PlaybackSession.StreamType> getQosInfo() {
        String id = "";
        PlaybackSession.StreamType streamType = null;
        switch (mType) {
            case MOVIE:
                streamType = PlaybackSession.StreamType.VOD;
                id = getId();
                break;
            case CHANNEL:
                streamType = PlaybackSession.StreamType.CHANNEL;
                id = getChannelStationId();
                break;
            case RESTART:
                streamType = PlaybackSession.StreamType.RESTART;
                id = getChannelStationId();
                break;
            case RECORDINGS:
                streamType = PlaybackSession.StreamType.PVR;
                id = getLocId();
                break;
            case TRAILER:
                streamType = PlaybackSession.StreamType.VOD;
                id = getId();
                break;
            case REPLAY:
                streamType = PlaybackSession.StreamType.REPLAY;
                id = getId();
                break;
        }
        return new Pair<>(id, streamType);
    }

    /**
     * Builds "langStationId,startTime", the id layout that getLangStationId and getStartTime
     * split.
     */
    public static String makeRecordingKey(Recording recording) {
        return recording.getLangStationId() + "," + recording.getStartTime();
    }

    static String makeStopMarkerKey(RecordingStopMarker stopMarker) {
        return stopMarker.getStationId() + "," + stopMarker.getStartTime();
    }

    /** Parses the start time from the id. */
    public long getStartTime() {
        // For id "123,1500" this returns 1500; an id without a comma makes array[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] array = getId().split(",");
        return Long.valueOf(array[1]);
    }

    public long getLangStationId() {
        // Takes the part before the first comma, so "123,1500" gives 123.
        String[] array = getId().split(",");
        return Long.valueOf(array[0]);
    }

    public String getLocId() {
        return locId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public LpvrRecording getLpvrRecording() {
        return lpvrRecording;
    }

    public boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    public void enableAutoplay() {
        this.autoplayEnabled = true;
    }
}
