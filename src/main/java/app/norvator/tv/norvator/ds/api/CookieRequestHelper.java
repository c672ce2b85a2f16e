/*
 * Sends a cookie for a URL to the backend. It packs the URL, the cookie, the session id value and
 * the logged device id into a JSON body, then posts it through postAnnounce with the default URL
 * parameters.
 */
package app.norvator.tv.norvator.ds.api;

import app.norvator.tv.norvator.datasource.UrlParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieRequestHelper {

    public static io.reactivex.Observable<String> postCookieRequest(ServiceComponent serviceComponent, String url, final String c) {
        String serial = serviceComponent.getAppPreferences().getLoggedDevice().getId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("cook", c);
            jsonObject.put("name", serviceComponent.getAppPreferences().getSessionIdValue());
            jsonObject.put("serial", serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serviceComponent.getServiceProvider().createService(false).postAnnounce(new UrlParams().withDefaults(serviceComponent).getParams(), jsonObject.toString());
    }
}
