/*
 * Lists the reply and command types exchanged with the set-top box, each paired with the string
 * used on the wire. toString returns that string instead of the constant name, so StbEventFactory
 * shows or passes on "pinRequired" for PIN_REQUIRED, while name() still gives the constant name.
 */
package app.norvator.tv.norvator.stb.event;

public enum StbEventType {
    NO_ACTION("No_action"),
    DISCONNECTED("disco_nnected"),
    STANDBY("standby"),
    VOLUME("setVolume"),
    VOLUME_("volumeChanged"),
    GET_DATA("getInitBoxData"),
    ZAP_CHANNEL("startBroad"),
    PLAY_RECORD("playRecord"),
    END_RECORD("endRecord"),
    DEL_RECORD("delRecord"),
    SCHEDULE_RECORD("schedule"),
    RECORDINGS_LIST("recordings"),

    PLAY_PDL("playPDL"),
    PLAY_PLAYLIST_SONG("playPlaylistSong"),
    STOP_PLAYLIST("stopPlaylist"),
    START_PLAYLIST_LIGHT("startPlaylistLight"),

    STOP_SLIDESHOW("stopSlideshow"),
    SET_SLIDESHOW_INTERVAL("setSlideshowInterval"),
    PLAY_SLIDESHOW_PHOTO("playSlideshowPhoto"),
    START_SLIDESHOW_LIGHT("startSlideshowLight"),

    AWAKEN("awaken"),

    PIN_REQUIRED("pinRequired"),
    PIN_INCORRECT("pinIncorrect"),
    FAKE_STANDBY("cannot play content in standby"),

    CHANNEL_NOT_FOUND("channel not found"),
    RECORDING_NOT_FOUND("wanted recording is not present on user's list"),

    OK("ok");

    private final String value;

    StbEventType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
