/*
 * Reactive access to playback stop markers: reading resume positions, saving a marker for an
 * asset, fetching all markers, and syncing local VOD and recording markers.
 */
package app.norvator.tv.norvator.ds.api3;

import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer;
import app.norvator.tv.norvator.ds.models.vod.Vod;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

public interface StopMarkerApi {
    Single<Long> getResumePositionFor(String assetId);

    Single<Long> getResumePosition(long assetId, long timeoutTime);

    Maybe<String> saveStopMarker(long assetId, long currentPosition, long runtime);

    Maybe<StopMarkersContainer> getStopMarkers();

    Maybe<String> syncStopMarkers(List<Vod> localMarkers, List<RecordingStopMarker> localRecStopMarkers);

    /**
     * The only synchronous member; it returns nothing, unlike the reactive calls above.
     */
    void setResumePosition(String assetId, long position);
}
