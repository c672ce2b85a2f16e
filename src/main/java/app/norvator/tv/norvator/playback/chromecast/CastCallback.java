package app.norvator.tv.norvator.playback.chromecast;

/**
 * Listener for Cast state changes, reported as an int state code.
 */
public interface CastCallback {
    void onCastStateChanged(int state);
}
