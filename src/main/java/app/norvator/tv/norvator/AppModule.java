/*
 * Supplies the Application passed to the constructor as a graph singleton, so every factory
 * needing a Context gets that same object.
 */
package app.norvator.tv.norvator;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return mApplication;
    }
}
