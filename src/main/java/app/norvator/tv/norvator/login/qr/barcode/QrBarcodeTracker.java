package app.norvator.tv.norvator.login.qr.barcode;

import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Gives the detector's processor one tracker per detected code. Each code is reported to the
 * listener once, when it is first seen; updates of a code already seen are not reported again.
 * The overlay is redrawn whenever a code appears or disappears.
 */
public class QrBarcodeTracker implements MultiProcessor.Factory<Barcode> {

    /**
     * Called on the detector's thread, so a listener that touches views must post to the UI
     * thread.
     */
    public interface BarcodeListener {
        void onBarcodeDetected(Barcode barcode);
    }

    private final GraphicOverlay overlay;
    private final BarcodeListener listener;

    public QrBarcodeTracker(GraphicOverlay overlay, BarcodeListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new Tracker<Barcode>() {
            @Override
            public void onNewItem(int id, Barcode item) {
                overlay.postInvalidate();
                listener.onBarcodeDetected(item);
            }

            @Override
            public void onDone() {
                overlay.postInvalidate();
            }
        };
    }
}
