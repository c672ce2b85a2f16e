/*
 * Dagger module that binds SmartViewManager, built from the Application and ServiceComponent, as
 * the singleton SmartViewMediator, which then feeds the singleton SmartViewViewModel exposed as
 * SmartViewPresenter.
 */
package app.norvator.tv.norvator.smartView;

import android.app.Application;

import app.norvator.tv.norvator.ds.api.ServiceComponent;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public
class SmartViewModule {

    @Provides
    @Singleton
    SmartViewMediator provideSmartViewMediator(ServiceComponent catalogComponent,Application app) {
        return new SmartViewManager(app, catalogComponent);
    }

    @Provides
    @Singleton
    SmartViewPresenter provideStats(final SmartViewMediator smartViewMediator) {
        return new SmartViewViewModel(smartViewMediator);
    }


}
