// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase, not served for the
// support library): the service the app extends. No message ever arrives on this host.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
