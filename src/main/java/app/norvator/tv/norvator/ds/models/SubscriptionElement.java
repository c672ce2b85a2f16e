/*
 * Serializable token-and-URL pair built from a JSONObject by one of two static factories. The
 * constructor is private, so these factories are the only way to create one. Both throw
 * JSONException when a required field is missing.
 */
package app.norvator.tv.norvator.ds.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionElement implements Serializable {

    private String mToken;
    private String mUrl;

    private SubscriptionElement(String token, String url) {
        this.mToken = token;
        this.mUrl = url;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    // Builds an element from the "token" and "url" fields
    public static SubscriptionElement initDefaultSubscriptionElement(JSONObject obj) throws JSONException {
        return new SubscriptionElement(obj.getString("token"), obj.getString("url"));
    }

    // Builds an element whose url is "lcmBaseUrl" + baseUrl + "token"
    public static SubscriptionElement initLCMSubscriptionElement(JSONObject obj,  String baseUrl) throws JSONException {
        // For example, lcmBaseUrl "A", baseUrl "B" and token "T" give url "ABT" with token "T".
        return new SubscriptionElement(obj.getString("token"), obj.getString("lcmBaseUrl") + baseUrl + obj.getString("token"));
    }
}
