/*
 * Declares the application-wide singleton Dagger graph built from six modules. It exposes shared
 * services and two child-graph factories to screens and the STB link, which reach them through
 * ExApplication. The getters return one instance per component. The two new...Component methods
 * build child graphs that reuse those singletons and add per-player or per-STB-session bindings.
 */
package app.norvator.tv.norvator;

import app.norvator.tv.norvator.ds.api.AppDependenciesModule;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.datasource.FlavorConstantsModule;
import app.norvator.tv.norvator.datasource.PicassoModule;
import app.norvator.tv.norvator.playback.PlaybackModule;
import app.norvator.tv.norvator.playback.PlayerViewComponent;
import app.norvator.tv.norvator.smartView.SmartViewModule;
import app.norvator.tv.norvator.smartView.SmartViewPresenter;
import app.norvator.tv.norvator.stb.StbComponent;
import app.norvator.tv.norvator.stb.StbControl;
import app.norvator.tv.norvator.stb.StbControllerModule;
import app.norvator.tv.norvator.stb.StbEventModule;

import com.squareup.picasso.Picasso;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        StbControllerModule.class,
        FlavorConstantsModule.class,
        AppModule.class,
        PicassoModule.class,
        AppDependenciesModule.class,
        SmartViewModule.class
})
public interface AppComponent {

    // Each call takes its own PlaybackModule and yields a fresh child graph, so two players never
    // share their per-player objects.
    PlayerViewComponent newPlayerComponent(PlaybackModule playerModule);
    StbComponent newStbServerComponent(StbEventModule stbServerModule);

    ServiceComponent getDataManager();
    FlavorConstants getFlavorConstants();
    StbControl getStbServerController();
    Picasso getPicasso();
    SmartViewPresenter getSmartTvSingleton();
}
