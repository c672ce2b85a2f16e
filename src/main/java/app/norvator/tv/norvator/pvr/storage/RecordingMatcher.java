/*
 * Predicate that matches list elements equal, by LpvrRecording.equals, to one given recording;
 * LpvrStoragePresenter uses it with CollectionFilters.indexOfMatch to find a clicked recording's
 * position.
 */
package app.norvator.tv.norvator.pvr.storage;

import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;

final class RecordingMatcher implements CollectionFilters.Predicate {

    private final LpvrRecording recording;

    private RecordingMatcher(LpvrRecording recording) {
        this.recording = recording;
    }

    static CollectionFilters.Predicate matcherFor(LpvrRecording recording) {
        return new RecordingMatcher(recording);
    }

    @Override
    public boolean match(Object value) {
        return recording.equals((LpvrRecording) value);
    }
}
