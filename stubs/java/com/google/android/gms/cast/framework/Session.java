// Stand-in for com.google.android.gms.cast.framework.Session (Google Cast SDK, not served for the
// support library): the base type of the sessions.
package com.google.android.gms.cast.framework;

public abstract class Session {

    public abstract boolean isConnected();

    public abstract boolean isConnecting();
}
