/*
 * Acts as the app-wide service locator. It holds the Application, FlavorConstants, the analytics
 * agent and a DPConfigModel, and hands out repositories, API clients, preferences and helpers
 * built from them. Most getters construct a new object on every call and pass this component in,
 * so those objects reach further services through it. Only the config, the flavor constants and
 * the analytics agent are shared instances. A caller that needs the same repository twice must
 * keep the returned reference.
 */
package app.norvator.tv.norvator.ds.api;

import android.app.Activity;
import android.app.Application;

import app.norvator.tv.norvator.common.AlarmReminderScheduler;
import app.norvator.tv.norvator.datasource.AppSettings;
import app.norvator.tv.norvator.datasource.DPConfigModel;
import app.norvator.tv.norvator.datasource.LoginSessionHandler;
import app.norvator.tv.norvator.datasource.AppPreferences;
import app.norvator.tv.norvator.ds.api3.AdRepository;
import app.norvator.tv.norvator.ds.api3.AmountSource;
import app.norvator.tv.norvator.ds.api3.AmountSourceImpl;
import app.norvator.tv.norvator.ds.api3.DeviceApi;
import app.norvator.tv.norvator.ds.api3.DeviceRepository;
import app.norvator.tv.norvator.ds.api3.CompletionCallback;
import app.norvator.tv.norvator.ds.api3.DataGenPresenter;
import app.norvator.tv.norvator.ds.api3.PinService;
import app.norvator.tv.norvator.ds.api3.PrefsAppSettings;
import app.norvator.tv.norvator.ds.api3.StopMarkerApi;
import app.norvator.tv.norvator.ds.api3.StopMarkerApi2;
import app.norvator.tv.norvator.ds.api3.SystemInfo;
import app.norvator.tv.norvator.ds.common.DeviceIdentity;
import app.norvator.tv.norvator.ds.common.DeviceIdentityImpl;
import app.norvator.tv.norvator.ds.common.DefaultServiceProvider;
import app.norvator.tv.norvator.ds.common.ServiceProvider;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.UserInfo;
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DefaultAppDependencies implements ServiceComponent {

    /**
     * Holds the classes, branding applier, prefixes and flags that the getters below read when
     * they build services.
     */
    private DPConfigModel dpConfigModel;

    public DefaultAppDependencies(Application application, FlavorConstants constants, AppNavigator analyticsAgentHelper, DPConfigModel dpConfigModel) {
        this.application = application;
        this.flavorConstants = constants;
        this.analyticsAgentHelper = analyticsAgentHelper;
        this.dpConfigModel = dpConfigModel;
    }

    @Override
    public DPConfigModel getConfigRepository() {
        return dpConfigModel;
    }

    private Application application;
    private FlavorConstants flavorConstants;
    private AppNavigator analyticsAgentHelper;

    @Override
    public io.reactivex.Observable<String> requestPairCode(String url, String c) {
        // Delegates to CookieRequestHelper, which posts the URL and cookie along with this
        // component's session and device data.
        return CookieRequestHelper.postCookieRequest(this, url, c);
    }

    @Override
    public DiscoveryRepository getDiscoveryRepository() {
        return new DiscoveryService(this);
    }

    @Override
    public ProductsApi getProductsApi() {
        return new ProductRepository(this);
    }

    @Override
    public VodApi getVodApi() {
        return new VodRepositoryImpl(this);
    }

    @Override
    public RecordingApi getRecordingApi() {
        return new RecordingRepository(this);
    }

    @Override
    public ProgramApi getProgramApi() {
        // A new AlarmReminderScheduler is made on each call, tied to the receiver class from the
        // config, and handed to the new EpgRepository.
        AlarmReminderScheduler alarmReminderScheduler = new AlarmReminderScheduler(this, application.getApplicationContext(), dpConfigModel.getNotificationReceiverClass());
        return new EpgRepository(this, application.getApplicationContext(), alarmReminderScheduler);
    }

    @Override
    public StopMarkerApi getStopMarkerApi() {
        return new StopMarkerApi2(this);
    }

    @Override
    public DeviceApi getDeviceApi() {
        return new DeviceRepository(this);
    }

    @Override
    public StatusApi getStatusApi() {
        return new PgLevelRepository(this);
    }

    @Override
    public PinService getAccountApi() {
        return new AdRepository(this);
    }

    @Override
    public SessionApi getSessionApi() {
        return new ParentalPinRepository(this);
    }

    @Override
    public app.norvator.tv.norvator.ds.api3.PairingApi getPairingApi() {
        return new app.norvator.tv.norvator.ds.api3.PairingRepository(this);
    }

    @Override
    public AmountSource getAmountSource() {
        return new AmountSourceImpl(this);
    }

    @Override
    public io.reactivex.Observable<UserInfo> getCurrentUser() {
        // Built by UserInfoLoader.fetchUserInfo from this component on each call.
        return UserInfoLoader.fetchUserInfo(this);
    }

    @Override
    public AppPreferences getAppPreferences() {
        // A new AppSettings over the application context is made on every call, so callers never
        // share one instance.
        return new AppSettings(application.getApplicationContext());
    }

    @Override
    public MediaUrlApi getStreamSource(StreamDeviceType deviceType) {
        return new MediaUrlRepository(this, deviceType);
    }

    @Override
    public BrandingApi getBrandingApi() {
        // The Function1 is raw-typed, so its argument is cast to BrandingSettings. Each settings
        // object goes to the config's setDefaultsIfEmpty together with the application context,
        // and the function returns Unit.INSTANCE as Kotlin expects of a Unit-returning function.
        return new BrandingRepository(this, new Function1() {
            @Override
            public Object invoke(Object o) {
                BrandingSettings brandingSettings = (BrandingSettings) o;
                dpConfigModel.getUBrandingSettings().setDefaultsIfEmpty(brandingSettings, application.getApplicationContext());
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public SystemInfo getSystemInfo() {
        return new PrefsAppSettings(this);
    }

    @Override
    public DeviceIdentity getDeviceIdentity() {
        // Both prefixes come from the DPConfigModel built in AppDependenciesModule.
        return new DeviceIdentityImpl(this, application.getApplicationContext(), getConfigRepository().getIdxIdPrefix(), getConfigRepository().getDeviceIdPrefix());
    }

    @Override
    public ServiceProvider getServiceProvider() {
        // isDebugBuild from the config is passed through to each new DefaultServiceProvider.
        return new DefaultServiceProvider(application.getApplicationContext(), this, dpConfigModel.isDebugBuild());
    }

    @Override
    public LpvrApi getLpvrApi() {
        return new LpvrApi2(this);
    }

    @Override
    public LoginApi getLoginApi() {
        return new PairingApi(this);
    }

    @Override
    public CompletionCallback getOfferApi() {
        // Wraps a new LoginSessionHandler, given the force-update class and version code from the
        // config, inside a new DataGenPresenter.
        return new DataGenPresenter(new LoginSessionHandler(application.getApplicationContext(),
                this, dpConfigModel.getForceUpdateClass(), dpConfigModel.getBuildConfigVersionCode()), this);
    }

    @Override
    public PickMixService getPickMixService() {
        return new PickMixRepository(this);
    }

    @Override
    public LoginGate getLoginGate() {
        // The login gate receives the login activity class from the config.
        return new ActivityLoginGate(application.getApplicationContext(), this, dpConfigModel.getLoginActivityClass());
    }


    @Override
    public FlavorConstants getFlavorConstants() {
        return flavorConstants;
    }

    @Override
    public AppNavigator getActivityAnalyticsAgent(Activity activity) {
        // The result of this call is discarded, and the stored agent is returned below either way.
        getAnalyticsAgent();
        // start runs on every call when isFirebase is true, so calling this from several
        // activities starts the same shared agent each time.
        if (flavorConstants.isFirebase()) {
            analyticsAgentHelper.start(activity);
        }
        return analyticsAgentHelper;
    }

    @Override
    public AppNavigator getAnalyticsAgent() {
        return analyticsAgentHelper;
    }

    @Override
    public void reset() {
        // Re-initialises the shared agent with the application context and a freshly built
        // AppSettings.
        getAnalyticsAgent().init(application.getApplicationContext(), getAppPreferences());
    }
}
