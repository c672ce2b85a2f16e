/*
 * Collects query parameters in a map through chainable setters. Every setter returns this and
 * overwrites any earlier value under the same key.
 */
package app.norvator.tv.norvator.datasource;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {
    private Map<String, String> params = new HashMap<>();


    /**
     * Fills a, u and lng from the app name, device id and region. Calling withAction afterwards
     * replaces the app name held in a.
     */
    public UrlParams withDefaults(ServiceComponent service) {
        params.put("a", service.getFlavorConstants().getAppName());
        params.put("u", service.getDeviceIdentity().getDeviceId());
        params.put("lng", service.getAppPreferences().getRegion());
        return this;
    }

    public UrlParams withAction(String a) {
        params.put("a", a);
        return this;
    }


    public UrlParams put(String key, String value) {
        this.params.put(key, value);
        return this;
    }

    /**
     * Numbers are stored as decimal text: putInt("p", 5) stores "5" and putDouble("x", 1.5) stores
     * "1.5".
     */
    public UrlParams putInt(String key, int value) {
        this.params.put(key, "" + value);
        return this;
    }

    public UrlParams putLong(String key, long value) {
        this.params.put(key, "" + value);
        return this;
    }

    public UrlParams putDouble(String key, double value) {
        this.params.put(key, "" + value);
        return this;
    }

    /**
     * Returns the backing map itself, so later puts on this builder show up in it.
     */
    public Map<String, String> getParams() {
        return params;
    }

}
