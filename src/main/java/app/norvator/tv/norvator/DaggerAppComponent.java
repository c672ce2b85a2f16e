/*
 * Implements AppComponent by building one provider per binding in dependency order. Most providers
 * are wrapped in DoubleCheck, which creates the value on the first get() and returns that same
 * instance afterwards. Builder collects the modules, requiring only AppModule and defaulting the
 * rest, and the constructor then runs initialize once. The two inner component classes hold their
 * own provider sets and reach the outer singletons through DaggerAppComponent.this. Every player
 * or STB child graph therefore shares the application-level services but keeps its own cached
 * objects.
 */
package app.norvator.tv.norvator;

import android.app.Application;

import app.norvator.tv.norvator.datasource.FlavorConstantsFactory;
import app.norvator.tv.norvator.datasource.FlavorConstantsModule;
import app.norvator.tv.norvator.datasource.PicassoFactory;
import app.norvator.tv.norvator.datasource.PicassoModule;
import app.norvator.tv.norvator.ds.api.AnalyticsAgentFactory;
import app.norvator.tv.norvator.ds.api.AppDependenciesFactory;
import app.norvator.tv.norvator.ds.api.AppDependenciesModule;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.playback.ChecksFactory;
import app.norvator.tv.norvator.playback.ControlsFactory;
import app.norvator.tv.norvator.playback.MirrorHandlerFactory;
import app.norvator.tv.norvator.playback.PlaybackController;
import app.norvator.tv.norvator.playback.PlaybackModule;
import app.norvator.tv.norvator.playback.PlayerErrors;
import app.norvator.tv.norvator.playback.PlayerErrorsFactory;
import app.norvator.tv.norvator.playback.PlayerLayout;
import app.norvator.tv.norvator.playback.PlayerStatsModelFactory;
import app.norvator.tv.norvator.playback.PlayerViewComponent;
import app.norvator.tv.norvator.playback.PlayerViewMembersInjector;
import app.norvator.tv.norvator.playback.PresenterFactory;
import app.norvator.tv.norvator.playback.StatisticsManagerFactory;
import app.norvator.tv.norvator.playback.StatsControllerFactory;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;
import app.norvator.tv.norvator.smartView.SmartViewMediator;
import app.norvator.tv.norvator.smartView.SmartViewModule;
import app.norvator.tv.norvator.smartView.SmartViewModule_ProvideMediatorFactory;
import app.norvator.tv.norvator.smartView.SmartViewModule_ProvideStatsFactory;
import app.norvator.tv.norvator.smartView.SmartViewPresenter;
import app.norvator.tv.norvator.stats.PlayerStatsModel;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;
import app.norvator.tv.norvator.stats.reporting.StatsListener;
import app.norvator.tv.norvator.stb.StbActivityEvents;
import app.norvator.tv.norvator.stb.StbActivityEventsFactory;
import app.norvator.tv.norvator.stb.StbComponent;
import app.norvator.tv.norvator.stb.StbControl;
import app.norvator.tv.norvator.stb.StbControllerFactory;
import app.norvator.tv.norvator.stb.StbControllerModule;
import app.norvator.tv.norvator.stb.StbEventModule;
import app.norvator.tv.norvator.stb.StbEventsDispatcherFactory;
import app.norvator.tv.norvator.stb.StbHandlerFactory;
import app.norvator.tv.norvator.stb.StbThread;
import app.norvator.tv.norvator.stb.StbThread2;
import app.norvator.tv.norvator.stb.StbThreadFactory;
import app.norvator.tv.norvator.stb.StbThreadMembersInjector;
import app.norvator.tv.norvator.stb.event.StbEventHandler;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Application> provideApplicationProvider;

  private Provider<FlavorConstants> provideFlavorConstantsProvider;

  /**
   * Holds the AppNavigator built by AnalyticsAgentFactory; it is used only as an input to
   * provideDataProvider, and no getter exposes it.
   */
  private Provider<AppNavigator> statsAgentHelperProvider;

  private Provider<ServiceComponent> provideDataProvider;

  private Provider<StbControl> provideStbServerControllerProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<SmartViewMediator> provideSmartViewMediatorProvider;

  private Provider<SmartViewPresenter> provideSmartTvSingletonProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each factory receives the current value of the provider fields passed to
   * it. A field read before its own assignment would be captured as null and fail on the first
   * get(). Flavor constants and the Application come first, then the analytics helper, then the
   * data component that needs all three, and last the STB controller, image loader and smart-view
   * objects that build on the data component.
   */
  private void initialize(final Builder builder) {

    this.provideApplicationProvider =
        DoubleCheck.provider(ApplicationFactory.create(builder.exApplicationModule));

    this.provideFlavorConstantsProvider =
        DoubleCheck.provider(FlavorConstantsFactory.create(builder.flavorConstantsModule));

    this.statsAgentHelperProvider =
        DoubleCheck.provider(
            AnalyticsAgentFactory.create(
                builder.dPModule, provideFlavorConstantsProvider));

    // The ServiceComponent is the hub of the graph: the STB controller, the smart-view mediator,
    // the STB dispatcher and five of the player bindings all take this provider, so they see one
    // cached instance.
    this.provideDataProvider =
        DoubleCheck.provider(
            AppDependenciesFactory.create(
                builder.dPModule,
                provideApplicationProvider,
                provideFlavorConstantsProvider,
                statsAgentHelperProvider));

    this.provideStbServerControllerProvider =
        DoubleCheck.provider(
            StbControllerFactory.create(
                builder.stbServerControllerModule, provideDataProvider));

    this.providePicassoProvider =
        DoubleCheck.provider(PicassoFactory.create(builder.picassoModule, provideApplicationProvider));

    this.provideSmartViewMediatorProvider =
        DoubleCheck.provider(
            SmartViewModule_ProvideMediatorFactory.create(
                builder.smartViewModule, provideDataProvider, provideApplicationProvider));

    // The presenter is built from the cached mediator, so getSmartTvSingleton and the mediator
    // inside it each stay single for the whole application.
    this.provideSmartTvSingletonProvider =
        DoubleCheck.provider(
            SmartViewModule_ProvideStatsFactory.create(
                builder.smartViewModule, provideSmartViewMediatorProvider));
  }

  /**
   * As with the other getters, the first call builds the value and any uncreated dependencies;
   * later calls return the cached object.
   */
  @Override
  public ServiceComponent getDataManager() {
    return provideDataProvider.get();
  }

  @Override
  public FlavorConstants getFlavorConstants() {
    return provideFlavorConstantsProvider.get();
  }

  @Override
  public StbControl getStbServerController() {
    return provideStbServerControllerProvider.get();
  }

  @Override
  public Picasso getPicasso() {
    return providePicassoProvider.get();
  }

  @Override
  public SmartViewPresenter getSmartTvSingleton() {
    return provideSmartTvSingletonProvider.get();
  }

  /**
   * A new child component is made on every call and nothing here keeps it, so the caller decides
   * how long it lives.
   */
  @Override
  public PlayerViewComponent newPlayerComponent(PlaybackModule playbackModule) {
    return new PlayerComponentImpl(playbackModule);
  }

  @Override
  public StbComponent newStbServerComponent(StbEventModule stbServerModule) {
    return new StbServerComponentImpl(stbServerModule);
  }

  /**
   * Collects module instances; only AppModule has a setter, so the other five always end up as
   * default-constructed modules in build.
   */
  public static final class Builder {
    private AppModule exApplicationModule;

    private FlavorConstantsModule flavorConstantsModule;

    private AppDependenciesModule dPModule;

    private StbControllerModule stbServerControllerModule;

    private PicassoModule picassoModule;

    private SmartViewModule smartViewModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule has no default because it must carry the running Application; a missing
      // appModule() call fails here instead of at first injection.
      if (exApplicationModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Unset modules get no-arg instances. Calling build again reuses the modules already filled
      // in, yielding separate components that share those module objects.
      if (flavorConstantsModule == null) {
        this.flavorConstantsModule = new FlavorConstantsModule();
      }
      if (dPModule == null) {
        this.dPModule = new AppDependenciesModule();
      }
      if (stbServerControllerModule == null) {
        this.stbServerControllerModule = new StbControllerModule();
      }
      if (picassoModule == null) {
        this.picassoModule = new PicassoModule();
      }
      if (smartViewModule == null) {
        this.smartViewModule = new SmartViewModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.exApplicationModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Child graph for one STB communication session, built with its own StbEventModule and used to
   * fill StbThread2 instances.
   */
  private final class StbServerComponentImpl implements StbComponent {
    private Provider<StbActivityEvents> provideStbActivityEventsProvider;

    private Provider<StbEventHandler> provideStbHandlersProvider;

    private Provider<StbThread> provideStbThreadProvider;

    private Provider provideStbMessagesProvider;

    private MembersInjector<StbThread2> stbCommunicationThreadImpMembersInjector;

    private final StbEventModule stbServerModule;

    private StbServerComponentImpl(StbEventModule stbServerModule) {
      this.stbServerModule = Preconditions.checkNotNull(stbServerModule);
      initialize();
    }

    private void initialize() {

      // Unlike the handlers below, activity events, the thread and the dispatcher are not wrapped
      // in DoubleCheck, so every get() calls back into the module; only the handler provider keeps
      // one value per component.
      this.provideStbActivityEventsProvider =
          StbActivityEventsFactory.create(stbServerModule);

      this.provideStbHandlersProvider =
          DoubleCheck.provider(StbHandlerFactory.create(stbServerModule));

      this.provideStbThreadProvider = StbThreadFactory.create(stbServerModule);

      // The dispatcher combines the application-wide data component with this session's events,
      // handlers and thread providers, so it must come after all three are assigned.
      this.provideStbMessagesProvider =
          StbEventsDispatcherFactory.create(
              stbServerModule,
              DaggerAppComponent.this.provideDataProvider,
              provideStbActivityEventsProvider,
              provideStbHandlersProvider,
              provideStbThreadProvider);

      // The injector receives providers rather than values, so each injectMembers call resolves
      // the dispatcher and events afresh.
      this.stbCommunicationThreadImpMembersInjector =
          StbThreadMembersInjector.create(
              provideStbMessagesProvider, provideStbActivityEventsProvider);
    }

    @Override
    public StbThread2 createStbThread(StbThread2 stbCommunicationThreadImp) {
      stbCommunicationThreadImpMembersInjector.injectMembers(stbCommunicationThreadImp);
      return stbCommunicationThreadImp;
    }
  }

  /**
   * Child graph for one player view; every binding here is cached per component, so a view
   * injected from it gets one consistent set of controllers, while a second component builds a new
   * set.
   */
  private final class PlayerComponentImpl implements PlayerViewComponent {
    private Provider<PlayerStatsTracker> providePlayerStatsControllerProvider;

    private Provider<StatsListener> provideStatisticsManagerProvider;

    private Provider<PlaybackControls2> provideControlsProvider;

    private Provider<PlayerStatsModel> providePlayerStatsModelProvider;

    private Provider<PlaybackController> provideMirrorHandlerProvider;

    private Provider<PlayerErrors> providePlayerErrorsProvider;

    private Provider<CheckFactory> provideChecksProvider;

    private Provider<BasePlayerPresenter2> providePresenterProvider;

    private MembersInjector<PlayerLayout> playerViewImpMembersInjector;

    private final PlaybackModule playerModule;

    private PlayerComponentImpl(PlaybackModule playerModule) {
      this.playerModule = Preconditions.checkNotNull(playerModule);
      initialize();
    }

    private void initialize() {

      // The statistics manager and stats model come first because the stats controller below takes
      // both, and the controls in turn take the stats controller.
      this.provideStatisticsManagerProvider =
          DoubleCheck.provider(
              StatisticsManagerFactory.create(
                  playerModule,
                  DaggerAppComponent.this.provideApplicationProvider,
                  DaggerAppComponent.this.provideDataProvider));

      this.providePlayerStatsModelProvider =
          DoubleCheck.provider(PlayerStatsModelFactory.create(playerModule));

      this.providePlayerStatsControllerProvider =
          DoubleCheck.provider(
              StatsControllerFactory.create(
                  playerModule,
                  DaggerAppComponent.this.provideDataProvider,
                  provideStatisticsManagerProvider,
                  providePlayerStatsModelProvider));

      // Links the player to the application's STB controller and flavor constants; the checks
      // provider below depends on it.
      this.provideMirrorHandlerProvider =
          DoubleCheck.provider(
              MirrorHandlerFactory.create(
                  playerModule,
                  DaggerAppComponent.this.provideStbServerControllerProvider,
                  DaggerAppComponent.this.provideFlavorConstantsProvider));

      this.provideControlsProvider =
          DoubleCheck.provider(ControlsFactory.create(playerModule, providePlayerStatsControllerProvider));

      this.provideChecksProvider =
          DoubleCheck.provider(
              ChecksFactory.create(
                  playerModule, DaggerAppComponent.this.provideDataProvider, provideMirrorHandlerProvider));

      this.providePlayerErrorsProvider =
          DoubleCheck.provider(
              PlayerErrorsFactory.create(playerModule, DaggerAppComponent.this.provideDataProvider));

      // Assigned last among the providers, since the presenter needs the data, controls, checks
      // and errors providers to exist already.
      this.providePresenterProvider =
          DoubleCheck.provider(
              PresenterFactory.create(
                  playerModule,
                  DaggerAppComponent.this.provideDataProvider,
                  provideControlsProvider,
                  provideChecksProvider,
                  providePlayerErrorsProvider));

      // The view receives the same cached instances that the presenter, checks and controls were
      // wired with, so view and presenter work on one set of objects.
      this.playerViewImpMembersInjector =
          PlayerViewMembersInjector.create(
              providePlayerStatsControllerProvider,
              provideMirrorHandlerProvider,
              providePresenterProvider,
              provideControlsProvider,
              providePlayerErrorsProvider,
              providePlayerStatsModelProvider);
    }

    @Override
    public void inject(PlayerLayout view) {
      playerViewImpMembersInjector.injectMembers(view);
    }
  }
}
