package app.norvator.tv.norvator.ds.models.logged_device;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a device as the pairing challenge names it (in the "devices" list of a refused pairing):
 * {"serial", "prettyname", "model", "lastactivity" (ms)}. The pretty name is the device's kind and
 * the model its name.
 */
public class LoggedDeviceChallengeDeserializer implements JsonDeserializer<LoggedDevice> {

    @Override
    public LoggedDevice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        return new LoggedDevice(
                LoggedDeviceDeserializer.getString(obj, "serial"),
                LoggedDeviceDeserializer.getString(obj, "model"),
                LoggedDeviceDeserializer.getString(obj, "prettyname"),
                obj.has("lastactivity") && !obj.get("lastactivity").isJsonNull() ? obj.get("lastactivity").getAsLong() : 0L);
    }
}
