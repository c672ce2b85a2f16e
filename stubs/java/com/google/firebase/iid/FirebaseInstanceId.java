// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not served for the support
// library): only the members the app calls. As the real one does when no Firebase project is set
// up, getInstance() throws IllegalStateException.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
    }

    public String getToken() {
        return null;
    }
}
