/*
 * Builds the event log for one session: state changes per metric and error events, each with a
 * running sequence number and a timestamp relative to session start. Bitrate, connection type and
 * player state become StreamSnapshot values and are logged only when they differ from the last one
 * stored for that metric. Player state is kept as a bit mask in which some states set or clear
 * others. Bitrate samples accumulate until drainEvents turns them into one average change. The
 * caller copies the returned list and then calls clearEvents.
 */
package nl.wellaria.qualityofservice;

import java.util.ArrayList;
import java.util.HashMap;

import nl.wellaria.qualityofservice.object.PlayerEvent;
import nl.wellaria.qualityofservice.object.PlayerEvent.EventType;
import nl.wellaria.qualityofservice.object.PlaybackSession.ConnectionType;
import nl.wellaria.qualityofservice.object.StreamSnapshot;
import nl.wellaria.qualityofservice.object.StreamSnapshot.Metric;
import nl.wellaria.qualityofservice.object.StreamSnapshot.PlayerState;

class SessionTracker {

    private final long startTime;
    private int eventCounter= 0;

    private final Clock clock;

    private final ArrayList<PlayerEvent> events = new ArrayList<>();
    /**
     * Last snapshot per metric. It suppresses repeats and becomes the old state of the next
     * change.
     */
    private final HashMap<Metric,StreamSnapshot> stateValues = new HashMap<>();

    /**
     * Running count and sum for the average bitrate, reset on each drain.
     */
    private int sampleCount = 0;
    private long bitrateSum = 0;
    /**
     * Becomes true on the first PLAYING report, set or cleared, and nothing here sets it back to
     * false.
     */
    private boolean playing;

    SessionTracker(long startTime, Clock clock) {
        this.playing = false;
        this.startTime = startTime;
        this.clock = clock;
    }

    void recordBitrate(long bitrate) {
        StreamSnapshot newBitrateSnapshot = new StreamSnapshot();
        newBitrateSnapshot.setBitrate(bitrate);
        recordStateChange(Metric.BITRATE,newBitrateSnapshot);
    }

    void recordConnectionType(ConnectionType connectionType) {
        StreamSnapshot newConnectionTypeSnapshot = new StreamSnapshot();
        newConnectionTypeSnapshot.setConnectionType(connectionType);
        recordStateChange(Metric.DATA_CONNECTION_TYPE,newConnectionTypeSnapshot);
    }

    void addBitrateSample(long bitrate) {
        sampleCount += 1;
        bitrateSum += bitrate;
    }

    void recordPlayerState(PlayerState state, boolean set) {

        StreamSnapshot currentSnapshot = stateValues.get(Metric.PLAYER_STATE);
        // Starts from the last logged mask, or 0 before any player state.
        int s = computePlayerState(currentSnapshot != null ? currentSnapshot.getPlayerState() : 0, state, set);
        StreamSnapshot newPlayerStateSnapshot = new StreamSnapshot();
        newPlayerStateSnapshot.setPlayerState(s);
        recordStateChange(Metric.PLAYER_STATE,newPlayerStateSnapshot);
    }

    /**
     * The reported state's bit is changed first, then implied bits are forced. For example, PAUSED
     * set clears PLAYING, PAUSED cleared sets PLAYING again, and BUFFERING, PLAYING and PAUSED all
     * set INIT.
     */
    private int computePlayerState(int currentState, PlayerState state, boolean set) {

        currentState = setStateBit(currentState, state.bitToChange, set);

        if (state == PlayerState.BUFFERING) {
            // The BUFFERING bit then follows playing rather than set, so before the first PLAYING
            // it stays clear.
            currentState = setStateBit(currentState, PlayerState.BUFFERING.bitToChange, playing);
            currentState = setStateBit(currentState, PlayerState.INIT.bitToChange, true);
            currentState = setStateBit(currentState, PlayerState.PLAYING.bitToChange, false);
        }

        // PLAYING clears PAUSED and SEEKING whether it is set or cleared.
        if (state == PlayerState.PLAYING) {
            playing  = true;
            currentState = setStateBit(currentState, PlayerState.INIT.bitToChange, true);
            currentState = setStateBit(currentState, PlayerState.PAUSED.bitToChange, false);
            currentState = setStateBit(currentState, PlayerState.SEEKING.bitToChange, false);
        }

        if (state == PlayerState.PAUSED) {
            currentState = setStateBit(currentState, PlayerState.INIT.bitToChange, true);
            currentState = setStateBit(currentState, PlayerState.PLAYING.bitToChange, !set);
        }

        return currentState;
    }

    /**
     * For example, mask 0b0101 with bit 1 set gives 0b0111, and with bit 2 cleared gives 0b0001.
     */
    private int setStateBit(int currentState, int bitToChange, boolean set) {
        if (set) {
            currentState = currentState | (1 << bitToChange);
        } else {
            currentState = currentState & ~(1 << bitToChange);
        }
        return currentState;
    }

    void addError(String message) {
        PlayerEvent event = createEvent(EventType.PLAYER_ERROR);
        event.setMessage(message);
        events.add(event);
    }

    /**
     * Returns the live list, not a copy, after adding any pending average; clearEvents empties
     * that same list.
     */
    ArrayList<PlayerEvent> drainEvents() {
        flushBitrateAverage();
        return events;
    }

    private void flushBitrateAverage() {
        if (sampleCount != 0) {
            StreamSnapshot averageObservedBitrateSnapshot = new StreamSnapshot();
            // Integer division: samples 3000, 4000 and 4500 average to 3833.
            averageObservedBitrateSnapshot.setAverageObservedBitrate(bitrateSum/sampleCount);
            recordStateChange(Metric.AVERAGE_OBSERVED_BITRATE, averageObservedBitrateSnapshot);
            bitrateSum = 0;
            sampleCount = 0;
        }
    }

    void clearEvents() {
        events.clear();
    }

    private void recordStateChange(Metric metric, StreamSnapshot newState) {

        // Relies on StreamSnapshot.equals; with no earlier value the comparison is against null,
        // and the event's old state is null.
        if (!newState.equals(stateValues.get(metric))) {

            PlayerEvent event = createEvent(EventType.STATE_CHANGE);
            event.setNewState(newState);
            event.setOldState(stateValues.get(metric));

            stateValues.put(metric, newState);

            events.add(event);
        }
    }

    private PlayerEvent createEvent(EventType eventType) {
        final PlayerEvent event = new PlayerEvent();
        event.setEventType(eventType);
        // Sequence numbers run across all event types and continue after clearEvents, since the
        // counter is not reset.
        event.setSequence(eventCounter);
        eventCounter += 1;
        event.setTimestamp(clock.currentTime() - startTime);
        return event;
    }
}
