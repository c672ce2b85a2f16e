// Stand-in for com.samsung.multiscreen.Client (Samsung SmartView / MSF SDK, not served): the type
// that Application.connect hands back; the app calls none of its members.
package com.samsung.multiscreen;

public class Client {

    private final String channelId;

    Client(String channelId) {
        this.channelId = channelId;
    }
}
