/*
 * A contract for building an StbEvent from a request bundle and for reacting to the box's replies,
 * either typed or as raw JSON; the meaning of each handle method's boolean result is set by the
 * implementation.
 */
package app.norvator.tv.norvator.stb.event;

import android.os.Bundle;

import app.norvator.tv.norvator.stb.StbActivityEvents;

import org.json.JSONObject;

public interface StbEventHandler {

    boolean handleEvent(StbActivityEvents activity, StbEvent event, StbEventType type);

    boolean handleJsonEvent(StbActivityEvents activity, JSONObject info, String type);

    StbEvent createEvent(Bundle intent);

}
