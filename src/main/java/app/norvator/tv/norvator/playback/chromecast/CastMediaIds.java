/*
 * Reads the current Cast item's media id from its MediaInfo custom data by scanning the JSON text
 * for the key rather than looking it up.
 */
package app.norvator.tv.norvator.playback.chromecast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastSession;

import org.json.JSONObject;

public class CastMediaIds {

    public static String getCurrentMediaId(CastSession castSession) {
        MediaQueueItem mediaQueueItem = castSession.getRemoteMediaClient().getCurrentItem();

        if (mediaQueueItem != null) {
            MediaInfo mediaInfo = mediaQueueItem.getMedia();
            return parseMediaItemId(mediaInfo);
        } else {
            // Null when the remote client has no current item.
            return null;
        }
    }

    public static String parseMediaItemId(MediaInfo mediaInfo) {
        String result = null;
        if (mediaInfo != null) {
            JSONObject json = mediaInfo.getCustomData();
            if (json != null && json.toString().contains("mediaItemId")) {
                String string = json.toString();

                // Example: {"mediaItemId":"abc","x":1} leaves ":"abc","x":1}; removing ":" gives
                // abc","x":1}; cutting from the next quote gives abc; the last step strips any
                // leftover quotes.
                result = string.substring(string.indexOf("mediaItemId") + "mediaItemId".length());
                result = result.replaceFirst("\":\"", "");
                result = result.replaceFirst("\".*", "");
                result = result.replaceAll("\"", "");
            }
        }

        return result;
    }
}
