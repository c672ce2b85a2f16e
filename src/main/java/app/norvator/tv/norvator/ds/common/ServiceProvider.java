/*
 * Contract for setting the API base URL, clearing caches and creating clients for the account,
 * content and catalog APIs, each optionally cached.
 */
package app.norvator.tv.norvator.ds.common;

import app.norvator.tv.norvator.ds.api2.AccountApi;
import app.norvator.tv.norvator.ds.api2.ContentApi;
import app.norvator.tv.norvator.ds.api2.VodApi;

public interface ServiceProvider {

    void setBaseUrl(String baseUrl);

    String getBaseUrl();

    void clearCache();

    /**
     * Creates service instance for main API calls
     */
    AccountApi createService(boolean cached);

    /**
     * Builds a client for the given URL instead of the configured base URL.
     */
    AccountApi createServiceForUrl(String baseUrl, boolean cached);

    AccountApi createMainService(boolean ssl, boolean cached);

    AccountApi createLoggedDeviceService(boolean ssl, boolean cached);

    ContentApi createPlaybackService(boolean cached);

    VodApi createCatalogService(boolean cached);
}
