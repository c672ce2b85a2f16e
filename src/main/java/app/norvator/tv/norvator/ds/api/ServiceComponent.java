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
 * Central access point for the API, store and navigation objects. Getter names and return types
 * often differ, so go by the return type when picking one.
 */
public interface ServiceComponent
{

    DiscoveryRepository getPlayerService();

	ProductsApi getSettingsStore();

	VodApi getDeviceStore();

	RecordingApi getRecordingApi();

	ProgramApi getProgramApi();

	StopMarkerApi getVodApi();

	DeviceApi getSubscriptionApi();

	StatusApi getStatusApi();

	PinService getAccountApi();

	SessionApi getSessionApi();

	PairingApi getDrmApi();

	AmountSource getPlaybackApi();

	Observable<UserInfo> getCurrentUser();

	AppPreferences getUserStore();

	SystemInfo getEpgApi();

	DeviceIdentity getCatalogApi();

	ServiceProvider getCatalogCache();

	LoginGate getLoginGate();

	LpvrApi getLpvrApi();

	LoginApi getLoginApi();

	CompletionCallback getOfferApi();

	PickMixService getTimeApi();

	void reset();

    FlavorConstants getAnalytics();

    /**
     * Each device type may get its own stream source, so pass the type the stream is for.
     */
    MediaUrlApi getStreamSource(StreamDeviceType deviceType);

    DPConfigModel getConfigRepository();

    BrandingApi getAuthRepository();

    AppNavigator getNavigation();

    /**
     * Unlike getNavigation, this navigator is bound to the given activity.
     */
    AppNavigator getActivityNavigator(Activity activity);

    Observable<String> requestPairCode(String username, String password);
}
