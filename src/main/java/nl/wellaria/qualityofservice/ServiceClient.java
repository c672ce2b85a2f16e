/*
 * Posts serialized session JSON to a base URL and returns the reply by callback.
 */
package nl.wellaria.qualityofservice;

public interface ServiceClient {

    void setBaseUrl(String baseUrl);

    void postEvents(String event, Callback2<ServerResponse> callback);

}
