/*
 * Dagger module for one STB session, built with the activity array and thread it hands out.
 * provideThread returns that same thread each time, while provideActivityEvents and provideHandler
 * build new objects per call, and provideDispatcher assembles StbMessages from the
 * ServiceComponent, activity events, handler and thread.
 */
package app.norvator.tv.norvator.stb;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.stb.event.StbEventFactory;
import app.norvator.tv.norvator.stb.event.StbEventHandler;

import dagger.Module;
import dagger.Provides;

@Module
public class StbEventModule {
    private LifecycleObservableActivity[] activityRef;
    private StbThread thread;

    StbEventModule(LifecycleObservableActivity[] activityRef, StbThread thread) {
        this.activityRef = activityRef;
        this.thread = thread;
    }

    @Provides
    StbThread provideThread() {
        return thread;
    }

    @Provides
    StbActivityEvents provideActivityEvents() {
        return new StbActivityEventsImpl(activityRef);
    }

    @Provides
    StbMessages provideDispatcher(ServiceComponent dp, StbActivityEvents activityEvents, StbEventHandler handler, StbThread thread) {
        return new StbMessages(dp, activityEvents, handler, thread);
    }

    @Provides
    StbEventHandler provideHandler() {
        return new StbEventFactory();
    }
}
