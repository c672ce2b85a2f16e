// Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast SDK, not served for
// the support library): only the members the app calls, and startSession(), which the route
// chooser (MediaRouteButton's stand-in) calls when the user picks a device. The session connects at
// once and the listeners hear it started; endCurrentSession ends it.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {

    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null && !listeners.contains(listener)) listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Starts a session on the device (ending any other first), as picking a cast route does. */
    public void startSession(CastDevice device) {
        if (currentSession != null) endCurrentSession(true);
        CastSession session = new CastSession(castContext.getApplicationContext(), castContext.getCastOptions(), device);
        currentSession = session;
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionStarting(session);
        session.connect();
        String sessionId = UUID.randomUUID().toString();
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionStarted(session, sessionId);
        castContext.notifyCastState();
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) return;
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionEnding(session);
        session.disconnect(stopCasting);
        currentSession = null;
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionEnded(session, 0);
        castContext.notifyCastState();
    }
}
