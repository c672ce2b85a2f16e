/*
 * Collects quality-of-service figures for one playback session and hands them to an uploader.
 * startSession must come first, because the reporting setters do nothing until a PlaybackSession
 * exists. Player state reports feed a SessionTracker event log and also drive local timing of
 * rebuffering and startup. The first INIT or PLAYING creates and starts a QosUploader, which
 * repeatedly calls drainSession and then resetSegment, so each upload carries one segment.
 * stopSession makes the uploader send a final segment, saves its next allowed upload time in the
 * RetryPolicy and clears all per-session state.
 */
package nl.wellaria.qualityofservice;

import java.util.ArrayList;
import java.util.Arrays;

import nl.wellaria.qualityofservice.object.DeviceInfo;
import nl.wellaria.qualityofservice.object.PlayerEvent;
import nl.wellaria.qualityofservice.object.PlaybackSession;
import nl.wellaria.qualityofservice.object.PlaybackSession.ConnectionType;
import nl.wellaria.qualityofservice.object.PlaybackSession.StreamType;
import nl.wellaria.qualityofservice.object.SessionPayload;
import nl.wellaria.qualityofservice.object.SessionTags;
import nl.wellaria.qualityofservice.object.StreamSnapshot.PlayerState;

public class QosSession implements QosReporter {

    private final Clock clock;
    private final DeviceInfo deviceInfo;
    private final String streamId;
    private final String provider;
    private final String baseUrl;
    private final ServiceClient storeClient;

    /**
     * Null before startSession and after stopSession; this is what the setter guards test.
     */
    private PlaybackSession session;

    private final RetryPolicy retryPolicy;


    private QosUploader uploader;
    private SessionTracker tracker;
    private String contentId = "";
    private String deviceId = "";

    /**
     * Set by the first PLAYING, so buffering during initial startup is not counted as a rebuffer.
     */
    private boolean bufferingSeen = false;
    /**
     * Start of an open rebuffer interval, or -1 when none is open.
     */
    private long bufferStartTime = -1L;
    /**
     * Time of the last INIT, or 0 when no startup is being timed.
     */
    private long startupStartTime = 0L;
    /**
     * Set by SEEKING; the next BUFFERING report is consumed and not timed.
     */
    private boolean seeking = false;

    public QosSession(final Clock clock, StreamInfo streamInfo, String baseUrl, ServiceClient storeClient, RetryPolicy retryPolicy) {

        this.clock = clock;
        this.deviceInfo = new DeviceInfo(streamInfo.getDeviceType(), streamInfo.getOsVersion(), streamInfo.getRegion());
        this.streamId = streamInfo.getStreamId();
        this.provider = streamInfo.getProvider();
        this.baseUrl = baseUrl;
        this.storeClient = storeClient;
        this.retryPolicy = retryPolicy;

    }

    /**
     * Builds the QoS url from a stream url: drops "iphone" path parts,
     * switches to http and inserts a "qos" label before the last two host parts.
     */
    public static String toQosUrl(String url) {

        // Drops every path part containing "iphone". The empty part after the scheme is kept, so
        // the double slash survives the rejoin.
        String[] split = url.split("/");
        String str = "";
        for (String aSplit : split) {
            if (!aSplit.contains("iphone")) {
                str += aSplit + "/";
            }
        }

        str = str.replace("https:", "http:");
        // Removes the trailing slash added by the loop.
        str = str.substring(0, str.lastIndexOf("/"));

        // The dot split runs over the whole remaining string, so "qos" lands before its last two
        // dot pieces. For example, pieces x, y, z give i = 1 and x.qos.y.z, while fewer than three
        // pieces are left unchanged.
        ArrayList<String> element = new ArrayList<>(Arrays.asList(str.split("\\.")));
        int i = element.size() - 2;
        if (i > 0) {
            element.add(i, "qos");
        }

        str = "";
        for (String s : element) {
            str += s + ".";
        }

        return str.substring(0, str.length() - 1);
    }


    /**
     * Returns the live session with its events replaced by a copy of the tracker's pending events,
     * then empties the tracker's list; returns null when no session is open.
     */
    public PlaybackSession drainSession() {

        PlaybackSession newSession = session;
        if (newSession == null) {
            return null;
        } else {
            ArrayList<PlayerEvent> events = new ArrayList<>();
            if (tracker != null) {
                // drainEvents returns the tracker's own list, so it is copied here before
                // clearEvents empties it.
                events.addAll(tracker.drainEvents());
            }
            newSession.setEvents(events);
            tracker.clearEvents();
            return newSession;
        }

    }

    /**
     * Called by the uploader right after serializing, so each upload carries only the counts since
     * the previous one. The sequence goes up by one, the start time becomes an offset from session
     * start, and events and counters are zeroed.
     */
    public void resetSegment() {

        // Reset all session values
        session.setSequence(session.getSequence() + 1);
        session.setStartTime(clock.currentTime() - session.getSessionStartTime());
        session.setEvents((ArrayList<PlayerEvent>) null);
        session.setDataFormat(0);
        session.setRebufferTime(0);
        session.setRebufferCount(0);
        session.setErrorCount(0);
        session.setPlaybackDuration(0);
    }



    @Override
    public void stopSession() {

        if (uploader != null) {
            uploader.stop();
            // Keeping the uploader's next allowed time lets a backoff carry over to the next
            // session's uploader.
            retryPolicy.setRetryTime(uploader.getNextUpload());
        }
        clearSession();
    }

