/*
 * Sends quality-of-service event payloads over HTTP and reports each outcome to the caller as a
 * ServerResponse. setBaseUrl stores the target URL. postEvents builds a service for that URL
 * through the data store's service provider and enqueues the send. It then maps the reply: a
 * non-200 status, an empty body, malformed JSON or a transport failure each becomes a response
 * with its error text set, while a body that parses is passed on as parsed.
 */
package app.norvator.tv.norvator.ds.api3;

import android.text.TextUtils;
import android.util.Log;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import nl.wellaria.qualityofservice.Callback2;
import nl.wellaria.qualityofservice.ServerResponse;
import nl.wellaria.qualityofservice.ServiceClient;

public class QoSTransaction implements ServiceClient {
    /**
     * Set only by setBaseUrl and read by postEvents at each call, so a later setBaseUrl redirects
     * subsequent posts but not ones already enqueued.
     */
    private String serverUrl;

    private Gson gson = new Gson();
    private ServiceComponent dataStore;

    public QoSTransaction(ServiceComponent dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void postEvents(String payload, final Callback2<ServerResponse> callback) {
        Log.d("QoSTransaction", serverUrl + " " + payload);

        // The request is enqueued rather than executed in place, so callback is called later from
        // one of the two handlers below.
        dataStore.getServiceProvider().createServiceForUrl(serverUrl, false).sendEvents(payload).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> resp) {
                Log.d("QoSTransaction", "resp: " + resp.body());
                ServerResponse res = new ServerResponse();

                // Any status other than 200 is reported as an error carrying the code, including
                // other 2xx codes; 204, for example, gives "response code is 204".
                if (resp.code() != 200) {
                    res.error = "response code is " + resp.code();
                    callback.onResult(res);
                } else {
                    // TextUtils.isEmpty treats both a null body and a zero-length body as missing.
                    if (TextUtils.isEmpty(resp.body())) {
                        res.error = "null response body";
                        callback.onResult(res);
                    } else {
                        try {
                            // On success the parsed object replaces res entirely. If parsing
                            // throws, res keeps the blank instance created above, and only its
                            // error is filled.
                            res = gson.fromJson(resp.body(), ServerResponse.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            res.error = e.getMessage();
                        }
                        callback.onResult(res);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Log.d("QoSTransaction", "resp error " + t.getMessage() + " " + t.getClass());
                ServerResponse res = new ServerResponse();
                // The error text joins the message and the exception class, e.g. "timeout class
                // java.net.SocketTimeoutException".
                res.error = t.getMessage() + " " + t.getClass();
                callback.onResult(res);
            }
        });
    }

    @Override
    public void setBaseUrl(String url) {
        this.serverUrl = url;
    }
}
