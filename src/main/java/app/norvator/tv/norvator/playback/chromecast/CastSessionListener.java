/*
 * Forwards Cast framework session events to CastManager. Start and resume store the session and
 * refresh the options menu, and start also notifies state listeners. End hands the ended session
 * to the manager and refreshes the menu. Start and resume failures show a connection error with
 * the framework's error code. The starting, ending, resuming and suspended events are ignored.
 */
package app.norvator.tv.norvator.playback.chromecast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

class CastSessionListener implements SessionManagerListener<CastSession> {

    private CastManager chromecastActivityHandler;

    CastSessionListener(CastManager chromecastActivityHandler) {
        this.chromecastActivityHandler = chromecastActivityHandler;
    }

    @Override
    public void onSessionEnded(CastSession session, int i) {
        chromecastActivityHandler.onSessionEnded(session);
        chromecastActivityHandler.refreshOptionsMenu();
    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean b) {
        attachCastSession(castSession);
    }

    @Override
    public void onSessionStarted(CastSession castSession, String s) {
        attachCastSession(castSession);
        // The session is stored before listeners are notified, so they can read the new session.
        chromecastActivityHandler.notifyStateListeners();
    }

    @Override
    public void onSessionStarting(CastSession castSession) {
        // Empty method
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        reportError(error);
    }

    @Override
    public void onSessionEnding(CastSession castSession) {
        // Empty method
    }

    @Override
    public void onSessionResuming(CastSession castSession, String s) {
        // Empty method
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
        reportError(error);
    }

    @Override
    public void onSessionSuspended(CastSession castSession, int i) {
        // Empty method
    }

    private void attachCastSession(CastSession castSession) {
        // Both start and resume go through here, so the manager always holds the latest session
        // before the menu is redrawn.
        chromecastActivityHandler.setCastSession(castSession);
        chromecastActivityHandler.refreshOptionsMenu();
    }

    private void reportError(int error) {
        chromecastActivityHandler.showConnectionError(error);
    }
}
