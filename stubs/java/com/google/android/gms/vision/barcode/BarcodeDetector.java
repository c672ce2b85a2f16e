// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (Google Play services vision,
// not served for the support library): a detector that reads no camera image, so it finds no code
// by itself (see Detector).
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public final class BarcodeDetector extends Detector<Barcode> {

    private final int barcodeFormats;

    private BarcodeDetector(int barcodeFormats) {
        this.barcodeFormats = barcodeFormats;
    }

    public int getBarcodeFormats() {
        return barcodeFormats;
    }

    public static class Builder {
        private int barcodeFormats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.barcodeFormats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(barcodeFormats);
        }
    }
}
