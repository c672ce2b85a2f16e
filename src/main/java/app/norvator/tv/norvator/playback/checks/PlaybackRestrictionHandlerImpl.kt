/*
 * Turns playback restriction outcomes into UI on the player activity. Most show methods first
 * report an error code through ErrorHelper, then build a dialog with DialogFactory or
 * PurchaseDialogs, or start another activity. The blackout and connection-restriction dialogs are
 * kept in fields, so repeated show calls are ignored while one is visible and the hide methods can
 * dismiss it later. Work that touches the player view is posted with runOnUiThread. The safety
 * check result is routed through a private listener that can trigger a follow-up check.
 */
package app.norvator.tv.norvator.playback.checks

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import app.norvator.tv.norvator.common.DialogFactory
import app.norvator.tv.norvator.common.PurchaseDialogs
import app.norvator.tv.norvator.datasource.SafetyNetChecker
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.device.DeviceUtils
import app.norvator.tv.norvator.ds.lifecycle.LifecycleManager
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.mobile_data_usage.MobileDataUsageActivity
import app.norvator.tv.norvator.no_connection.ConnectionMonitor
import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity
import app.norvator.tv.norvator.playback.PlaybackIntents
import app.norvator.tv.norvator.playback.PlayerView
import app.norvator.tv.norvator.replay.ReplayController
import app.norvator.tv.norvator.restart.RestartPlayback
import app.norvator.tv.norvator.stats.errors.ErrorHelper
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode
import io.reactivex.Observable
import nl.wellaria.gelsennettv.R

/**
 * Every dialog and started activity uses playerActivity as its context, and playerView supplies
 * the media identifier, presenter and error list.
 */
