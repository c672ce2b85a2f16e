/*
 * Playback state record that Gson serializes field by field through StatsEvent.toJson, so the
 * field names become its JSON keys.
 */
package app.norvator.tv.norvator.stats;

class PlaybackStateEvent extends StatsEvent {

    private final String type;
    private final String state;
    private final String id;
    private final String sessionid;
    private final Long startpos;

    PlaybackStateEvent(String type, String state, String id, String sessionid, long startpos) {
        this.type = type;
        this.state = state;
        this.id = id;
        this.sessionid = sessionid;
        // A start position of zero or less is stored as null, and the default Gson omits nulls, so
        // startpos appears only when playback starts past zero.
        this.startpos = startpos <= 0 ? null : startpos;
    }
}
