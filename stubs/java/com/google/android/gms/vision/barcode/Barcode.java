// Stand-in for com.google.android.gms.vision.barcode.Barcode (Google Play services vision, not
// served for the support library): a detected code with the fields the app reads; BarcodeDetector
// fills them.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;
    public String displayValue;

    public Barcode() {
    }
}
