/*
 * Binds FlavorConstants to a new AppConfig, and the @Singleton scope lets the Dagger component
 * reuse that one instance.
 */
package app.norvator.tv.norvator.datasource;

import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.ds.config.FlavorConstants;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class FlavorConstantsModule {
    @Provides
    @Singleton
    FlavorConstants provideFlavorConstants() {
        return new AppConfig();
    }
}
