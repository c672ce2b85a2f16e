/*
 * Callback receiving a Context and the LpvrRecurringRecording whose item was clicked.
 */
package app.norvator.tv.norvator.ds.models.listeners;

import android.content.Context;

import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording;

public interface LpvrRecurringRecordingClickListener {
    void onLpvrRecurringRecordingClicked(Context context, LpvrRecurringRecording recording);
}
