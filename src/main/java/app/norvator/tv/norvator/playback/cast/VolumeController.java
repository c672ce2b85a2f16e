/*
 * Links a dongle's volume to an Android media session. The constructor registers a local receiver
 * for the volume-changed broadcast and asks DongleVideoService for the current volume. The first
 * reply stores that volume, unregisters the receiver and builds a session with remote playback,
 * backed by an absolute volume provider on a 0–100 scale. Volume changes reported to the session's
 * controller callback are converted to a percentage and sent back to the service. release stops
 * all of this and also prevents a late reply from creating a session.
 */
package app.norvator.tv.norvator.playback.cast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.VolumeProviderCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import app.norvator.tv.norvator.tvstick.DongleVideoService;

public class VolumeController {

    private static final String TAG = VolumeController.class.getSimpleName();

    private android.support.v7.app.AppCompatActivity activity;

    private MediaSessionCompat session;
    private MediaControllerCompat mediaController;
    private VolumeProviderCompat volumeProviderCompat;

    /**
     * Serves both as the provider's maximum and as the percentage scale sent to the service.
     */
    private final int MAX_VOLUME = 100;
    private int currentVolume = MAX_VOLUME;
    private boolean unregisterCalled;

    private final BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("nl.wellaria.android.cavmctl.broadcast.VOLUME_CHANGED".equals(action)) {

                boolean mute = intent.getBooleanExtra("nl.wellaria.android.cavmctl.extra.mute", false);
                // If the extra is missing, full volume is assumed.
                currentVolume = intent.getIntExtra("nl.wellaria.android.cavmctl.extra.volume", MAX_VOLUME);

                // A muted dongle is represented as volume 0, and the service is told to clear the
                // mute.
                if (mute) {
                    currentVolume = 0;
                    DongleVideoService.startActionSetMute(activity, false);
                }

                // The receiver is one-shot: it is unregistered before the session is built, so
                // later broadcasts do not create another session.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mVolumeReceiver);
                setupMediaSession();
            }
        }
    };

    private MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
        @Override
        public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
            // Converts to a percentage, for example a current volume of 7 out of 15 gives 0.466,
            // which truncates to 46.
            int volume = computeVolumePercent(info.getCurrentVolume(), info.getMaxVolume());
            Log.d(TAG, "volume: " + volume);

            // Only changed values are pushed to the provider and the service, so repeated reports
            // of the same volume are not sent again.
            if (currentVolume != volume) {
                currentVolume = volume;
                volumeProviderCompat.setCurrentVolume(currentVolume);
                DongleVideoService.startActionSetVolume(activity, currentVolume);
            }
        }
    };

    public VolumeController(android.support.v7.app.AppCompatActivity activity) {

        this.activity = activity;

        unregisterCalled = false;

        LocalBroadcastManager.getInstance(activity).registerReceiver(mVolumeReceiver,
                new IntentFilter("nl.wellaria.android.cavmctl.broadcast.VOLUME_CHANGED"));

        DongleVideoService.startActionGetVolume(activity);
    }

    private void setupMediaSession() {
        // Set by release; it stops a reply that arrives after release from creating a session.
        if (!unregisterCalled) {
            // allow receiving of events forwarded to remote controller
            ComponentName mediaButtonReceiver = new ComponentName(activity.getPackageName(), MediaButtonReceiver.class.getName());

            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mediaButtonReceiver);
            PendingIntent mbrIntent = PendingIntent.getBroadcast(activity, 0, mediaButtonIntent, 0);

            session = new MediaSessionCompat(activity, TAG, mediaButtonReceiver, mbrIntent);

            // Absolute control from 0 to MAX_VOLUME, starting at the volume taken from the
            // broadcast.
            volumeProviderCompat = new VolumeProviderCompat(VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE, MAX_VOLUME, currentVolume) {
            };

            session.setPlaybackToRemote(volumeProviderCompat);
            session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaController = new MediaControllerCompat(activity, session);
            mediaController.registerCallback(callback);
            // Registering the controller on the activity routes its media and volume keys to this
            // session.
            MediaControllerCompat.setMediaController(activity, mediaController);
            session.setActive(true);
        }
    }

    private int computeVolumePercent(float currentVolume, float maxVolume) {
        // Float division, so the ratio is not truncated to 0 before it is scaled.
        float result = currentVolume / maxVolume;
        return (int) (result * 100);
    }

    public void release() {
        unregisterCalled = true;
        // Unregistered here as well, in case no reply arrived to do it.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mVolumeReceiver);

        // The controller and the session exist only after a reply was received, hence the null
        // checks.
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
            // Clears the activity's controller so volume keys stop reaching this provider.
            MediaControllerCompat.setMediaController(activity, null);
        }
        if (session != null) {
            session.release();
        }
    }
}
