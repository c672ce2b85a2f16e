/*
 * Dagger factory whose get calls StbEventModule.provideActivityEvents each time, so every call
 * yields a new StbActivityEventsImpl over the module's activity array; a null result throws from
 * Preconditions.checkNotNull.
 */
package app.norvator.tv.norvator.stb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StbActivityEventsFactory implements Factory<StbActivityEvents> {
    private final StbEventModule module;

    public StbActivityEventsFactory(StbEventModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public StbActivityEvents get() {
        return Preconditions.checkNotNull(
                module.provideActivityEvents(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<StbActivityEvents> create(StbEventModule module) {
        return new StbActivityEventsFactory(module);
    }
}
