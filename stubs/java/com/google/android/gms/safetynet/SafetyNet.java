// Stand-in for com.google.android.gms.safetynet.SafetyNet (Google Play services, not served for the
// support library): only the members the app calls; its client attests this device (see
// SafetyNetClient).
package com.google.android.gms.safetynet;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class SafetyNet {

    public static final Api<Void> API = new Api<>("SafetyNet.API");

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient(activity);
    }
}
