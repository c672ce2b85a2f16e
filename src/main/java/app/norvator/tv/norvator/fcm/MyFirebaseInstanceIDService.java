/*
 * Keeps the app's Firebase registration current. When the platform refreshes the token,
 * registerToken stores it in app preferences, sends it to the discovery repository, subscribes to
 * the shared topics and records success. The method is public and static, so it can also be called
 * outside a token refresh.
 */
package app.norvator.tv.norvator.fcm;

import android.util.Log;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.api.ServiceComponent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMRegistrationService";

    /**
     * Every registered device joins these topics, and subscribeToTopics walks this array.
     */
    private static final String[] TOPICS = {"global"};

    @Override
    public void onTokenRefresh() {
        registerToken();
    }

    public static void registerToken() {
        ServiceComponent dataManager = ExApplication.getDataManager();
        try {
            // Locking on the constant TAG string lets only one registration run at a time, so each
            // call finishes its save, update and subscription before the next starts.
            synchronized (TAG) {
                final String token = FirebaseInstanceId.getInstance().getToken();
                dataManager.getAppPreferences()
                        .setFcmToken(token);
                dataManager.getDiscoveryRepository()
                        .updateSection(token, TAG);
                subscribeToTopics();
                // This is reached only after every step above has succeeded. Any exception jumps
                // to the catch block, which records the registration as failed.
                dataManager.getAppPreferences()
                        .setFcmRegistered(true);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            dataManager.getAppPreferences()
                    .setFcmRegistered(false);
        }
    }

    public static void subscribeToTopics() {
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }
}
