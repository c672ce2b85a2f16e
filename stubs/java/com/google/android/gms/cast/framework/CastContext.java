// Stand-in for com.google.android.gms.cast.framework.CastContext (Google Cast SDK, not served for the
// support library): only the members the app calls. As the real one, getSharedInstance() reads the
// app's options provider from the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME (and throws
// IllegalStateException without it). There is no network discovery: the one cast device is the one
// the system property "chromecast.device" names (see getDevice); without it, none is found.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext instance;

    private final Context appContext;
    private final CastOptions castOptions;
    private final SessionManager sessionManager;
    private final List<CastStateListener> stateListeners = new ArrayList<>();

    private CastContext(Context appContext, CastOptions castOptions) {
        this.appContext = appContext;
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(this);
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new CastContext(app, readOptions(app));
        }
        return instance;
    }

    private static CastOptions readOptions(Context app) {
        String providerName = null;
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) providerName = metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (providerName == null) {
            throw new IllegalStateException("The manifest has no meta-data " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
        }
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance();
            return provider.getCastOptions(app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build the options provider " + providerName, e);
        }
    }

    /** The cast device on this machine's network: the one the "chromecast.device" setting names. */
    public CastDevice getDevice() {
        String name = System.getProperty("chromecast.device");
        return name == null || name.isEmpty() ? null : new CastDevice(name);
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    Context getApplicationContext() {
        return appContext;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session != null && session.isConnected()) return CastState.CONNECTED;
        if (session != null && session.isConnecting()) return CastState.CONNECTING;
        return getDevice() == null ? CastState.NO_DEVICES_AVAILABLE : CastState.NOT_CONNECTED;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        stateListeners.remove(listener);
    }

    void notifyCastState() {
        int state = getCastState();
        for (CastStateListener listener : new ArrayList<>(stateListeners)) listener.onCastStateChanged(state);
    }
}
