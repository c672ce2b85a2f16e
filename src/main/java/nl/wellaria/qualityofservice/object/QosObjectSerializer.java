package nl.wellaria.qualityofservice.object;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a playback session; the snapshots of its events go through the given Gson, which knows
 * how to write them.
 */
public class QosObjectSerializer implements JsonSerializer<PlaybackSession> {

    private final Gson snapshotGson;

    public QosObjectSerializer(Gson snapshotGson) {
        this.snapshotGson = snapshotGson;
    }

    @Override
    public JsonElement serialize(PlaybackSession src, Type typeOfSrc, JsonSerializationContext context) {
        return snapshotGson.toJsonTree(src);
    }
}
