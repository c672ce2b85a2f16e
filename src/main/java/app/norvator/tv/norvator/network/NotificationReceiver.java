/*
 * Turns a program reminder carried in the intent extras into a system notification. It formats the
 * text from the program name, channel name and start time, and builds a one-shot PendingIntent
 * that reopens SplashActivity with the program id. It also announces the reminder through a local
 * broadcast. On Android O and later it first registers the notification channel named in the
 * extras, and if the screen is off it wakes it briefly before posting.
 */
package app.norvator.tv.norvator.network;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;

import app.norvator.tv.norvator.login.splash.SplashActivity;

import java.util.Date;

import nl.wellaria.gelsennettv.R;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Build notification
        String notificationTextFormat = context.getString(R.string.program_notification);
        // The two fcm_ keys name the notification channel used on O and later; they are separate
        // from channelName, which is the TV channel shown in the text.
        String programName = intent.getExtras().getString("programName");
        String channelName = intent.getExtras().getString("channelName");
        long programStartTime = intent.getExtras().getLong("programStartTime");
        String programLocId = intent.getExtras().getString("programLocId");
        String channelId = intent.getExtras().getString("fcm_channel_id");
        String channelName2 = intent.getExtras().getString("fcm_channel_name");

        // The format string takes program, channel and time in that order; the time follows the
        // device's 12- or 24-hour setting.
        String notificationText = String.format(notificationTextFormat, programName,
                channelName, DateFormat.getTimeFormat(context).format(new Date(programStartTime)));

        Intent intentResult = new Intent(context, SplashActivity.class);
        // With request code 0, the action is what makes intents for different programs unequal
        // under Intent.filterEquals, so each program gets its own PendingIntent.
        intentResult.setAction(programLocId);
        intentResult.putExtra("programLocId", programLocId);
        intentResult.putExtra("notification", true);
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        intentResult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,intentResult,PendingIntent.FLAG_ONE_SHOT);

        //Notify online program details
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("app.norvator.tv.online.Reminder"));

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Creating a channel whose id already exists keeps the importance it was first given,
            // so repeat reminders reuse the same channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName2, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context,channelId);
        }
        else{
            //noinspection deprecation
            builder = new Notification.Builder(context);
        }

        //noinspection deprecation
        builder
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setTicker(notificationText)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(notificationText); //define ticker as the same text

        //Wake user's screen
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // isInteractive replaces isScreenOn from API 20 on.
        boolean screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
        if (!screenOn) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE,
                    getClass().getName());
            // The 5000 ms timeout releases the lock without an explicit release call, and
            // ON_AFTER_RELEASE keeps the screen lit briefly afterwards.
            wakeLock.acquire(5000);
        }

        // Send notification to user
        mNotificationManager.notify(getClass().hashCode(), builder.build());
    }
}
