package app.norvator.tv.norvator.ds.api3;

import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer;
import app.norvator.tv.norvator.ds.models.vod.Vod;

import b.b.j_2;
import b.b.w;

import java.util.List;

public interface StopMarkerApi {
    w<Long> getResumePositionFor(String assetId);

    /**
     * The same lookup as getResumePositionFor, but keyed by a numeric id and also taking
     * timeoutTime.
     */
    w<Long> getResumePosition(long assetId, long timeoutTime);

    j_2<String> saveStopMarker(long assetId, long currentPosition, long runtime);

    j_2<StopMarkersContainer> getStopMarkers();

    /**
     * Sends local VOD and recording markers together in one call.
     */
    j_2<String> syncStopMarkers(List<Vod> localMarkers, List<RecordingStopMarker> localRecStopMarkers);

    void setResumePosition(String assetId, long position);
}
