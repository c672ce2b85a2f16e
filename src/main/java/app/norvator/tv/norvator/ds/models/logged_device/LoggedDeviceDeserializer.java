/*
 * Maps one JSON object to a LoggedDevice for Gson, field by field. A missing or JSON-null string
 * key becomes "", and a missing or null lastactivity becomes 0, instead of failing.
 */
package app.norvator.tv.norvator.ds.models.logged_device;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads one entry of the account's device list: {"id", "name", "type", "lastactivity" (ms)}.
 */
public class LoggedDeviceDeserializer implements JsonDeserializer<LoggedDevice> {

    @Override
    public LoggedDevice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        return new LoggedDevice(
                getString(obj, "id"),
                getString(obj, "name"),
                getString(obj, "type"),
                obj.has("lastactivity") && !obj.get("lastactivity").isJsonNull() ? obj.get("lastactivity").getAsLong() : 0L);
    }

    /**
     * Shared with LoggedDeviceChallengeDeserializer. Only absence and JSON null fall back to "";
     * an object value is not caught here and throws.
     */
    static String getString(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : "";
    }
}
