// Stand-in for com.samsung.multiscreen.Service (Samsung SmartView / MSF SDK, not served): only the
// members the app calls. The only TV on the network is the one named by the system property
// "smartview.tv" (see Search); without it no TV is ever found.
package com.samsung.multiscreen;

import android.content.Context;

public class Service {

    private final String id;
    private final String name;
    // What the configured TV knows of each app, by app id, for the life of the process.
    final java.util.Map<String, Boolean> runningByAppId = new java.util.HashMap<>();

    Service(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Search search(Context context) {
        return new Search();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Application createApplication(String id, String channelId) {
        return new Application(this, id, channelId);
    }
}
