/*
 * Dagger module binding StbControl to a StbConnector built from the ServiceComponent, marked
 * @Singleton.
 */
package app.norvator.tv.norvator.stb;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class StbControllerModule {
    @Provides
    @Singleton
    public StbControl provideStbController(ServiceComponent dp) {
        return new StbConnector(dp);
    }
}
