/*
 * Pairs this app from a scanned QR code. The payload is parsed by Gson in one of two formats: a
 * serial payload is paired directly, and a pin payload requests a pair code. If the account has
 * too many devices, the view is given a device list. The user's choice then goes back through
 * connectDevice or removeDevice. The isConnecting flag drops new scans while a pairing is in
 * progress.
 */
package app.norvator.tv.norvator.login.qr

import android.text.TextUtils
import android.util.Log

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice
import app.norvator.tv.norvator.ds.models.login.OldQrBarcode
import app.norvator.tv.norvator.ds.models.login.PairHash
import app.norvator.tv.norvator.ds.models.login.QrBarcode

import io.reactivex.Maybe

import com.google.android.gms.vision.barcode.Barcode
import com.google.gson.Gson

import java.util.Collections

class QrScanningPresenterImpl(
        dp: ServiceComponent,
        onEnd: Maybe<Boolean>,
        private val view: QrScanningContract.QrScanningView
) : LifecycleBoundTask(dp, onEnd), QrScanningContract.QrScanningPresenter {

    /**
     * Kept so that removeDevice can repeat the pin request once a device is freed.
     */
    private var currentPin: String? = null

    /**
     * Reset on success and on error, but not in the "toomany" branches. This keeps scans ignored
     * while the user picks a device.
     */
    private var isConnecting: Boolean = false

    companion object {
        private const val TAG = "QRScanningPresenter"
    }

    private fun requestPairing(pin: String) {

        provider.pairingApi.fetchPairCode(pin)
                .compose { bindUntilEnd(it) }
                .subscribe({ response ->
                    handleResponse(response)
                }, { error ->
                    showConnectionError(error)
                })
    }

    override fun onQrDetected(barcode: Barcode) {
        if (isConnecting) return
        Log.d(TAG, "onQrDetected: " + barcode.displayValue)

        // A plain substring test on the raw text. A payload with both words takes the serial path.
        if (!barcode.rawValue.contains("serial") && !barcode.rawValue.contains("pin")) {
            view.showInvalidQr()
            return
        }

        // Catches Gson parse failures and similar errors. Network failures arrive later through
        // showConnectionError instead.
        try {
            isConnecting = true
            view.showConnecting()
            if (barcode.rawValue.contains("serial")) {
                connectWithSerial(barcode)

            } else {
                var qrBarcode = Gson().fromJson(barcode.rawValue, QrBarcode::class.java)

                // store pin
                currentPin = qrBarcode.pin

                requestPairing(qrBarcode.pin)
            }

        } catch (e: Exception) {
            Log.e(TAG, "onQrDetected: ERROR", e)
            isConnecting = false
            view.showError()
        }

    }

    private fun connectWithSerial(barcode: Barcode) {
        var oldQrBarcode = Gson().fromJson(barcode.rawValue, OldQrBarcode::class.java)
        provider.pairingApi.pairByOldQr(oldQrBarcode)
                .compose { bindUntilEnd(it) }
                .subscribe({ response ->
                    handlePairResult(response, oldQrBarcode.serial)
                }, { error ->
                    showConnectionError(error)
                })
    }

    private fun showConnectionError(throwable: Throwable) {
        // A message containing "403" shows the forbidden state first, and the general showError
        // below still runs after it.
        if(throwable?.message?.contains("403") == true){
            view.showForbidden()
        }
        throwable.printStackTrace()
        Log.d(TAG, throwable.message.toString())
        isConnecting = false

        view.showError()
    }

    /**
     * Reads the response by substring. Any "serial" means success. "toomany" loads the user's
     * devices, drops the ones that cannot be removed and sorts the rest by last activity. Every
     * other reply, "notfound" included, shows the generic error.
     */
    private fun handleResponse(response: String) {
        if (response.contains("serial")) {
            isConnecting = false

            view.showSuccess()

            return
        }

        if (response.contains("toomany")) {
            val service = provider.deviceApi

            service.logoutOtherDevices()
                    .compose { bindUntilEnd(it) }
                    .subscribe({ devices ->
                        val deviceList = ULoggedDevice.filterOutNotRemovableDevices(devices, provider)

                        Collections.sort(deviceList, ULoggedDevice.sortByLastActivity)

                        view.showLoggedDevices(deviceList)
                    }, { error ->
                        showConnectionError(error)
                    })
        } else if (response.contains("notfound")) {
            isConnecting = false

            view.showError()
        } else {
            isConnecting = false

            view.showError()
        }
    }

    private fun handlePairResult(response: PairHash, serial: String) {
        // TextUtils.isEmpty treats both null and "" as no error, so either one counts as success.
        if (TextUtils.isEmpty(response.error)) {
            isConnecting = false

            view.showSuccess()

            return
        }

        //Error code: toomany
        if (response.error == "toomany") {
            // isConnecting stays true, and the flow goes on when the user picks a device through
            // connectDevice.
            view.showDeviceLimitReached(response.devices, response.secret, serial)
        } else {
            isConnecting = false

            view.showError()
        }
    }

    override fun connectDevice(loggedDevice: LoggedDevice, secret: String, serial: String) {
        // Uses the chosen device id with the secret and serial from the limit response. The result
        // goes through handlePairResult again, so a second "toomany" shows the list once more.
        provider.loginApi.getPairHash(loggedDevice.id, secret, serial)
                .compose { bindUntilEnd(it) }
                .subscribe({ response ->
                    handlePairResult(response, serial)
                }, { error ->
                    showConnectionError(error)
                })
    }

    override fun removeDevice(loggedDevice: LoggedDevice) {
        provider.deviceApi.removeDevice(loggedDevice)
                .compose { bindUntilEnd(it) }
                .subscribe({
                    // With no stored pin, for example on the serial path, a successful removal
                    // does nothing more.
                    val pin = currentPin
                    if (pin != null) {
                        requestPairing(pin)
                    }
                }, { error ->
                    showConnectionError(error)
                })
    }


}
