/*
 * Single-method callback that hands one result of type T to its receiver.
 */
package nl.wellaria.qualityofservice;

public interface Callback2<T> {
    void onResult(T object);
}
