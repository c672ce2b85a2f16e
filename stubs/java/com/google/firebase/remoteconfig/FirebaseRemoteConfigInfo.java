// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (Firebase, not served for
// the support library): only the member the app reads.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();
}
