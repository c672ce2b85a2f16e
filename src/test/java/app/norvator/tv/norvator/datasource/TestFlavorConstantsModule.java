package app.norvator.tv.norvator.datasource;

import app.norvator.tv.norvator.ds.config.FlavorConstants;

/** FlavorConstantsModule providing the flavor that a test hands in instead of the product's. */
public class TestFlavorConstantsModule extends FlavorConstantsModule {
    private final FlavorConstants flavor;

    public TestFlavorConstantsModule(FlavorConstants flavor) {
        this.flavor = flavor;
    }

    @Override
    FlavorConstants provideFlavorConstants() {
        return flavor;
    }
}
