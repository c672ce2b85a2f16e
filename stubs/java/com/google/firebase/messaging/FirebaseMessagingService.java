// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, not served for the
// support library): the service the app extends. Its way in is the platform's: Play services starts
// it with the MESSAGING_EVENT intent whose extras are the message, and the message reaches
// onMessageReceived. On this host a run plays Firebase's part and starts that intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** The action under which Play services hands a message to the app's service. */
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && MESSAGING_EVENT.equals(intent.getAction()) && intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
