// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase, not served for the
// support library): only the members the app calls. Topic messages, as every other message here,
// come from a run playing Firebase's part, so subscribing has nothing to record.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
