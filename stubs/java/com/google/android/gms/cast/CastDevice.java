// Stand-in for com.google.android.gms.cast.CastDevice (Google Cast SDK, not served for the support
// library): only the member the app reads. The one device is the one CastContext's stand-in finds
// by its setting.
package com.google.android.gms.cast;

public class CastDevice {

    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
