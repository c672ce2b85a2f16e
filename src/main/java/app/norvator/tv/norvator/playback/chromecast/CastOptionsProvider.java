/*
 * Builds the CastOptions for the Cast framework. The receiver app ID comes from the flavor
 * constants, and reconnection is enabled. The media options pick artwork, configure the media
 * notification and name PlayerDetailsActivity as the expanded controller. The notification offers
 * toggle-playback and stop-casting, and tapping it opens PhantomPlayerActivity. No session
 * providers are added beyond the Cast one.
 */
package app.norvator.tv.norvator.playback.chromecast;

import android.content.Context;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.playback.PlayerDetailsActivity;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.Arrays;
import java.util.List;

/**
 * Cast options provider for Google play services
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {

        // The int array lists indices into the action list for the compact notification view, so
        // both actions appear there too.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                        MediaIntentReceiver.ACTION_STOP_CASTING), new int[]{0, 1})
                .setTargetActivityClassName(PhantomPlayerActivity.class.getName())
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new WebImagePicker())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(PlayerDetailsActivity.class.getName())
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(ExApplication.getFlavorConstants().getChromecastReceiverAppId())
                .setCastMediaOptions(mediaOptions)
                .setEnableReconnectionService(true)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null means no session providers beyond the default Cast one.
        return null;
    }

    /**
     * Picks artwork for each image hint. It returns null when there is no metadata or no image,
     * and the only image when there is exactly one. With two or more images it chooses between the
     * first two by hint type, so any images past the second are never chosen.
     */
    private static class WebImagePicker extends ImagePicker {
        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints imageHints) {
            if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
                return null;
            }
            List<WebImage> images = mediaMetadata.getImages();
            if (images.size() == 1) {
                return images.get(0);
            } else {
                // Image types 0 and -1 get the second image, all other types the first one
                if (imageHints.getType() == 0
                        || imageHints.getType() == -1)
                    return images.get(1);
                else
                    return images.get(0);
            }
        }
    }
}
