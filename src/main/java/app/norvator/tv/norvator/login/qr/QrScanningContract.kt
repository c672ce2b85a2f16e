/*
 * Contract between the QR scanning presenter and its screen. The presenter takes detected barcodes
 * and the user's device choices. The view shows progress, the result, and the device lists shown
 * when the device limit blocks pairing.
 */
package app.norvator.tv.norvator.login.qr

import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice

import com.google.android.gms.vision.barcode.Barcode

interface QrScanningContract {

    interface QrScanningPresenter {

        fun onQrDetected(barcode: Barcode)
        fun removeDevice(it: LoggedDevice)
        fun connectDevice(device: LoggedDevice, secret: String, serial: String)

    }

    interface QrScanningView {

        fun showLoggedDevices(devices: List<@JvmSuppressWildcards LoggedDevice>)
        /**
         * Passes secret and serial so that the view can later give them back through
         * connectDevice.
         */
        fun showDeviceLimitReached(devices: List<@JvmSuppressWildcards LoggedDevice>, secret: String, serial: String)
        fun showConnecting()
        fun showError()
        fun showSuccess()
        fun showInvalidQr()
        fun showForbidden()

    }

}
