/*
 * Base for stats events; Gson serializes the subclass's own fields into the tree.
 */
package app.norvator.tv.norvator.stats;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class StatsEvent {

    public JsonElement toJson(Gson gson) {
        return gson.toJsonTree(this);
    }
}
