/*
 * Runs pre-playback checks for channels and VOD as Rx Completables: each one either completes so
 * playback can go on, or asks the PlaybackRestrictionHandler to show a dialog or screen and then
 * errors with a RuntimeException. Checks read the ServiceComponent for session, feature flags,
 * preferences and APIs, and read the PlaybackController for mirroring state and stream type. Many
 * checks are skipped when the stream type is STB. The only mutable state is isSafe, which is
 * written by the callback passed in createGate and read by checkSafetyNet. The geolocation checks
 * zip a country lookup with an offers fetch and pass the result to applyGeoblock, which finishes
 * the emitter.
 */
package app.norvator.tv.norvator.playback.checks

import android.support.v4.util.Pair
import android.util.Log
import app.norvator.tv.norvator.datasource.SafetyNetChecker
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.api3.CountryResolver.CountryCode
import app.norvator.tv.norvator.ds.api3.CountryResolver
import app.norvator.tv.norvator.ds.api3.StationIntervalRepository
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.playback.PlaybackController
import app.norvator.tv.norvator.restart.RestartPlayback
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * mirrorHandler is read inside each create block, so isMirroring and streamType are taken at
 * subscription time, not when the Completable is built.
 */
class DataChecksImp(
    val dp: ServiceComponent,
    private val playerOSDEvents: PlaybackRestrictionHandler,
    private val mirrorHandler: PlaybackController
) : CheckFactory.DataChecks {

    /**
     * Holds three states: null means no SafetyNet result has arrived yet, and checkSafetyNet lets
     * playback through in that case; only an explicit false blocks.
     */
    private var isSafe: Boolean? = null

    /**
     * Fails only when the device is on mobile data and the channel does not allow it. The offer
     * screen is shown before the error, so a caller only has to stop the chain.
     */
    override fun checkChannelAvailability(channel: Channel) =
        Completable.create {
            if (playerOSDEvents.isOnMobileData() && !channel.isMobileDataAllowedInOffer) {
                playerOSDEvents.showMobileDataOffer(dp)
                it.onError(RuntimeException("Mobile data offer"))
            } else it.onComplete()
        }

    private val TAG = "DataChecksImp"

    /**
     * The dp parameter shadows the property, so analytics and OSD events go through the passed-in
     * component.
     */
    override fun checkChannelEntitlement(channel: Channel, dp: ServiceComponent) =
        Completable.create { e ->
            if (!UChannel.isInUserOffer(channel) &&
                mirrorHandler.streamType != StreamDeviceType.STB) {
                // The prompt is logged before the dialog opens. An STB stream type passes this
                // check even for channels outside the user's offer.
                dp.analyticsAgent.logSubscriptionPrompt()
                playerOSDEvents.showChannelRestrictionDialog(channel, dp)
                e.onError(RuntimeException("Missing subscription"))
            } else {
                e.onComplete()
            }
        }

    /**
     * The PIN prompt appears only when all of these hold: refreshSession emits false, parental
     * control is enabled, the channel is adult, the session is invalid, and the target is not STB.
     * A failed refresh is forwarded as the error.
     */
    override fun checkAdultFlag(adultChannel: Boolean) =
        Completable.create { emitter ->
            dp.sessionApi.refreshSession().subscribe({
                if (!it && dp.flavorConstants.isFeatureParentalControl && adultChannel && !dp.sessionApi.isSessionValid() && mirrorHandler.streamType != StreamDeviceType.STB) {
                    playerOSDEvents.showParentalPinPrompt(dp)
                    emitter.onError(RuntimeException("Check parental pin"))
                } else {
                    emitter.onComplete()
                }
            }, { emitter.onError(it) })
        }

    /**
     * A null owner counts as allowed on untrusted devices, so checkSafetyNet always completes for
     * it.
     */
    override fun checkOwner(owner: Owner?): Completable {
        return checkSafetyNet(owner == null || OwnerUtils.canPlayOnUntrustedDevices(owner.flags))
    }

    /**
     * Blocks only while mirroring to a non-STB target when the owner's flags forbid casting. Local
     * playback always passes.
     */
    override fun checkOwnerPin(owner: Owner, movieId: String) =
        Completable.create { emitter ->
            if (mirrorHandler.isMirroring && mirrorHandler.streamType!=StreamDeviceType.STB && OwnerUtils.canNotBeCasted(owner.flags)) {
                Log.d(TAG, "onOwner $owner cannotBeCasted $movieId")
                playerOSDEvents.showVodCastingNotSupported(owner.id, movieId, dp)
                emitter.onError(RuntimeException("Can not be casted"))
            } else {
                emitter.onComplete()
            }
        }


    /**
     * An age of -1 skips the check. The statusCode threshold disables the prompt when it is -1 or
     * 0. Otherwise content at or above it needs the PIN: threshold 16 with age 18 prompts, while
     * age 12 completes.
     */
    override fun checkAge(age: Int) = Completable.create { emitter ->
        dp.sessionApi.refreshSession().subscribe({
            if (!it && dp.flavorConstants.isFeatureParentalGuidance && age!=-1 && !dp.sessionApi.isSessionValid() && mirrorHandler.streamType != StreamDeviceType.STB) {

                dp.statusApi.statusCode
                    .subscribe({
                        if (it != -1 && it != 0 && age >= it) {
                            playerOSDEvents.showParentalPinPrompt(dp)
                            emitter.onError(RuntimeException("Check parental Guidance ${age}"))
                        } else {
                            emitter.onComplete()
                        }
                    }, { emitter.onError(it) })
            } else
                emitter.onComplete()
        }, { emitter.onError(it) })
    }

    /**
     * The current time is captured once, when subscribed. A non-empty interval list is always
     * handed to setBlackouts, even if no interval covers that time. An empty list completes
     * without calling setBlackouts.
     */
    override fun checkBlackoutList(langStationId: String, channel: Channel, setBlackouts: (List<Pair<Long, Long>>) -> Unit) =
        Completable.create { e ->

            val date = System.currentTimeMillis()
            StationIntervalRepository.fetchStationIntervals(dp, langStationId)
                .compose { upstream -> playerOSDEvents.bindToActivity(upstream) }
                .subscribe({
                    if (it.isNotEmpty()) {
                        setBlackouts(it)
                        for (pair in it) {
                            // Intervals are half-open: with first=1000 and second=2000, time 1999
                            // is blocked and 2000 is not. The first matching interval's end is
                            // shown, and return@subscribe skips the onComplete below.
                            if (pair.first!! <= date && pair.second!! > date) {
                                playerOSDEvents.showBlackOutDialog(pair.second!!, channel)
                                e.onError(RuntimeException("Cannot play during blackout"))
                                return@subscribe
                            }
                        }
                    }
                    e.onComplete()
                }, { e.onError(it) })
        }

    /**
     * An empty channel id always passes. On success, any restriction dialog shown earlier is
     * hidden.
     */
    override fun checkChannel(channel: Channel) = Completable.create { e ->
        if (!channel.id.isEmpty() && !playerOSDEvents.shouldEnableChannel(channel.flags, mirrorHandler.isMirroring)) {
            playerOSDEvents.showConnectionRestrictions(channel, dp)
            e.onError(RuntimeException("Connection Restrictions"))
        } else {
            playerOSDEvents.hideConnectionRestrictionsDialog()
            e.onComplete()
        }
    }


    override fun checkBase(): Completable {
        return Completable.create { e ->
            if (playerOSDEvents.isMobileDataBlocked(dp) && mirrorHandler.streamType != StreamDeviceType.STB) {
                playerOSDEvents.showMobileDataUsageDialog()
                e.onError(RuntimeException("Cellular connection blocked"))
            } else {
                e.onComplete()
            }
        }
    }

    /**
     * The error is raised whenever a restart cannot be done, logged in or not. Dialogs are shown
     * only after ensureLoggedIn returns true.
     */
    override fun checkProgramFlags(channel: Channel, startTime: Long, restart: Boolean, switchToLive: () -> Unit) =
        Completable.create { e ->
            if (restart && !RestartPlayback.canRestart(channel, startTime, dp.flavorConstants.isFeatureRestart)) {

                if (dp.loginGate.ensureLoggedIn()){
                    // A channel that is not restartable gets the subscription dialog. A
                    // restartable channel that fails canRestart is instead handed switchToLive to
                    // run once it is back on live.
                    if (!UChannel.isRestartable(channel)) {
                        playerOSDEvents.showChannelSubscriptionDialog(channel, dp)
                    } else {
                        playerOSDEvents.runWhenSwitchedToLive(switchToLive)
                    }
                }

                e.onError(RuntimeException("Cellular connection blocked"))
            } else {
                e.onComplete()
            }
        }

    /**
     * When checkBalance is true the offer check is skipped entirely.
     */
    override fun checkVodState(movie: Vod, checkBalance: Boolean) =
        Completable.create { emitter ->
            if (!checkBalance && !UVod.isOfferCorrect(dp, movie.offers)) {
                Log.d(TAG, "NOT IN OFFER ${movie.title}")
                playerOSDEvents.showDeviceNotAllowedDialog(dp)
                emitter.onError(RuntimeException("NOT IN OFFER ${movie.title}"))
            } else {
                emitter.onComplete()
            }
        }

    override fun checkVodRights(movie: Vod, checkBalance: Boolean) =
        Completable.create { emitter ->
            val date = System.currentTimeMillis()

            // All four conditions must hold to block. A movie with price 0, or one whose
            // availableTill is still in the future, always completes.
            if (!checkBalance && movie.offers <= 0 && movie.availableTill <= date && movie.price > 0) {
                Log.d(TAG, "NOT RENTED ${movie.title}")
                playerOSDEvents.showCannotPlayDialog()
                emitter.onError(RuntimeException("NOT RENTED ${movie.title}"))
            } else {
                emitter.onComplete()
            }

        }

    override fun checkOwnerVodId(owner: Owner, movieId: String, checkBalance: Boolean) =
        Completable.create { emitter ->
            if (OwnerUtils.isOwnerNotAllowedOnTve(owner) && !checkBalance) {
                playerOSDEvents.handleNotAllowedOnTveException(owner.id, movieId, dp)
                emitter.onError(RuntimeException("Not Allowed On Tve ${owner.name} $movieId"))
            } else {
                emitter.onComplete()
            }
        }

    override fun checkFlag(adultProgram: Boolean) = Completable.create { emitter ->
        if (adultProgram && dp.flavorConstants.isFeaturePlaybackOfAdultContentBlocked) {
            playerOSDEvents.showAdultContentBlock()
            emitter.onError(RuntimeException("Check If Can Play Adult"))
        } else emitter.onComplete()

    }

    override fun checkFlags(flags: Long): Completable {
        // STB targets skip the SafetyNet check. Other targets pass only if the flags allow
        // untrusted devices or the device is not marked unsafe.
        return if (mirrorHandler.streamType == StreamDeviceType.STB) {
                Completable.complete()
            } else
                checkSafetyNet(UChannel.canPlayOnUntrustedDevices(flags))
        }

    /**
     * Errors only when isSafe is explicitly false, the content is not allowed on untrusted
     * devices, and the SafetyNet feature is enabled.
     */
    private fun checkSafetyNet(canPlayOnUntrustedDevices: Boolean)=
        Completable.create { emitter ->
            if (isSafe == false && !canPlayOnUntrustedDevices  && dp.flavorConstants.isFeatureSafetyNet) {
                playerOSDEvents.reportPlaybackError(dp)
                emitter.onError(RuntimeException("Check SafetyNet"))
            } else
                emitter.onComplete()
        }

    override fun checkChannelState(channel: Channel, checkBalance: Boolean) = Completable.create { emitter ->
            if (mirrorHandler.isMirroring && (UChannel.canNotBeCasted(channel.flags) ||
                        (mirrorHandler.streamType != StreamDeviceType.STB && checkBalance))
            ) {
                playerOSDEvents.showTvCastingNotSupported(channel, channel.langStationId.toString(), dp)
                emitter.onError(RuntimeException("Cannot be casted"))
            } else {
                emitter.onComplete()
            }
        }

    override fun checkChannelStation(channel: Channel) =
        Completable.create { e ->
            if (!UChannel.isInUserOffer(channel) && !dp.appPreferences.isLoggedIn()) {
                dp.analyticsAgent.logLoginPrompt()
                playerOSDEvents.openLogin()
                e.onError(RuntimeException("User needs to be logged in"))
            } else {
                e.onComplete()
            }
        }

    override fun checkChannelSource(channel: Channel) =
        Completable.create { e ->
            if (!UChannel.doesHaveStream(channel) && mirrorHandler.streamType != StreamDeviceType.STB) {
                playerOSDEvents.showNoServerUrlError()
                e.onError(RuntimeException("No stream found"))
            } else {
                e.onComplete()
            }
        }

    override fun checkChannelTimeshift(channel: Channel) =
        Completable.create { e ->
            if (UChannel.needsExternalApp(channel)) {
                playerOSDEvents.openChannelUrl(channel.url)
                e.onError(RuntimeException("Channel need external app"))
            } else {
                e.onComplete()
            }
        }

    override fun checkChannelLive(channel: Channel) = Completable.create { emitter ->
        if (!UChannel.isReplayAllowed(channel)) {
            playerOSDEvents.showReplayChannel(dp, channel)
            emitter.onError(RuntimeException("Replay channel not in offer: ${channel.title}"))
        } else {
            emitter.onComplete()
        }
    }

    /**
     * The lambda is the only writer of isSafe. Checks subscribed before it fires see null and pass
     * the SafetyNet condition.
     */
    override fun createGate(checkSpecificSafetyNet: () -> Unit): SafetyNetChecker =
        playerOSDEvents.createSafetyNetCheck(dp, { isSafe = it }, checkSpecificSafetyNet)

    override fun checkChannelRecording(channel: Channel, authenticated: Boolean) =
        Completable.create { emitter ->
            if (dp.flavorConstants.isFeatureGeolocation) {
                // zip waits for both the country and the offers. Its 0 result is discarded because
                // applyGeoblock completes or errors the emitter itself. For offers "[5,7]", an
                // authenticated user gets geoBlock 7 and otherwise 5. An error from either source
                // or from parsing reaches onError.
                Observable.zip(CountryResolver.fetchCountry(dp),
                         dp.productsApi.fetchOffers(channel.langStationId.toString(), false),
                         BiFunction<CountryCode, String, Int> { countryCode, offers ->
                    // offers look like "[a,b]"; the authenticated value is the second one
                    val geoBlock: Long = offers.substring(1, offers.length - 1).split(",")[if (authenticated) 1 else 0].toLong()
                    applyGeoblock(countryCode, emitter, geoBlock)
                    0
                })
                    .compose { upstream -> playerOSDEvents.bindToActivity(upstream) }
                    .subscribe({}, { emitter.onError(it) })
            } else {
                emitter.onComplete()
            }
        }

    override fun checkVod(movie: Vod) = Completable.create { emitter ->
        if (dp.flavorConstants.isFeatureGeolocation) {
            // Unlike channels, the VOD offers response is parsed directly as one Long.
            Observable.zip(CountryResolver.fetchCountry(dp),
                     dp.productsApi.fetchOffers(movie.id, true),
                     BiFunction<CountryCode, String, Int> { countryCode, offers ->
                val geoBlock: Long = offers.toLong()
                applyGeoblock(countryCode, emitter, geoBlock)
                0
            })
                .compose { upstream -> playerOSDEvents.bindToActivity(upstream) }
                .subscribe({}, { emitter.onError(it) })
        } else {
            emitter.onComplete()
        }
    }

    /**
     * Finishes the emitter exactly once for each CountryCode branch; NONSEE always fails, and NULL
     * and RO always pass.
     */
    private fun applyGeoblock(
        country: CountryCode,
        emitter: CompletableEmitter,
        geoBlock: Long) {
        when (country) {
            CountryCode.SEE -> {
                // the geoblock flags, minus bits 0x800000 and 0x10000000, must match one of the user's facilities
                val userGeoBlockAccess = dp.appPreferences.getUserOffers() and
                        (8388608L.inv() and geoBlock and 268435456L.inv())
                // Example: geoBlock 0x800001 with user offers 0x1 masks to 0x1 and completes. A
                // geoBlock of only 0x800000 masks to 0 and shows the geoblocking error.
                if (userGeoBlockAccess != 0L)
                    emitter.onComplete()
                else {
                    playerOSDEvents.showGeoblockingError(dp)
                    emitter.onError(RuntimeException("Geoblock Exception"))
                }
            }
            CountryCode.NONSEE -> {
                playerOSDEvents.showGeoblockingError(dp)
                emitter.onError(RuntimeException("Geoblock Exception"))
            }
            CountryCode.NULL, CountryCode.RO -> emitter.onComplete()
        }
    }

    override fun checkChannelDelivery(channel: Channel) = Completable.create { emitter ->
        if ((!UChannel.hasTvEverywhereOffer(dp) && mirrorHandler.streamType != StreamDeviceType.STB)) {
            playerOSDEvents.handleNotAllowedOnTveException(channel.langStationId.toString(), dp = dp)
            emitter.onError(RuntimeException("Not Allowed On Tve EPG"))
        } else {
            emitter.onComplete()
        }
    }
}
