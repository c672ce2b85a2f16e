/*
 * Defines an IOException that keeps a dongle error code, with the message "Error <code> during
 * <service>/<op> to <url>".
 */
package tv.norvator.bettercast;

import java.io.IOException;

public class DongleException extends IOException {
    private static final long serialVersionUID = 1L;

    private final String mCode;
    public DongleException(String url, String service, String op, String code) {
        super ("Error " + code + " during " + service + "/" + op + " to " + url);
        mCode = code;
    }
}
