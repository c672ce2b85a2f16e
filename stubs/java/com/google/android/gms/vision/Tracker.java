// Stand-in for com.google.android.gms.vision.Tracker (Google Play services vision, not served for
// the support library): follows one detected item; the callbacks do nothing by default.
package com.google.android.gms.vision;

public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
