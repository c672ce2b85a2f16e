/*
 * Declares one object that hands out the API, repository, preferences, identity, configuration and
 * analytics services of the data layer, so code holding a ServiceComponent reaches them all
 * through it. ActivityLoginGate and DataMapper in this package take one and call its getters
 * directly.
 */
package app.norvator.tv.norvator.ds.api;

import android.app.Activity;

import app.norvator.tv.norvator.datasource.AppPreferences;
import app.norvator.tv.norvator.datasource.DPConfigModel;
import app.norvator.tv.norvator.ds.api3.AmountSource;
import app.norvator.tv.norvator.ds.api3.CompletionCallback;
import app.norvator.tv.norvator.ds.api3.DeviceApi;
import app.norvator.tv.norvator.ds.api3.PairingApi;
import app.norvator.tv.norvator.ds.api3.PinService;
import app.norvator.tv.norvator.ds.api3.StopMarkerApi;
import app.norvator.tv.norvator.ds.api3.SystemInfo;
import app.norvator.tv.norvator.ds.common.DeviceIdentity;
import app.norvator.tv.norvator.ds.common.ServiceProvider;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.models.UserInfo;
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;

import io.reactivex.Observable;

/**
 * Central access point for the API, store and analytics objects.
 */
public interface ServiceComponent
{

    DiscoveryRepository getDiscoveryRepository();

	ProductsApi getProductsApi();

	VodApi getVodApi();

	RecordingApi getRecordingApi();

	ProgramApi getProgramApi();

	StopMarkerApi getStopMarkerApi();

	DeviceApi getDeviceApi();

	StatusApi getStatusApi();

	PinService getAccountApi();

	SessionApi getSessionApi();

	PairingApi getPairingApi();

	AmountSource getAmountSource();

	Observable<UserInfo> getCurrentUser();

	/**
	 * ActivityLoginGate reads isAutoLogin from these preferences as its logged-in state.
	 */
	AppPreferences getAppPreferences();

	SystemInfo getSystemInfo();

	DeviceIdentity getDeviceIdentity();

	/**
	 * DataMapper prefixes program cover paths with this provider's base URL.
	 */
	ServiceProvider getServiceProvider();

	LoginGate getLoginGate();

	LpvrApi getLpvrApi();

	LoginApi getLoginApi();

	CompletionCallback getOfferApi();

	PickMixService getPickMixService();

	/**
	 * Returns nothing; what gets reset is left to the implementation.
	 */
	void reset();

    FlavorConstants getFlavorConstants();

    /**
     * The only getter taking an argument, so the returned MediaUrlApi can depend on the
     * StreamDeviceType.
     */
    MediaUrlApi getStreamSource(StreamDeviceType deviceType);

    DPConfigModel getConfigRepository();

    BrandingApi getBrandingApi();

    /**
     * ActivityLoginGate calls logLoginPrompt on this agent just before opening the login screen.
     */
    AppNavigator getAnalyticsAgent();

    /**
     * Unlike getAnalyticsAgent, this first starts the analytics agent for the given activity.
     */
    AppNavigator getActivityAnalyticsAgent(Activity activity);

    Observable<String> requestPairCode(String username, String password);
}
