/*
 * Callback with no arguments; onComplete only signals that some operation has finished.
 */
package app.norvator.tv.norvator.ds.api3;

public interface CompletionCallback {
    void onComplete();
}
