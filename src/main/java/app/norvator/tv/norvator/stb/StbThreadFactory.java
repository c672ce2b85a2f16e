/*
 * Dagger factory whose get returns StbEventModule.provideThread, the one thread the module was
 * built with, throwing if it is null.
 */
package app.norvator.tv.norvator.stb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StbThreadFactory implements Factory<StbThread> {
    private final StbEventModule module;

    public StbThreadFactory(StbEventModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public StbThread get() {
        return Preconditions.checkNotNull(
                module.provideThread(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<StbThread> create(StbEventModule module) {
        return new StbThreadFactory(module);
    }
}
