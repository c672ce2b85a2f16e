package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

/**
 * Class that describes a player event.
 */

public class PlayerEvent {

    /**
     * Gson writes these as "sc" and "pe", not as the constant names, so renaming a constant does
     * not change the JSON.
     */
    public enum EventType {
        @SerializedName("sc") STATE_CHANGE,
        @SerializedName("pe") PLAYER_ERROR
    }

    @SerializedName("et")
    private EventType eventType;
    @SerializedName("seq")
    private int sequence;
    @SerializedName("old")
    private StreamSnapshot oldState;
    @SerializedName("new")
    private StreamSnapshot newState;
    @SerializedName("msg")
    private String message;
    @SerializedName("st")
    private long timestamp;

    /**
     * Sets the event type. This type indicates whether the event was triggered by a state change, or
     * was triggered due to a player error
     * @param eventType    One of the predetermined event types
     */
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Sets the sequence number of the event
     * @param sequence      The number 'count' of the event
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * The snapshot of the previous state of the video player.
     * @param oldState  The previous (old) state of the player
     */
    public void setOldState(StreamSnapshot oldState) {
        this.oldState = oldState;
    }

    /**
     * The snapshot of the new state of the video player.
     * @param newState  The new state of the player
     */
    public void setNewState(StreamSnapshot newState) {
        this.newState = newState;
    }

    /**
     * The reason for the error
     * @param message   The reason of the error
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Timestamp of the event
     * @param timestamp The timestamp of the event
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PlayerEvent that = (PlayerEvent) o;

        // Two events are equal only when all six fields match, with null snapshots and messages
        // equal only to null.
        return sequence == that.sequence && timestamp == that.timestamp && eventType == that.eventType && (oldState != null ? oldState.equals(that.oldState) : that.oldState == null) && (newState != null ? newState.equals(that.newState) : that.newState == null) && (message != null ? message.equals(that.message) : that.message == null);

    }

    @Override
    public int hashCode() {
        // This requires the event type to be set; an event without one throws NullPointerException
        // here, although equals accepts it.
        int result = eventType.hashCode();
        result = 31 * result + sequence;
        result = 31 * result + (oldState != null ? oldState.hashCode() : 0);
        result = 31 * result + (newState != null ? newState.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        // Folds the long into an int by XOR of its high and low halves, e.g. 2^32 + 5 gives 1 ^ 5
        // = 4.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
