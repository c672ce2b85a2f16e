/*
 * Declares the playback restriction handler, which player logic calls to surface restriction and
 * error outcomes such as geoblocking, stream limits, casting limits, blackouts and mobile-data
 * limits. Callers pass a ServiceComponent wherever the handler needs services or preferences. The
 * handler also answers connection queries, creates the safety check and binds Rx streams to the
 * host's lifecycle.
 */
package app.norvator.tv.norvator.playback.checks

import app.norvator.tv.norvator.datasource.SafetyNetChecker
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import io.reactivex.Observable

/**
 * Mixes UI actions (show/hide dialogs, open screens) with queries (isOnMobileData,
 * isMobileDataBlocked, shouldEnableChannel) that the player can use to decide which action to
 * take.
 */
interface PlaybackRestrictionHandler {

    fun showGeoblockingError(dp: ServiceComponent)
    fun showCannotPlayDialog()
    fun showAdultContentBlock()
    fun showMaxStreamsError(dp: ServiceComponent)
    fun showVodCastingNotSupported(ownerId: String, movieId: String, dp: ServiceComponent)
    fun hideBlackOutDialog()
    fun showBlackOutDialog(countryCode: Long, channel: Channel)
    fun showParentalPinPrompt(dp: ServiceComponent)
    fun showReplayChannel(dp: ServiceComponent, channel: Channel)
    fun clearPlayerErrors()
    fun reportPlaybackError(dp: ServiceComponent)
    fun showStreamServerError()
    fun showTvCastingNotSupported(channel: Channel, langStationId: String, dp: ServiceComponent)
    fun isOnMobileData(): Boolean
    /**
     * In the implementation this is true only when the device is on mobile data and the
     * preferences restrict mobile data.
     */
    fun isMobileDataBlocked(dp: ServiceComponent): Boolean
    fun showConnectionRestrictions(channel: Channel, dp: ServiceComponent)
    fun hideConnectionRestrictionsDialog()
    fun showMobileDataOffer(dp: ServiceComponent)
    fun showMobileDataUsageDialog()
    fun showPlayerOverlay()
    fun showChannelSubscriptionDialog(channel: Channel, dp: ServiceComponent)
    fun showCastingNotAllowed(mirrorType: StreamDeviceType, restrictionRemaining: Long)
    fun showDeviceNotAllowedDialog(dp: ServiceComponent)
    fun showChannelRestrictionDialog(channel: Channel, dp: ServiceComponent)
    fun shouldEnableChannel(channelId: Long, isChannelFavorite: Boolean): Boolean
    fun showNoServerUrlError()
    fun runWhenSwitchedToLive(switchToLive: () -> Unit)
    fun openChannelUrl(channelUrl: String)
    fun openLogin()
    /**
     * movieId defaults to "", which the implementation treats as the TV case and reports under
     * ownerId.
     */
    fun handleNotAllowedOnTveException(ownerId: String, movieId: String = "", dp: ServiceComponent)
    /* Factories */
    fun createSafetyNetCheck(dp: ServiceComponent, setSafe: (Boolean) -> Unit, checkSafetyNet: () -> Unit): SafetyNetChecker

    /**
     * Returns the stream wrapped to follow the host activity's lifecycle.
     */
    fun <T> bindToActivity(observable: Observable<T>): Observable<T>
}
