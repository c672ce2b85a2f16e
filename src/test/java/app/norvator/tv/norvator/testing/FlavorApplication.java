package app.norvator.tv.norvator.testing;

import app.norvator.tv.norvator.AppComponent;
import app.norvator.tv.norvator.AppModule;
import app.norvator.tv.norvator.DaggerAppComponent;
import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.config.AppConfig;
import app.norvator.tv.norvator.datasource.TestFlavorConstantsModule;

import java.lang.reflect.Field;

/**
 * The app's own Application with a test flavor: a subclass of config.AppConfig whose one switch
 * differs, given to the Dagger component where FlavorConstantsModule provides it. A test class
 * names its subclass in {@code @Config(application = ...)}; the product's flavor stays as it is.
 */
public abstract class FlavorApplication extends ExApplication {

    /** The flavor of this run: {@code new AppConfig() { ... }} with the one value that differs. */
    protected abstract AppConfig flavor();

    @Override
    protected AppComponent createAppComponent() {
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder().appModule(new AppModule(this));
        try {
            // The component's builder has a setter for AppModule only; the flavor's module goes in
            // the field that build() would otherwise fill with the default.
            Field module = DaggerAppComponent.Builder.class.getDeclaredField("flavorConstantsModule");
            module.setAccessible(true);
            module.set(builder, new TestFlavorConstantsModule(flavor()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return builder.build();
    }
}
