/*
 * Copying contract: copy yields a T, and copyValues takes values from a source T.
 */
package app.norvator.tv.norvator.ds.models;

public interface Copyable<T> {

    T copy();

    void copyValues(T source);
}
