/*
 * Dagger factory for StbMessages. Each get pulls one value from every provider, in the order
 * ServiceComponent, activity events, handler, thread, and hands them to
 * StbEventModule.provideDispatcher, which builds a new StbMessages; a null result throws. The
 * factory keeps only the module and providers, never a built instance, so each get yields a fresh
 * dispatcher.
 */
package app.norvator.tv.norvator.stb;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.stb.event.StbEventHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StbEventsDispatcherFactory implements Factory<StbMessages> {
    private final StbEventModule module;

    private final Provider<ServiceComponent> dpProvider;

    private final Provider<StbActivityEvents> stbActivityEventsProvider;

    private final Provider<StbEventHandler> handlerProvider;

    private final Provider<StbThread> threadProvider;

    public StbEventsDispatcherFactory(
            StbEventModule module,
            Provider<ServiceComponent> dpProvider,
            Provider<StbActivityEvents> stbActivityEventsProvider,
            Provider<StbEventHandler> handlerProvider,
            Provider<StbThread> threadProvider) {
        assert module != null;
        this.module = module;
        assert dpProvider != null;
        this.dpProvider = dpProvider;
        assert stbActivityEventsProvider != null;
        this.stbActivityEventsProvider = stbActivityEventsProvider;
        assert handlerProvider != null;
        this.handlerProvider = handlerProvider;
        assert threadProvider != null;
        this.threadProvider = threadProvider;
    }

    @Override
    public StbMessages get() {
        return Preconditions.checkNotNull(
                module.provideDispatcher(
                        dpProvider.get(),
                        stbActivityEventsProvider.get(),
                        handlerProvider.get(),
                        threadProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point matching the constructor, taking the same module and four providers.
     */
    public static Factory<StbMessages> create(
            StbEventModule module,
            Provider<ServiceComponent> dpProvider,
            Provider<StbActivityEvents> stbActivityEventsProvider,
            Provider<StbEventHandler> handlerProvider,
            Provider<StbThread> threadProvider) {
        return new StbEventsDispatcherFactory(
                module,
                dpProvider,
                stbActivityEventsProvider,
                handlerProvider,
                threadProvider);
    }
}
