/*
 * Single-method consumer that is handed one value of type T.
 */
package app.norvator.tv.norvator.ds.models.listeners;

public interface ValueListener<T> {
    void give(T value);
}
