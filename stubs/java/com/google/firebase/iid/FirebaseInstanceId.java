// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not served for the support
// library): only the members the app calls. It hands out this app instance's push token, made
// once per process, which the server addresses the device's push messages to.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
