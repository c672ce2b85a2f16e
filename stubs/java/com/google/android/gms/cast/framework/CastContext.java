// Stand-in for com.google.android.gms.cast.framework.CastContext (Google Cast SDK, not served for the
// support library): only the members the app calls. Casting needs Google Play services, which this
// host lacks, so getSharedInstance() throws IllegalStateException as the real one does then.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static CastContext getSharedInstance(Context context) {
        throw new IllegalStateException("Google Play services are missing: no cast context");
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
