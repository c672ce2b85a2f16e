package app.norvator.tv.norvator.ds.models.listeners;

/**
 * Supplies a value on demand.
 */
public interface Provider2<T> {

    /**
     * Takes no arguments, so any state must live in the implementation.
     */
    T provide();
}
