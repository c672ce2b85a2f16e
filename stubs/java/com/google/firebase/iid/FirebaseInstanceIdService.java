// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, not served for the
// support library): the service the app extends. The token here stays the same, so onTokenRefresh()
// is never called.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
