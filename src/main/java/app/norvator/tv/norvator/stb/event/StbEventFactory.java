/*
 * Turns request bundles into StbEvent objects and reacts to the box's typed replies. createEvent
 * chooses the event by which marker key the bundle holds, checked in a fixed order, and fills the
 * JSON params from the bundle's other keys. handleEvent then routes a reply to a broadcast, the
 * PIN screen, or an error shown on the activity.
 */
package app.norvator.tv.norvator.stb.event;

import android.content.Intent;
import android.os.Bundle;

import app.norvator.tv.norvator.stb.StbActivityEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class StbEventFactory implements StbEventHandler {

    private static final String STATION_ID = "stationId";
    static final String START_TIME = "startTime";
    private static final String POSITION_SECS = "positionSecs";
    private static final String CHANNEL_NAME = "channelName";
    private static final String KEY_PRESS = "keyPress";

    /**
     * These keys are package-visible; StbConnector writes the same strings into bundles as
     * literals.
     */
    static final String EXTERNAL_PIN = "externalPin";
    private static final String EXTERNAL_PIN_ERROR = "externalPinError";
    static final String EXTERNAL_PIN_CHECK = "externalPinCheck";

    private static final String RECORDING_ID = "id";
    private static final String DEAL_NAME = "dealName";

    /**
     * Stored as the string "true", not as a JSON boolean.
     */
    private static final String OBJECT_VAL = "true";

    @Override
    public StbEvent createEvent(Bundle bundle) {
        try {
            JSONObject params = new JSONObject();

            // A key press wins over every other marker and carries only keyCode, read from the msg
            // int (-1 when absent).
            if (bundle.containsKey(KEY_PRESS)) {
                params.put("keyCode", bundle.getInt("msg", -1));
                return new StbEvent(KEY_PRESS, params, bundle);
            }

            // Every non-key event carries these three params, so the box always sees positionSecs
            // and externalPin, set to empty strings when the bundle lacks them.
            params.put(EXTERNAL_PIN_CHECK, OBJECT_VAL);
            putPositionSecs(params, bundle);
            putExternalPin(params, bundle);

            // Markers are tested in this order, so a bundle holding both startBroad and
            // playRecording becomes a startBroad event.
            if (bundle.containsKey("startBroad")) {
                return createChannelEvent(params, bundle);
            } else if (bundle.containsKey("playVideoById")) {
                return createVideoByIdEvent(params, bundle);
            } else if (bundle.containsKey("playRecording")) {
                // A playRecording request with a channel name is addressed by channel and start
                // time; without one it falls back to station id and start time.
                if (bundle.containsKey(CHANNEL_NAME)) {
                    return createRecordingEvent(params, bundle);
                } else {
                    putStationInfo(params, bundle);
                    return new StbEvent("playRecording", params, bundle);
                }
            } else if (bundle.containsKey("playRestart")) {
                putStationInfo(params, bundle);
                return new StbEvent("playRestart", params, bundle);
            } else if (bundle.containsKey("playReplay")) {
                putStationInfo(params, bundle);
                return new StbEvent("playReplay", params, bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when no marker key matches or a JSONException was caught, so callers get an
        // exception rather than null.
        throw new RuntimeException("Cant create STB Event from data!");
    }

    private StbEvent createVideoByIdEvent(JSONObject params, Bundle bundle) throws JSONException {
        params.put(RECORDING_ID, bundle.getString(RECORDING_ID));
        params.put(DEAL_NAME, bundle.getString(DEAL_NAME, ""));
        return new StbEvent("playVideoById", params, bundle);
    }

    private StbEvent createChannelEvent(JSONObject params, Bundle bundle) throws JSONException {
        params.put(CHANNEL_NAME, bundle.getString(CHANNEL_NAME));
        return new StbEvent("startBroad", params, bundle);
    }

    private StbEvent createRecordingEvent(JSONObject params, Bundle bundle) throws JSONException {
        params.put(CHANNEL_NAME, bundle.getString(CHANNEL_NAME));
        params.put(START_TIME, Long.toString(bundle.getLong(START_TIME, -1)));
        return new StbEvent("playRecording", params, bundle);
    }

    private void putStationInfo(JSONObject params, Bundle bundle) throws JSONException {
        // Missing longs are sent as "-1"; for example, stationId 42 with no startTime gives
        // stationId "42" and startTime "-1".
        params.put(STATION_ID, Long.toString(bundle.getLong(STATION_ID, -1)));
        params.put(START_TIME, Long.toString(bundle.getLong(START_TIME, -1)));
    }

    private void putPositionSecs(JSONObject params, Bundle bundle) throws JSONException {
        Long posSec = bundle.getLong(POSITION_SECS, -1);
        // -1 marks an absent position and becomes "", while 90 becomes "90". A stored value of -1
        // is also sent as "".
        params.put(POSITION_SECS, posSec != -1 ? "" + posSec : "");
    }

    private void putExternalPin(JSONObject params, Bundle bundle) throws JSONException {
        String extPin = bundle.getString(EXTERNAL_PIN);
        params.put(EXTERNAL_PIN, extPin != null ? extPin : "");
    }

    @Override
    public boolean handleJsonEvent(StbActivityEvents activity, JSONObject info, String type) {
        // Raw JSON replies are never handled here; this always returns false.
        return false;
    }

    @Override
    public boolean handleEvent(StbActivityEvents activity, StbEvent event, StbEventType type) {
        // Returns true only when the PIN screen was started, telling the caller a PIN recheck is
        // pending.
        boolean pinRecheck = false;
        switch (type) {
            case OK:
                activity.sendBroadcast2(event.getInfoType());
                break;
            case PIN_INCORRECT:
            case PIN_REQUIRED:
                Intent intent = new Intent();
                // The PIN screen gets the original request extras plus externalPinError set to the
                // reply's wire string, for example "pinIncorrect".
                intent.putExtras(event.getBundle());
                intent.putExtra(EXTERNAL_PIN_ERROR, type.toString());
                activity.startPinActivity(intent);
                pinRecheck = true;
                break;
            default:
                // Other types show their wire string, so CHANNEL_NOT_FOUND shows "channel not
                // found".
                activity.showError(type.toString());
        }
        return pinRecheck;
    }
}
