// Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast SDK, not served for
// the support library): only the members the app calls; there is never a session here.
package com.google.android.gms.cast.framework;

public class SessionManager {

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public void endCurrentSession(boolean stopCasting) {
    }
}