    @Override
    public void startSession(String sessionToken) {
        // Earlier session state is discarded here; stopSession is what uploads it first.
        clearSession();

        long sessionStartTime = clock.currentTime();
        // Tracker and session share one start time, so event timestamps and session offsets use
        // the same zero.
        tracker = new SessionTracker(sessionStartTime, clock);
        createSession(sessionToken, sessionStartTime);
        session.setSequence(0);

    }

    @Override
    public void setSessionDetails(String url, String streamId, StreamType streamType, String channel, String video, String epg, int transportType) {
        if (session != null) {
            session.setUrl(url);
            session.setAssetId(streamId);
            session.setAssetType(streamType);
            session.getTags().setChannel(channel);
            session.getTags().setVideo(video);
            session.getTags().setEpg(epg);
            session.setVideoType(transportType);
        }
    }

    @Override
    public void setBitrate(long bitrate) {

        if (session != null && tracker != null) {
            // Only a change is stored and logged, so repeating the same bitrate adds no event.
            if (session.getBitrate() != bitrate) {
                session.setBitrate(bitrate);
                tracker.recordBitrate(bitrate);
            }
        }
    }

    @Override
    public void setConnectionType(ConnectionType connectionType) {
        if (session != null && tracker != null) {
            if (session.getConnectionType() != connectionType) {
                session.setConnectionType(connectionType);
                tracker.recordConnectionType(connectionType);
            }
        }
    }

    @Override
    public void addDroppedFrames(int amount) {
        if (session != null) {
            session.setDataFormat(session.getDataFormat() + amount);
        }
    }

    @Override
    public void addBitrateSample(long bitrate) {
        if (session != null && tracker != null) {
            tracker.addBitrateSample(bitrate);
        }
    }

    @Override
    public void setPlayerState(PlayerState state, boolean set) {

        if (session != null && tracker != null) {
            tracker.recordPlayerState(state, set);

            if (set) {
                switch (state) {
                    // INIT records the startup start and falls through to PLAYING, so either state
                    // creates the uploader once per session.
                    case INIT:
                        startupStartTime = clock.currentTime();
                    case PLAYING:
                        if (uploader == null) {
                            uploader = new QosUploader(storeClient, baseUrl, this, clock, retryPolicy.getRetryTime());
                            uploader.start();
                        }
                        break;
                    default:
                        break;
                }
            }

            // Both helpers run for set and cleared reports; their own checks pick the cases they
            // act on.
            trackBuffering(state, set);
            trackStartupTime(state, set);
        }
    }


    @Override
    public void reportError(String message) {
        if (session != null && tracker != null) {
            session.addErrorCount(1);
            tracker.addError(message);
        }
    }


    @Override
    public SessionPayload buildReport() {
        // Wraps the session as it stands, without draining events or resetting counters.
        return new SessionPayload(baseUrl, session);
    }

    @Override
    public void setContentId(String contentId) {
        // Read only by createSession, so it must be set before startSession to become the channel
        // name.
        this.contentId = contentId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        // Like contentId, this is read only at createSession, where it becomes the brand name.
        this.deviceId = deviceId;
    }


    private void clearSession() {
        // Drops the uploader without stopping it, so stopSession stops it before calling here.
        if (session != null) {
            session = null;
            tracker = null;
            uploader = null;
            bufferingSeen = false;
            seeking = false;
            bufferStartTime = -1L;
            startupStartTime = 0L;
        }
    }

    private void createSession(String sessionToken, long sessionStartTime) {

        session = new PlaybackSession();
        session.setSessionStartTime(sessionStartTime);
        session.setDeviceInfo(deviceInfo);
        session.setDescription(provider);
        session.setTags(new SessionTags(streamId));
        session.setPlayerSessionId(sessionToken);
        // The start time is an offset from session start, near 0 here; resetSegment later advances
        // it.
        session.setStartTime(clock.currentTime() - sessionStartTime);
        session.setChannelName(contentId);
        session.setBrandName(deviceId);
    }

    private void trackBuffering(PlayerState state, boolean set) {

        if (state == PlayerState.PLAYING && set) {
            bufferingSeen = true;
        }
        if (state == PlayerState.SEEKING && set) {
            seeking = true;
        }
        // Rebuffering is timed only after the first PLAYING. For example, BUFFERING set at 1000
        // and cleared at 1500 adds 500 to rebuffer time and 1 to the count.
        if (state == PlayerState.BUFFERING && bufferingSeen && session != null) {
            // A seek absorbs the next BUFFERING report. If that report is the set, the later clear
            // finds bufferStartTime at -1 and records nothing.
            if (seeking) {
                seeking = false;
            } else {
                if (set) {
                    bufferStartTime = clock.currentTime();
                } else if (bufferStartTime != -1L) {
                    long bufferingDuration = clock.currentTime() - bufferStartTime;

                    session.addRebufferTime(bufferingDuration);
                    session.addRebufferCount(1);

                    bufferStartTime = -1L;
                }
            }
        }
    }

    private void trackStartupTime(PlayerState state, boolean set) {
        if (state == PlayerState.PLAYING && set) {
            // Only the first PLAYING after INIT is timed. For example, INIT at 2000 and PLAYING at
            // 2750 store 750 in the playback duration.
            if (startupStartTime != 0L) {
                session.setPlaybackDuration(clock.currentTime() - startupStartTime);
                startupStartTime = 0L;
            }
        }
    }


}
