// Stand-in for com.google.android.gms.cast.framework.CastSession (Google Cast SDK, not served for the
// support library): only the members the app calls. A session with the stand-in's device (see
// CastContext); its remote client keeps what it is given to load.
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {

    private final CastDevice device;
    private final RemoteMediaClient remoteMediaClient;
    private boolean connected;

    CastSession(Context context, CastOptions options, CastDevice device) {
        this.device = device;
        this.remoteMediaClient = new RemoteMediaClient(context, options, device);
    }

    void connect() {
        connected = true;
    }

    void disconnect(boolean stopCasting) {
        if (stopCasting) remoteMediaClient.stop();
        connected = false;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }

    public CastDevice getCastDevice() {
        return device;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }
}
