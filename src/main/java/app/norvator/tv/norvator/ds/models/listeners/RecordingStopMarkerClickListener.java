/*
 * Callback receiving a Context and the RecordingStopMarker whose item was clicked.
 */
package app.norvator.tv.norvator.ds.models.listeners;

import android.content.Context;

import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;

public interface RecordingStopMarkerClickListener {
    void onRecordingStopMarkerClicked(Context context, RecordingStopMarker stopMarker);
}
