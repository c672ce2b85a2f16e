/*
 * Callback receiving a Context and the SeriesRecording whose item was clicked.
 */
package app.norvator.tv.norvator.ds.models.listeners;

import android.content.Context;

import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;

public interface SeriesClickListener {
    void onSeriesClicked(Context context, SeriesRecording recording);
}
