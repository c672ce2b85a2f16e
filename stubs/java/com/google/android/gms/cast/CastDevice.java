// Stand-in for com.google.android.gms.cast.CastDevice (Google Cast SDK, not served for the support
// library): only the member the app reads. No device is ever found here, so none is ever made.
package com.google.android.gms.cast;

public abstract class CastDevice {

    public abstract String getFriendlyName();
}
