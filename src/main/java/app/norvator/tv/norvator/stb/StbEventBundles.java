/*
 * Builds the Bundles that describe each STB playback request. Each builder stores true under its
 * event key; CastOnStbActivity detects the event by which of those keys is present and uses the
 * same key as the success broadcast action, so a bundle with several keys is treated as the first
 * one in that activity's check order. Station, channel, time and position values ride along under
 * the shared keys below.
 */
package app.norvator.tv.norvator.stb;

import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * Holds bundles creation for stb events.
 */
public class StbEventBundles {

    // used by startBroad action
    static final String START_BROAD_KEY = "startBroad";
    /**
     * Also holds the channel id in channelRecordingBundle, not only a name.
     */
    static final String CHANNEL_NAME_KEY = "channelName";

    // used by playRecording action
    static final String PLAY_RECORDING_KEY = "playRecording";
    static final String STATION_ID_KEY = "stationId";
    static final String START_TIME_KEY = "startTime";

    static final String PLAY_BY_ID_KEY = "playVideoById";
    static final String PLAY_REPLAY_KEY = "playReplay";
    static final String PLAY_RESTART_KEY = "playRestart";

    static final String POSITION_SECS_KEY = "positionSecs";
    /**
     * Text CastOnStbActivity shows once the success broadcast arrives; none of these builders sets
     * it.
     */
    static final String MSG_KEY = "msg";

    // used by parental features
    static final String STB_EXTERNAL_PIN = "externalPin";
    /**
     * StbPinActivity compares this value with StbEventType.PIN_INCORRECT.toString() to decide
     * whether to show the wrong-PIN message.
     */
    static final String STB_PIN_ERROR = "externalPinError";

    public static Bundle startBroadBundle(String channelName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(START_BROAD_KEY, true);
        bundle.putString(CHANNEL_NAME_KEY, channelName);
        return bundle;
    }

    public static Bundle recordingBundle(long stationId, long startTime) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PLAY_RECORDING_KEY, true);
        bundle.putLong(STATION_ID_KEY, stationId);
        bundle.putLong(START_TIME_KEY, startTime);
        return bundle;
    }

    /**
     * Same event key as recordingBundle, but names the channel by string instead of a station id.
     */
    public static Bundle channelRecordingBundle(String channelId, long startTime) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PLAY_RECORDING_KEY, true);
        bundle.putString(CHANNEL_NAME_KEY, channelId);
        bundle.putLong(START_TIME_KEY, startTime);
        return bundle;
    }

    public static Bundle videoByIdBundle(String videoId, String dealName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PLAY_BY_ID_KEY, true);
        bundle.putString("id", videoId);
        bundle.putString("dealName", dealName);
        return bundle;
    }

    public static Bundle replayBundle(long stationId, long startTime) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PLAY_REPLAY_KEY, true);
        bundle.putLong(STATION_ID_KEY, stationId);
        bundle.putLong(START_TIME_KEY, startTime);
        return bundle;
    }

    public static Bundle restartBundle(long stationId, long startTime) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PLAY_RESTART_KEY, true);
        bundle.putLong(STATION_ID_KEY, stationId);
        bundle.putLong(START_TIME_KEY, startTime);
        return bundle;
    }

    /**
     * Adds the position to the given bundle and returns that same bundle; milliseconds are
     * truncated to whole seconds, so 90500 ms becomes 90.
     */
    public static Bundle withPositionSecs(Bundle bundle, long ms) {
        bundle.putLong(POSITION_SECS_KEY, TimeUnit.MILLISECONDS.toSeconds(ms));
        return bundle;
    }
}
