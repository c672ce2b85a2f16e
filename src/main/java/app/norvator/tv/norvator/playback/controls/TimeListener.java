/*
 * Adapts a SeekBarController to ValueListener so ControlsState's back-seek can reach it.
 */
package app.norvator.tv.norvator.playback.controls;

import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

final class TimeListener implements ValueListener {
    private final SeekBarController seekBarController;

    private TimeListener(SeekBarController seekBarController) {
        this.seekBarController = seekBarController;
    }

    static ValueListener create(SeekBarController seekBarController) {
        return new TimeListener(seekBarController);
    }

    @Override
    public void give(Object time) {
        // Anything but a Long throws ClassCastException; null throws NullPointerException on
        // unboxing.
        this.seekBarController.seek(((Long) time).longValue());
    }
}
