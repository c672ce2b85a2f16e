// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, not served for the
// support library): the service the app extends. No token is ever issued here, so onTokenRefresh()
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
