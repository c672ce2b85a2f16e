/*
 * The player calls this to feed a quality-of-service session. It opens and closes the session,
 * reports stream details, state changes, errors, dropped frames and bitrate, and builds the
 * payload. In QosSession most of these calls do nothing until startSession has run.
 */
package nl.wellaria.qualityofservice;

import nl.wellaria.qualityofservice.object.PlaybackSession.ConnectionType;
import nl.wellaria.qualityofservice.object.PlaybackSession.StreamType;
import nl.wellaria.qualityofservice.object.SessionPayload;
import nl.wellaria.qualityofservice.object.StreamSnapshot.PlayerState;

public interface QosReporter {

    public void setBitrate(long bitrate);

    public void setSessionDetails(String url, String streamId, StreamType streamType, String channel, String video, String epg, int transportType);

    public void setConnectionType(ConnectionType connectionType);

    /**
     * newState true means the state was entered, and false means it was left.
     */
    public void setPlayerState(PlayerState playerState, boolean newState);

    void startSession(String id);

    public void stopSession();

    public void reportError(String message);

    public void addDroppedFrames(int amount);

    public void addBitrateSample(long bitrate);

    public SessionPayload buildReport();

    public void setContentId(String id);

    public void setDeviceId(String id);

}
