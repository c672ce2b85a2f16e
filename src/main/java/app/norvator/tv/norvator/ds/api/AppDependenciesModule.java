/*
 * Builds the app's central ServiceComponent and its analytics agent for the dependency graph, both
 * in @Singleton scope.
 */
package app.norvator.tv.norvator.ds.api;

import android.app.Application;

import app.norvator.tv.norvator.analytics.AnalyticsTracker;
import app.norvator.tv.norvator.datasource.DPConfigModel;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.AppNavigator;
import app.norvator.tv.norvator.ds.navigation.NoOpAnalyticsAgent;
import app.norvator.tv.norvator.details2.viewmodels.BrandingDefaultsApplier;
import app.norvator.tv.norvator.login.ForceUpdateActivity;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.network.NotificationReceiver;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppDependenciesModule {
    @Provides
    @Singleton
    ServiceComponent provideAppDependencies(final Application application, FlavorConstants flavorConstants, AppNavigator analyticsAgentHelper) {

        // DefaultAppDependencies keeps this DPConfigModel. The services it creates read several
        // values from it: the login, force-update and notification-receiver classes, the branding
        // defaults applier, the id prefixes, the debug flag and the version code.
        return new DefaultAppDependencies(application, flavorConstants, analyticsAgentHelper, new DPConfigModel(
                LoginActivity.class,
                1541436317,
                ForceUpdateActivity.class,
                NotificationReceiver.class,
                false,
                new BrandingDefaultsApplier(),
                "mobid.",
                "A"
        ));
    }

    @Provides
    @Singleton
    public AppNavigator provideAnalyticsAgent(FlavorConstants flavorConstants) {
        // When isFeatureStats is false, every analytics call goes to NoOpAnalyticsAgent and does
        // nothing.
        return flavorConstants.isFeatureStats() ? new AnalyticsTracker() : new NoOpAnalyticsAgent();
    }
}
