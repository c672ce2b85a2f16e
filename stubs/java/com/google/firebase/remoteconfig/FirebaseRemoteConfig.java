// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase, not served for the
// support library): only the members the app calls. There is no Firebase project on this host, so
// nothing is ever fetched: fetch() fails and activateFetched() has nothing to activate.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final FirebaseRemoteConfigInfo info = () -> -1L;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean activateFetched() {
        return false;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new IllegalStateException("no Firebase project on this host"));
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }
}
