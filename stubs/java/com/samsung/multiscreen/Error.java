// Stand-in for com.samsung.multiscreen.Error (Samsung SmartView / MSF SDK, not served): only the
// members the app calls.
package com.samsung.multiscreen;

public class Error {

    private final long code;
    private final String message;

    Error(long code, String message) {
        this.code = code;
        this.message = message;
    }

    static Error notFound(String appId) {
        return new Error(404, "application " + appId + " not found on the TV");
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
