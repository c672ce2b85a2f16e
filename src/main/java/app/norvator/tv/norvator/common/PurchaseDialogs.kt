/*
 * Decides how to prompt a user about a missing offer or subscription, based on the login gate, the
 * flavor flag for a subscription page and the channel's offer state. Prompts start in
 * showChannelOffer or showCloseableDialog; their OK buttons lead to openSubscription, which either
 * opens the subscription URL externally or asks discoveryRepository for a SubscriptionElement.
 * handleSubscription receives that element asynchronously and opens WebPageActivity or an error
 * dialog. No state is kept between calls; everything comes from the ServiceComponent passed in.
 */
package app.norvator.tv.norvator.common

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.Product
import app.norvator.tv.norvator.ds.models.SubscriptionElement
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.navigation.AppNavigator
import app.norvator.tv.norvator.missingoffer.MissingOfferDialogs
import app.norvator.tv.norvator.missingoffer.MissingOfferType
import app.norvator.tv.norvator.stats.errors.ErrorHelper
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode
import app.norvator.tv.norvator.webpage.WebPageActivity
import io.reactivex.functions.Consumer
import nl.wellaria.gelsennettv.R

/**
 * Entry points for offer and subscription prompts. Each path branches on
 * flavorConstants().isFeatureSubscriptionPage: when true, subscription details are fetched and
 * opened in WebPageActivity; when false, an external URL or missing-offer dialogs are used.
 */
object PurchaseDialogs {

    /**
     * Passes a null channel, so showChannelOffer takes its generic, non-channel branch.
     */
    @JvmStatic
    fun showOffer(activity: Activity, dp: ServiceComponent) {
        showChannelOffer(activity, null, dp)
    }

    @JvmStatic
    fun showChannelOffer(
        activity: Activity,
        ch: Channel?,
        dp: ServiceComponent
    ) {
        // Dismisses before navigating, so the dialog is not left behind the opened page.
        val onOK = DialogInterface.OnClickListener { dia, _ ->
            dia.dismiss()
            openSubscription(activity, dp)
        }
        // Cancel logs subscription_close, the counterpart of the subscription_prompt logged below.
        val onCancel = DialogInterface.OnClickListener { _, _ ->
            dp.analyticsAgent.logSubscriptionClose()
        }

        // When the user is not logged in, return before logSubscriptionPrompt, so no
        // subscription_prompt event is logged.
        if (!dp.getLoginGate().ensureLoggedIn()) {
            return
        }

        dp.analyticsAgent.logSubscriptionPrompt()
        if (ch != null) {
            showChannelDialog(activity, ch, dp, onOK, onCancel)
        } else {
            // With the subscription page enabled, no confirmation dialog is shown; the
            // subscription lookup starts at once, and onCancel, with its subscription_close event,
            // is never used on this path.
            if (dp.getFlavorConstants().isFeatureSubscriptionPage) {
                observeSubscription(activity, dp)
            } else {
                DialogFactory.createSvodOfferDialog(activity, onOK, onCancel, dp.getFlavorConstants()).show()
            }
        }
    }

