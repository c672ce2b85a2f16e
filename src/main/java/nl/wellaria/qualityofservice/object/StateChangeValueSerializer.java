package nl.wellaria.qualityofservice.object;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes a snapshot of a player state change with only the metrics that are set: a metric still
 * at -1 (not measured) is left out.
 */
public class StateChangeValueSerializer implements JsonSerializer<StreamSnapshot> {

    private final Gson gson;

    public StateChangeValueSerializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public JsonElement serialize(StreamSnapshot src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = gson.toJsonTree(src).getAsJsonObject();
        List<String> unset = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() && value.getAsLong() == -1) {
                unset.add(entry.getKey());
            }
        }
        for (String key : unset) {
            object.remove(key);
        }
        return object;
    }
}
