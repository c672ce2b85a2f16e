/*
 * Pairs an overview view and a PIN view with one presenter. The presenter restores state from a
 * Bundle, shows picked channels on the overview, and reports PIN entry, success, failure and
 * dismissal through PinView.
 */
package app.norvator.tv.norvator.pick_mix

import android.os.Bundle

import app.norvator.tv.norvator.ds.api.ServiceComponent

interface PickMixOverviewContract {
    interface PickMixOverview {
        fun showPickedChannels(pickedChannels: List<String>, offerName: String)
    }

    interface PickMixPresenter {
        fun attachView(pickView: PickMixOverview)
        /**
         * Unlike attachView, this call also hands over the service component.
         */
        fun attachPin(pinView: PinView, dataAdapter: ServiceComponent)

        fun restoreState(args: Bundle)
        fun saveState(bundle: Bundle)
        fun onOfferChanged(offerId: String)
    }

    interface PinView {
        fun onPinFailed()
        fun onPinSuccess()
        fun onPinEntered(pinStr: String)
        fun onPinDismissed()
    }
}
