/*
 * Reads the data map of each incoming Firebase message and turns it into a local broadcast, a
 * program reminder broadcast or a visible notification. A "no" key carries a change signal, a "p"
 * key marks a program reminder, and otherwise a notification payload is shown in-app or in the
 * status bar, depending on isAppInForeground. All handling is skipped unless the flavor enables
 * the GCM feature. Most signals stay inside the process through LocalBroadcastManager, while
 * reminders go to NotificationReceiver as a system broadcast.
 */
package app.norvator.tv.norvator.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.common2.FavoritesUtil;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.network.NotificationReceiver;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import nl.wellaria.gelsennettv.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map data = remoteMessage.getData();
        Log.v(TAG, "data: " + data.toString());
        super.onMessageReceived(remoteMessage);
        // This flavor flag gates every branch below. With it off, the message is only logged.
        if(ExApplication.getFlavorConstants().isFeatureGcmEnabled()) {
            // Keys are checked in order: "no", then "p", then the notification payload. A message
            // carrying both "no" and "p" is therefore handled only as a change signal.
            if (data.containsKey("no")) {
                // A "no" value other than "fave" or "pnm" passes both tests and does nothing.
                if (data.get("no").equals("fave")) {
                    Intent favesChangedIntent = new Intent(FavoritesUtil.favoritesChangedAction);
                    favesChangedIntent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(favesChangedIntent);
                } else if (data.get("no").equals("pnm")) {
                    broadcastPickMixChanged();
                    ExApplication.getDataManager().getOfferApi().onComplete();
                }
            } else if (data.containsKey("p")) {
                // The reminder broadcast goes out for every "p" message, but a reminder is
                // scheduled only when a "dt" time is present.
                broadcastReminder();
                if (data.get("dt") != null) {
                    scheduleProgramReminder(data);
                }
            } else if (remoteMessage.getNotification() != null) {
                // While the app is judged to be in the foreground, the text goes to in-app
                // listeners instead of the status bar.
                if (isAppInForeground()) {
                    showInsideNotification(remoteMessage.getNotification());
                } else {
                    showNotification(remoteMessage.getNotification());
                }
            }
        }
    }

    /**
     * Receivers registered for the "INSIDE_NOTIFICATION" action get the title under "TITLE" and
     * the body under "MSG". If no receiver is registered, nothing is shown.
     */
    private void showInsideNotification(RemoteMessage.Notification notification) {
        Intent i = new Intent();
        i.setAction("INSIDE_NOTIFICATION");
        i.putExtra("TITLE", notification.getTitle());
        i.putExtra("MSG", notification.getBody());
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    private void broadcastPickMixChanged() {
        Intent i = new Intent();
        i.setAction("pickMixChanged");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    private void broadcastReminder() {
        Intent i = new Intent();
        i.setAction("app.norvator.tv.online.Reminder");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Packs the reminder into an explicit intent for NotificationReceiver, mapping "ch", "p" and
     * "l" to the channel name, program name and location id. "dt" is parsed as a decimal long, so
     * "1500" becomes 1500L. A non-numeric "dt" throws NumberFormatException out of
     * onMessageReceived.
     */
    private void scheduleProgramReminder(Map data) {
        Intent i = new Intent(this, NotificationReceiver.class);
        i.setPackage(getPackageName());

        long remindTime;

        if (data.get("dt")!=null) {
            long reminderTime = Long.parseLong((String)data.get("dt"));
            remindTime = reminderTime;
        } else {
            long reminderTime = (long) data.get("dt");
            remindTime = reminderTime;
        }

        String flavorName = ExApplication.getFlavorConstants().getAppNameFcm();
        i.putExtra("channelName", (String)data.get("ch"));
        i.putExtra("programStartTime", remindTime);
        i.putExtra("programName", (String)data.get("p"));
        i.putExtra("programLocId", (String)data.get("l"));
        // This uses the same channel id format as showNotification: "com.norvator.tv." plus the
        // flavor name.
        i.putExtra("fcm_channel_id","com.norvator.tv."+flavorName);
        i.putExtra("fcm_channel_name", flavorName);
        // Unlike the other broadcasts in this class, this one is a system broadcast, not a
        // LocalBroadcastManager one.
        sendBroadcast(i);
    }

    /**
     * Posts a status bar notification whose tap opens SplashActivity. On Android O and later it
     * first registers the flavor's channel; calling createNotificationChannel again for an
     * existing channel is allowed.
     */
    private void showNotification(RemoteMessage.Notification notification) {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes this pending intent usable for a single launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Since android Oreo notification channel is needed.
        String channelName = ExApplication.getFlavorConstants().getAppNameFcm();
        // For example, a flavor "demo" gives the channel id "com.norvator.tv.demo". The flavor name
        // is also the channel's visible name.
        String channelId = "com.norvator.tv."+ channelName;
        NotificationManager notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
//            Create the channel object with the unique ID CHANNEL_ID
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

//            Register the channel in the system
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder = new Notification.Builder(this, channelId);
        } else{
            // Before Oreo the builder takes no channel id.
            notificationBuilder = new Notification.Builder(this);
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        boolean isScreenOn;
        // isInteractive exists from API 20 (KITKAT_WATCH), so older devices fall back to
        // isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn(); // deprecated
        }

        // With the screen off, a wake lock that turns the screen on is taken with a 5000 ms
        // timeout. The timeout releases it without an explicit release call.
        if(!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getClass().getName());
            wl.acquire(5000);
        }

        // Because the id is always 0, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Returns true when a running process carries this app's package name. Returns false when the
     * process list is null or has no such entry.
     */
    private boolean isAppInForeground() {
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses != null) {
            isForeground = false;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(getPackageName())) {
                    isForeground = true;
                    break;
                }
            }
        }

        return isForeground;
    }
}