class PlaybackRestrictionHandlerImpl(
    private val playerActivity: LifecycleObservableActivity,
    private val playerView: PlayerView,
) : PlaybackRestrictionHandler {

    /**
     * Null until the first blackout is shown. The field keeps its value after dismissal, so later
     * show calls check isShowing, not null.
     */
    private var blackOutDialog: AlertDialog? = null
    /**
     * Kept after dismissal like blackOutDialog, so the guard in showConnectionRestrictions depends
     * on isShowing.
     */
    private var connectionRestrictionsDialog: Dialog? = null

    /**
     * The error report carries movieId as its detail, while the dialog is built for ownerId.
     */
    override fun showVodCastingNotSupported(ownerId: String, movieId: String, dp: ServiceComponent) {
        ErrorHelper.reportError(playerActivity, PlayerErrorCode.VOD_CASTING_NOT_SUPPORTED.errorCode, "$movieId", dp)
        val onClickListener = DialogInterface.OnClickListener { dialog, which -> }
        val vodCastDialog = DialogFactory.createVodCastDialog(playerActivity, ownerId, onClickListener, dp)
        vodCastDialog.show()
    }

    override fun showDeviceNotAllowedDialog(dp: ServiceComponent) {
        val onClickListener = DialogInterface.OnClickListener { dialog, which -> }
        PurchaseDialogs.showCloseableDialog(playerActivity, onClickListener, dp)
    }

    override fun showCannotPlayDialog() {
        DialogFactory.showNotRentedDialog(playerActivity) {}
    }

    override fun showAdultContentBlock() {
        DialogFactory.showMessageDialog(
            playerActivity,
            true,
            R.string.adult_content_play_block_title,
            playerActivity.getString(R.string.adult_content_play_block_message),
            null
        )
    }

    /**
     * Both branches end in the same message dialog. Only the reported code and detail differ.
     */
    override fun handleNotAllowedOnTveException(ownerId: String, movieId: String, dp: ServiceComponent) {
        // Blank includes whitespace-only text. For example, handleNotAllowedOnTveException("42",
        // dp = dp) takes this branch and reports TV_MISSING_OFFER with detail "42".
        if (movieId.isNullOrBlank()) {
            ErrorHelper.reportError(playerActivity, PlayerErrorCode.TV_MISSING_OFFER.errorCode, "$ownerId", dp)
        } else {
            ErrorHelper.reportError(playerActivity, PlayerErrorCode.VOD_PLAYBACK_NOT_ALLOWED.errorCode, "$movieId", dp)
        }
        DialogFactory.showMessageDialog(
            playerActivity,
            true,
            R.string.not_available_on_tve,
            playerActivity.getString(R.string.not_available_on_tve_message),
            null
        )
    }

    override fun showParentalPinPrompt(dp: ServiceComponent) {
        // The PIN outcome comes back to the activity's onActivityResult under request code 11.
        ParentalPinActivity.startForResult(playerActivity, 11)
    }

    override fun reportPlaybackError(dp: ServiceComponent) {
        // Nothing is logged or shown once the activity is finishing.
        if (playerActivity.isFinishing.not()) {
            val mediaIdentifier = playerView.mediaIdentifier
            // The media id and type are logged to analytics before the root dialog is built for
            // the same media type.
            dp.analyticsAgent.logRootDetection(mediaIdentifier.id, "${mediaIdentifier.type}")
            val mediaType = playerView.mediaIdentifier.type
            val writeReviewListener = DialogInterface.OnClickListener { dialog, which -> }
            val dialog = DialogFactory.createRootDialog(playerActivity, mediaType, writeReviewListener, dp)
            dialog.show()
        }
    }

    /**
     * The checker reports through SafetyCheckListener, which calls setSafe and may call
     * checkSafetyNet again.
     */
    override fun createSafetyNetCheck(
        dp: ServiceComponent,
        setSafe: (Boolean) -> Unit,
        checkSafetyNet: () -> Unit,
    ) = SafetyNetChecker(
        playerActivity,
        SafetyCheckListener(setSafe, dp, checkSafetyNet),
        dp.appPreferences,
        playerActivity.getString(R.string.google_app_id)
    )

    override fun showReplayChannel(dp: ServiceComponent, channel: Channel) {
        ReplayController(playerActivity, dp).showMissingOffer(channel)
    }

    override fun showMaxStreamsError(dp: ServiceComponent) {
        // No detail string is reported for this code.
        ErrorHelper.reportError(playerActivity, PlayerErrorCode.MAX_SIMULTANEOUS_STREAMS.errorCode, null, dp)
        DialogFactory.createMaxStreamsDialog(playerActivity, MaxStreamsClickListener).show()
    }

    override fun showCastingNotAllowed(mirrorType: StreamDeviceType, restrictionRemaining: Long) {
        // Only the STB device type shows a message. Any other type returns without UI.
        if (mirrorType == StreamDeviceType.STB) {
            DialogFactory.showMessageDialog(playerActivity, true, R.string.cant_be_casted, "", null)
        }
    }

    override fun showTvCastingNotSupported(channel: Channel, langStationId: String, dp: ServiceComponent) {
        ErrorHelper.reportError(playerActivity, PlayerErrorCode.TV_CASTING_NOT_SUPPORTED.errorCode, "$langStationId", dp)
        DialogFactory.createTvCastDialog(
            playerActivity,
            channel.title,
            TvCastingDialogListener
        ).show()
    }

    override fun showBlackOutDialog(countryCode: Long, channel: Channel) {
        // Prevents stacking a second blackout dialog on top of a visible one.
        if (blackOutDialog?.isShowing == true) {
            return
        }
        blackOutDialog = DialogFactory.createBlackoutDialog(
            playerActivity,
            channel.title,
            countryCode,
            BlackOutDismissListener
        )
        blackOutDialog!!.show()
        // Binding happens after show, using the same instance that is stored in the field.
        LifecycleManager.bindDialog(playerActivity, blackOutDialog!!)
    }

    override fun isMobileDataBlocked(dp: ServiceComponent): Boolean {
        // Kotlin's `and` does not short-circuit, so the preference is read even when the
        // connection is not mobile. For example, mobile plus restricted gives true, and Wi-Fi plus
        // restricted gives false.
        return isOnMobileData() and dp.appPreferences.isMobileDataRestricted()
    }

    override fun isOnMobileData(): Boolean {
        return ConnectionMonitor.Companion.getConnectionType(playerActivity) == ConnectionMonitor.ConnectionType.MOBILE
    }

    override fun showMobileDataUsageDialog() {
        // The click callback opens MobileDataUsageActivity, and its result returns under request
        // code 12.
        val dialog = DialogFactory.createCellularDialog(playerActivity) { _, _ ->
            val intent = Intent(playerActivity, MobileDataUsageActivity::class.java)
            playerActivity.startActivityForResult(intent, 12)
        }
        dialog.show()
        LifecycleManager.bindDialog(playerActivity, dialog)
    }

    override fun showMobileDataOffer(dp: ServiceComponent) {
        // The call center number fills the placeholder in the message string resource.
        val callCenterParameter = dp.getSystemInfo().callCenterNumber
        val message = playerActivity.getString(R.string.mobile_data_offer_dialog_message, callCenterParameter)
        DialogFactory.showMessageDialog(playerActivity, true, R.string.mobile_data_offer_dialog_title, message, null)
    }

    override fun openLogin() {
        LoginActivity.start(playerActivity)
    }

    override fun openChannelUrl(channelUrl: String) {
        PlaybackIntents.openUrl(playerActivity, channelUrl)
    }

    override fun showChannelRestrictionDialog(channel: Channel, dp: ServiceComponent) {
        PurchaseDialogs.showChannelDialog(
            playerActivity,
            channel,
            dp,
            { dialogInterface, _ ->
                dialogInterface.dismiss()
                PurchaseDialogs.openSubscription(playerActivity, dp)
            },
            CancelClickListener
        )
    }

    override fun shouldEnableChannel(channelId: Long, isChannelFavorite: Boolean): Boolean {
        return UChannel.shouldEnableChannelOnDataConnection(playerActivity, channelId, isChannelFavorite)
    }

    override fun showConnectionRestrictions(channel: Channel, dp: ServiceComponent) {
        // Returns early if the activity is finishing or a restriction dialog is still visible.
        // Otherwise a new dialog replaces the stored one.
        if (playerActivity.isFinishing) return
        // A local copy lets the compiler smart-cast the mutable property for the isShowing check.
        val isConnectionRestrictionsDialog = connectionRestrictionsDialog
        if (isConnectionRestrictionsDialog != null && isConnectionRestrictionsDialog.isShowing) return
        connectionRestrictionsDialog = DialogFactory.createChannelCastDialog(
            playerActivity,
            channel,
            DeviceUtils.getDeviceInfo(playerActivity),
            ConnectionRestrictionsDialogListener,
            dp
        )
        connectionRestrictionsDialog?.let { dialog -> DialogFactory.showDialogSafely(playerActivity, dialog) }
    }

    override fun showChannelSubscriptionDialog(channel: Channel, dp: ServiceComponent) {
        // Delegates entirely to RestartPlayback.restartPlayback with the channel and services.
        RestartPlayback.restartPlayback(playerActivity, channel, dp)
    }

    override fun runWhenSwitchedToLive(switchToLive: () -> Unit) {
        // Wraps switchToLive in a lambda passed to showCantPlayRestart, so it runs only when that
        // helper invokes it.
        RestartPlayback.showCantPlayRestart(playerActivity) { switchToLive() }
    }

    override fun hideBlackOutDialog() {
        hideDialog(blackOutDialog)
    }

    override fun hideConnectionRestrictionsDialog() {
        hideDialog(connectionRestrictionsDialog)
    }

    /**
     * Does nothing for null or already hidden dialogs. The caller's field is not cleared.
     */
    private fun hideDialog(dialog: Dialog?) {
        if (dialog == null || dialog.isShowing.not()) return
        dialog.dismiss()
    }

    override fun showGeoblockingError(dp: ServiceComponent) {
        ErrorHelper.reportError(playerActivity, PlayerErrorCode.GEOBLOCKING.errorCode, null, dp)
        DialogFactory.createRoamingDialog(playerActivity, GeoblockingDialogListener).show()
    }

    override fun showPlayerOverlay() {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts the overlay
        // change to it.
        playerActivity.runOnUiThread {
            playerView.presenter.setOverlayVisible(true)
        }
    }

    override fun showStreamServerError() {
        // Player controls are made visible before the error dialog appears.
        playerView.showControls()
        DialogFactory.showMessageDialog(
            playerActivity,
            true,
            R.string.stream_server_error,
            playerActivity.getString(R.string.stream_server_error_message),
            null
        )
    }

    override fun clearPlayerErrors() {
        // The error list is cleared on the UI thread, like the overlay update.
        playerActivity.runOnUiThread { playerView.playerErrors.clear() }
    }

    override fun showNoServerUrlError() {
        DialogFactory.showMessageDialog(
            playerActivity,
            true,
            R.string.stream_server_error,
            playerActivity.getString(R.string.server_no_url_found),
            null
        )
    }

    override fun <T> bindToActivity(observable: Observable<T>): Observable<T> {
        // Delegates to the activity's bindLifecycle, so the stream's lifetime follows the
        // activity.
        return playerActivity.bindLifecycle(observable)
    }

    /**
     * Adapts the Boolean result of SafetyNetChecker to the two callbacks supplied to
     * createSafetyNetCheck.
     */
    private class SafetyCheckListener(
        private val setSafe: (Boolean) -> Unit,
        private val dp: ServiceComponent,
        private val checkSafetyNet: () -> Unit,
    ) : ValueListener<Boolean> {
        override fun give(isSafe: Boolean) {
            setSafe(isSafe)
            // setSafe always receives the result first. For example, give(false) with the
            // SafetyNet feature flag on calls setSafe(false) and then checkSafetyNet(), while
            // give(true) stops after setSafe(true).
            if (dp.flavorConstants.isFeatureSafetyNet && isSafe.not()) {
                checkSafetyNet()
            }
        }
    }

    /**
     * Stateless singletons, so the same listener instance is reused for every dialog of its kind.
     */
    private object MaxStreamsClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private object GeoblockingDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private object TvCastingDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private object ConnectionRestrictionsDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Any button on the blackout dialog dismisses it, which lets the next showBlackOutDialog call
     * create a new one.
     */
    private object BlackOutDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
