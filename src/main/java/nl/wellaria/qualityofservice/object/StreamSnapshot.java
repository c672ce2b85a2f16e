package nl.wellaria.qualityofservice.object;

import com.google.gson.annotations.SerializedName;

/**
 * Class that describes the state that the video stream is in
 */

public class StreamSnapshot {

    /**
     * bitToChange runs from 0 to 5 in declaration order; the snapshot stores the player state as a
     * plain int, not as this enum.
     */
    public enum PlayerState {
        INIT(0),
        PAUSED(1),
        TIME_SWIFT(2),
        SEEKING(3),
        BUFFERING(4),
        PLAYING(5);

        public final int bitToChange;

        PlayerState(int bit) {
            this.bitToChange = bit;
        }
    }

    /**
     * Nothing in this class uses these metrics itself.
     */
    public enum Metric {
        BITRATE, PLAYER_STATE, DATA_CONNECTION_TYPE, AVERAGE_OBSERVED_BITRATE
    }

    // Stream properties
    @SerializedName("br")
    private long bitrate = -1;
    /**
     * Like bitrate, these start at -1, which marks a value that was never set.
     */
    @SerializedName("ps")
    private int playerState = -1;
    @SerializedName("ct")
    private PlaybackSession.ConnectionType connectionType;
    @SerializedName("aob")
    private long averageObservedBitrate = -1;

    /**
     * The package-private getters are only visible inside this package.
     */
    long getBitrate() {
        return bitrate;
    }

    /**
     * The current bitrate of the stream
     * @param bitrate   The bitrate of the stream
     */
    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * The state that the media player is currently in
     * @param playerState The current player state
     */
    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    /**
     * The connection type being used by the device to receive the stream
     * @param connectionType The type of connection by which the stream is received
     */
    public void setConnectionType(PlaybackSession.ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    long getAverageObservedBitrate() {
        return averageObservedBitrate;
    }

    public void setAverageObservedBitrate(long averageObservedBitrate) {
        this.averageObservedBitrate = averageObservedBitrate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        StreamSnapshot that = (StreamSnapshot) o;

        // All four fields take part, so snapshots that differ only in connection type are not
        // equal.
        return bitrate == that.bitrate && playerState == that.playerState && connectionType == that.connectionType && averageObservedBitrate == that.averageObservedBitrate;

    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR of its high and low halves before combining, e.g.
        // 2^32 + 5 gives 4.
        int result = (int) (bitrate ^ (bitrate >>> 32));
        result = 31 * result + playerState;
        result = 31 * result + (connectionType != null ? connectionType.hashCode() : 0);
        result = 31 * result + (int) (averageObservedBitrate ^ (averageObservedBitrate >>> 32));
        return result;
    }
}
