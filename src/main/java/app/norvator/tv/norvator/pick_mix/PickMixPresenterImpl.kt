/*
 * Presenter that holds a pick-mix offer and the channels picked for it, saves and restores both
 * through a Bundle, and submits the purchase with a billing PIN. Views and the data provider come
 * in through attachView and attachPin, and both stay nullable. offer and pickedChannels are
 * lateinit, so restoreState or outside assignment must set them before saveState or
 * onOfferChanged. The text of the purchase reply decides which PIN view callback runs.
 */
package app.norvator.tv.norvator.pick_mix

import android.os.Bundle
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer
import app.norvator.tv.norvator.ds.models.channel.UChannel

class PickMixPresenterImpl : PickMixOverviewContract.PickMixPresenter {
    val pinView: PickMixOverviewContract.PinView?
        get() = this._pinView

    private var dataProvider: ServiceComponent? = null

    lateinit var offer: PickMixOffer
    lateinit var pickedChannels: MutableList<Channel>

    private var overview: PickMixOverviewContract.PickMixOverview? = null
    private var _pinView: PickMixOverviewContract.PinView? = null

    override fun attachView(view: PickMixOverviewContract.PickMixOverview) {
        overview = view
    }

    override fun attachPin(pinView: PickMixOverviewContract.PinView, dataProvider: ServiceComponent) {
        this._pinView = pinView
        this.dataProvider = dataProvider
    }

    override fun restoreState(bundle: Bundle) {
        offer = bundle.getParcelable<PickMixOffer>(PickMixContract.OFFER_KEY)
        pickedChannels = bundle.getParcelableArrayList<Channel>(PickMixContract.PICKED_KEY)

        overview?.showPickedChannels(pickedChannels.map { it.title }, offer.name)
        _pinView?.onPinDismissed()
    }

    override fun saveState(bundle: Bundle) {
        bundle.putParcelable(PickMixContract.OFFER_KEY, offer)
        bundle.putParcelableArrayList(PickMixContract.PICKED_KEY, ArrayList(pickedChannels))
    }

    override fun onOfferChanged(billingPin: String) {

        // Nothing is sent unless attachPin supplied a data provider.
        dataProvider?.let {
            // The list is cleared first so that it holds exactly the station ids derived from the
            // current picked channels.
            offer.pickedStations.clear()
            offer.pickedStations.addAll(pickedChannels.map { UChannel.stationIdFromLangStationId(it.langStationId) })

            it.pickMixService
                    .purchaseOffer(offer, billingPin)
                    .subscribe {
                        // The purchase result is reported as plain text
                        when {
                            // Checks run in order, so a reply containing both "ok" and
                            // "cannotpick" counts as success. Any other text, empty text included,
                            // falls through to failure.
                            it.contains("ok") -> {
                                pinView?.onPinSuccess()
                            }
                            // The raw reply text goes to the view unchanged.
                            it.contains("cannotpick") ->
                                pinView?.onPinEntered(it)

                            else -> {
                                pinView?.onPinFailed()
                            }
                        }

                    }
        }
    }
}
