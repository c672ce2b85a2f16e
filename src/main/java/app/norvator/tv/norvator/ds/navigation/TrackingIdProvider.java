/*
 * Exposes a single getter that returns a tracking id as a String.
 */
package app.norvator.tv.norvator.ds.navigation;

public interface TrackingIdProvider {
    String getTrackingId();
}
