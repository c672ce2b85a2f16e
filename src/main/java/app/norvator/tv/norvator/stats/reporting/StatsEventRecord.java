/*
 * Immutable pair of an event's JSON and its timer stamp, held by StatisticsManager until the batch
 * is sent.
 */
package app.norvator.tv.norvator.stats.reporting;

import com.google.gson.JsonElement;

class StatsEventRecord {
    private final JsonElement jSon;
    private final long time;

    StatsEventRecord(long time, JsonElement json) {
        this.jSon = json;
        this.time = time;
    }

    JsonElement getJson() {
        return jSon;
    }

    long getTime() {
        return time;
    }

}
