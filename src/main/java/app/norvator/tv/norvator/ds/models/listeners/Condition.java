package app.norvator.tv.norvator.ds.models.listeners;

/**
 * A condition asked when it is needed, e.g. whether the controls may show now.
 */
public interface Condition<T> {
    T check();
}
