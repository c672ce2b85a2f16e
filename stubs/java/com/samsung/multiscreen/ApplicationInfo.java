// Stand-in for com.samsung.multiscreen.ApplicationInfo (Samsung SmartView / MSF SDK, not served):
// only the members the app calls.
package com.samsung.multiscreen;

public class ApplicationInfo {

    private final String id;
    private final boolean running;

    ApplicationInfo(String id, boolean running) {
        this.id = id;
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
