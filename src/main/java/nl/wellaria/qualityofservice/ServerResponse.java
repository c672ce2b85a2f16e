/*
 * Upload reply; absent fields keep the defaults of a 20-second interval and backoff -1.
 */
package nl.wellaria.qualityofservice;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {

    public @SerializedName("error") String error;
    @SerializedName("newint") int interval = 20;
    @SerializedName("backoff") int backoff = -1;
}
