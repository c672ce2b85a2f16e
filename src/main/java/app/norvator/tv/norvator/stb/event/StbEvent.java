/*
 * Holds one request for the set-top box: its info type, the JSON params to send, the bundle it was
 * built from, and a result code that starts at 0 until setResultCode changes it.
 */
package app.norvator.tv.norvator.stb.event;

import android.os.Bundle;

import org.json.JSONObject;

public class StbEvent {

    private final String infoType;
    private JSONObject params;
    private final Bundle bundle;
    private int resultCode;

    /**
     * The constructor is package-private, so events are built inside this package, as
     * StbEventFactory does.
     */
    StbEvent(String infoType, JSONObject params, Bundle bundle) {
        this.infoType = infoType;
        this.params = params;
        this.bundle = bundle;
    }

    public String getInfoType() {
        return infoType;
    }

    public JSONObject getParams() {
        return params;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