    /**
     * Does not check login itself; the login check happens in showChannelOffer before it calls
     * this.
     */
    @JvmStatic
    fun showChannelDialog(
        activity: Activity,
        ch: Channel,
        dp: ServiceComponent,
        onOK: DialogInterface.OnClickListener,
        onCancel: DialogInterface.OnClickListener
    ) {
        if (dp.getFlavorConstants().isFeatureSubscriptionPage) {
            // Only this branch uses onOK and onCancel; the missing-offer branches show their own
            // dialogs.
            DialogFactory.createOfferDialog(activity, ch.title, onOK, onCancel, dp.getFlavorConstants()).show()
        } else {
            // Each missing-offer branch reports an error code with the station id as text before
            // showing its dialog.
            if (ch.availablePickMix) {
                ErrorHelper.reportError(
                    activity,
                    PlayerErrorCode.TV_MISSING_PICKMIX.errorCode,
                    "" + ch.langStationId,
                    dp
                )
                MissingOfferDialogs.showPickMixMissingOffer(activity)
            } else {
                ErrorHelper.reportError(
                    activity,
                    PlayerErrorCode.TV_MISSING_OFFER.errorCode,
                    "" + ch.langStationId,
                    dp
                )

                // If the channel is in the user's offer but the TV Everywhere offer is missing, a
                // single placeholder Product named from R.string.tve_offer is listed.
                if (UChannel.isInUserOffer(ch) && !UChannel.hasTvEverywhereOffer(dp)) {
                    val tveOfferName = activity.getString(R.string.tve_offer)
                    val tveProduct = Product()
                    tveProduct.name = tveOfferName
                    MissingOfferDialogs.showMissingOffer(
                        activity,
                        listOf(tveProduct),
                        MissingOfferType.TV,
                        PlayerErrorCode.TV_MISSING_OFFER.errorCode,
                        dp
                    )
                } else {
                    // The dialog lists whatever product list getTvProducts delivers
                    // for this station.
                    dp.productsApi.getTvProducts(ch.langStationId)
                        .subscribe(Consumer<List<Product>> { missingProducts ->
                            MissingOfferDialogs.showMissingOffer(
                                activity,
                                missingProducts,
                                MissingOfferType.TV,
                                PlayerErrorCode.TV_MISSING_OFFER.errorCode,
                                dp
                            )
                        })
                }
            }
        }
    }

    /**
     * Flag true: the in-app subscription page via discoveryRepository; flag false: the flavor's
     * subscriptionUrl opened with ACTION_VIEW.
     */
    @JvmStatic
    fun openSubscription(activity: Activity, dp: ServiceComponent) {
        if (dp.getFlavorConstants().isFeatureSubscriptionPage) {
            observeSubscription(activity, dp)
        } else {
            val myIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(dp.getFlavorConstants().subscriptionUrl()))
            activity.startActivity(myIntent)
        }
    }

    /**
     * onCloseDialog serves as the cancel handler and also runs after OK, so the caller is told on
     * both buttons. If the login gate fails, nothing is shown and onCloseDialog is not called.
     */
    @JvmStatic
    fun showCloseableDialog(
        activity: Activity,
        onCloseDialog: DialogInterface.OnClickListener,
        dp: ServiceComponent
    ) {
        // Order: dismiss, start the subscription flow, then pass the same dialog and button to the
        // caller's handler.
        val onOK = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            openSubscription(activity, dp)
            onCloseDialog.onClick(dialog, which)
        }

        if (dp.getLoginGate().ensureLoggedIn()) {
            DialogFactory.createSvodOfferDialog(
                activity,
                onOK,
                onCloseDialog,
                dp.getFlavorConstants()
            ).show()
        }
    }

    /**
     * The element arrives through the registered listener, not as a return value, so the activity
     * is used only when the callback runs.
     */
    private fun observeSubscription(activity: Activity?, h1: ServiceComponent) {
        h1.discoveryRepository
            .registerListener {
                handleSubscription(
                    it,
                    activity,
                    h1
                )
            }
    }

    private fun handleSubscription(
        d: SubscriptionElement?,
        activity: Activity?,
        h1: ServiceComponent
    ) {
        // URLUtil.isValidUrl rejects null and malformed URLs, so a missing element or bad URL
        // leads to the error dialog.
        if (d != null && URLUtil.isValidUrl(d.url)) {
            activity?.let {
                h1.analyticsAgent.logAccessWebPage(AppNavigator.LegalPage.SUBSCRIPTION)
                val intent = Intent(activity, WebPageActivity::class.java)
                // The whole element is passed as an extra under "subscriptionElement" for
                // WebPageActivity to read.
                intent.putExtra("subscriptionElement", d)
                activity.startActivity(intent)
            }
        } else {
            activity?.let {
                // The error dialog's button uses DismissListener and only closes the dialog.
                DialogFactory.createSubscriptionErrorDialog(
                    activity, DismissListener, h1
                ).show()
            }
        }
    }
}
