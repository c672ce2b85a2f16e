// Stand-in for lib.events.Event (an event type in no served artifact): only the type that
// ViewInitializer.checkViewDependencies takes; the app calls no member of it.
package lib.events;

public interface Event<T> {
}
