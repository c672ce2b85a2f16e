/*
 * Decodes one message from the dongle and calls the matching EventListener method. Only class
 * comms with command sendMessageToApp is handled, and its 'message' field holds a second JSON
 * document. That document is an event, a sequenced reply, or an unsequenced ok status whose reply
 * carries volume and mute. A JSONException, such as a missing required field, is logged and the
 * message dropped.
 */
package tv.norvator.bettercast;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventParser {

    private static final String TAG = "BettercastEventParser";

    private EventParser() {
    }

    public static void dispatchMessage(String class_, String command, JSONObject msg, EventListener listener) {
        try {
            if ("comms".equals(class_) && "sendMessageToApp".equals(command)) {
                final JSONObject inner = new JSONObject(msg.getString("message"));
                // The keys are tested in this order, so a message with both event and sequence is
                // treated as an event.
                if (inner.has("event")) {
                    // Following events can be received from the dongle:
                    // - playerLoaded
                    // - position ("position", "duration", "paused" and "mediaId")
                    // - end ("position" and "reason")
                    // - ping
                    // - log == "date" and "s"
                    // - startSession == "sessionId"

                    final String eventType = inner.getString("event");
                    // params is null when absent; only playerLoaded and ping do without it.
                    final JSONObject params = inner.optJSONObject("params");
                    // Event names other than the ones tested below are ignored without logging.
                    if ("playerLoaded".equals(eventType)) {
                        listener.onPlayerLoaded();
                    } else if ("position".equals(eventType)) {
                        // position and duration are required; paused defaults to false and mediaId
                        // to an empty string when absent.
                        listener.onPosition(params.getLong("position"), params.getLong("duration"), params.optBoolean("paused"), params.optString("mediaId"));
                    } else if ("end".equals(eventType)) {
                        // position defaults to 0 when absent; reason is required.
                        listener.onEnd(params.optLong("position"), params.getString("reason"));
                    } else if ("ping".equals(eventType)) {
                        listener.onPing();
                    } else if ("log".equals(eventType)) {
                        listener.onLog(params.getLong("date"), params.getString("s"));
                    } else if ("startSession".equals(eventType)) {
                        listener.onStartSession(params.getString("sessionId"));
                    }
                } else if (inner.has("sequence")) {
                    // reply is passed as null when it is absent or is not a JSON object.
                    listener.onReply(inner.getString("sequence"), inner.getString("status"), inner.optJSONObject("reply"));
                } else if (inner.has("status") && inner.getString("status").equals("ok")) {
                    // Here reply is itself a JSON string and is parsed again; the listener is
                    // called only when both volume and mute are present.
                    JSONObject reply = new JSONObject(inner.getString("reply"));
                    if (reply.has("volume") && reply.has("mute")) {
                        listener.onVolumeChanged(reply.getInt("volume"), reply.getInt("mute"));
                    }
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "ignoring error parsing " + class_ + "/" + command, e);
        }
    }

    public interface EventListener {
        void onReply(String sequence, String result, JSONObject payload);

        void onPlayerLoaded();

        void onPosition(long position, long duration, boolean paused, String mediaId);

        void onEnd(long position, String reason);

        void onPing();

        void onLog(long date, String s);

        void onStartSession(String sessionId);

        void onVolumeChanged(int volume, int mute);
    }
}
