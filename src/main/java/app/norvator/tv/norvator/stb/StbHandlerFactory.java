/*
 * Dagger factory whose get calls StbEventModule.provideHandler, so each call returns a new
 * StbEventFactory as the StbEventHandler; a null result throws.
 */
package app.norvator.tv.norvator.stb;

import app.norvator.tv.norvator.stb.event.StbEventHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StbHandlerFactory implements Factory<StbEventHandler> {
    private final StbEventModule module;

    public StbHandlerFactory(StbEventModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public StbEventHandler get() {
        return Preconditions.checkNotNull(
                module.provideHandler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<StbEventHandler> create(StbEventModule module) {
        return new StbHandlerFactory(module);
    }
}
