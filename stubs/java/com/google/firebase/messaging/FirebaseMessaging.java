// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase, not served for the
// support library): only the members the app calls. As the real one does when no Firebase project
// is set up, getInstance() throws IllegalStateException.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
    }

    public void subscribeToTopic(String topic) {
    }
}
