// Stand-in for com.google.android.gms.cast.framework.CastStateListener (Google Cast SDK, not served
// for the support library).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
