/*
 * Tracks three mirroring targets for a player view (TV stick dongle, Chromecast and set-top box)
 * and decides which player class drives playback. The constructor sets up only the targets that
 * the flavor flags and current state allow, and records each one as a MirrorDevice in devices.
 * Dongle callbacks, cast state changes, STB callbacks and a local broadcast update the connected
 * flags and reload the stream. setupMenu then disables unconnected devices or resets all of them.
 * The host must pair onStart with onStop and startCastSession with stopCastSession so the receiver
 * and cast listener are added and removed.
 */
package app.norvator.tv.norvator.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import app.norvator.tv.norvator.ds.config.FlavorConstants
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.mirrors.ChromcastMirrorDevice
import app.norvator.tv.norvator.ds.models.mirrors.MirrorDevice
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType.CHROMECAST
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType.STB
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType.TV_STICK
import app.norvator.tv.norvator.playback.chromecast.CastCallback
import app.norvator.tv.norvator.playback.chromecast.CastManager
import app.norvator.tv.norvator.playback.cast.CastPlayer
import app.norvator.tv.norvator.playback.cast.PlayerControllerBase
import app.norvator.tv.norvator.playback.cast.StbPlayerController
import app.norvator.tv.norvator.playback.cast.TvStickPlayer
import app.norvator.tv.norvator.stb.StbCallbacks
import app.norvator.tv.norvator.stb.StbControl
import app.norvator.tv.norvator.stb.selection.StbSelectionActivity
import app.norvator.tv.norvator.tvstick.DongleVideoService
import app.norvator.tv.norvator.tvstick.MultiStickDialog
import app.norvator.tv.norvator.tvstick.TvStickHandler

import com.google.android.gms.cast.framework.CastState

import nl.wellaria.gelsennettv.R

import tv.norvator.bettercast.BettercastIPDongle

class MirrorPlaybackController(
        private val mActivity: LifecycleObservableActivity,
        private val playerView: PlayerView,
        private val stbServerController: StbControl,
        private val flavorConstants: FlavorConstants) : PlaybackController, CastCallback, MultiStickDialog.DongleSelectListener {

    /**
     * Stays null unless init ran setupChromecast, so every cast call below goes through ?. and
     * does nothing without it.
     */
    private var chromecastActivityHandler: CastManager? = null
    private var mTvStickHandler: TvStickHandler? = null
    /**
     * Set by the dongle callbacks, by createPlayer and by setTvStickConnected; isTvStickActive
     * also counts a handler dongle when this is false.
     */
    private var mTvStickConnected: Boolean = false

    /**
     * Decides in setupMenu whether unconnected devices are disabled or all devices are reset.
     */
    override val isMirroring: Boolean
        get() {
            return isTvStickActive ||
                    isCastActive ||
                    isStbConnected()
        }

    private val isCastActive: Boolean
        get() {
            return if (CastManager.isCastAvailable(mActivity, flavorConstants)) {
                chromecastActivityHandler != null && chromecastActivityHandler!!.isSessionConnected
            } else {
                false
            }
        }

    private val isTvStickActive: Boolean
        get() = flavorConstants.isFeatureTvStick && (mTvStickConnected || mTvStickHandler?.dongle != null)

    /**
     * The order is TV stick, then cast, then a ready STB, then the flavor's configured mode.
     * Example: with a dongle connected and a cast session up, the result is TV_STICK.
     */
    override val streamType: StreamDeviceType
        get() = when {
            isTvStickActive -> TV_STICK
            isCastActive -> CHROMECAST
            isStbConnected() -> STB
            else -> flavorConstants.playerMode
        }

    /**
     * Keys exist only for targets set up in init, in the order TV_STICK, CHROMECAST, STB, so every
     * lookup uses ?. and iteration follows that order.
     */
    private val devices = LinkedHashMap<StreamDeviceType, MirrorDevice>()

    /**
     * This order differs from streamType: cast wins over the stick, only the handler's dongle
     * counts (not mTvStickConnected), and the STB needs isStbActive rather than readiness. null
     * when no target applies.
     */
    override val playerClass: Class<*>?
        get() = when {
            isCastActive -> CastPlayer::class.java
            // a selected dongle has priority over the STB
            flavorConstants.isFeatureTvStick && mTvStickHandler?.dongle != null -> TvStickPlayer::class.java
            isStbActive -> StbPlayerController::class.java
            else -> null
        }

    init {
        if (flavorConstants.isFeatureTvStick) {
            setupTvStick()
        }

        // Chromecast is set up only if playback is already active at construction; otherwise no
        // CHROMECAST device exists for this instance.
        if (playerView.isPlaybackActive && CastManager.isCastAvailable(mActivity, flavorConstants)) {
            setupChromecast()
        }

        if (isStbActive) {
            devices[STB] = MirrorDevice()
            connectStb()
        }
    }

    fun getChromecastHandler(): CastManager? {
        return chromecastActivityHandler
    }

    fun setTvStickConnected(connected: Boolean) {
        mTvStickConnected = connected
    }

    fun getDevices(): LinkedHashMap<StreamDeviceType, MirrorDevice> {
        return devices
    }

    /**
     * playerClass is evaluated once. The matching device is marked connected before its player is
     * built, and a null class throws.
     */
    override fun createPlayer(playerErrors: PlayerErrors): PlayerControllerBase =
            when (playerClass) {
                CastPlayer::class.java -> {
                    devices[CHROMECAST]?.setConnected(true)
                    CastPlayer(mActivity, playerView, playerErrors)
                }
                TvStickPlayer::class.java -> {
                    devices[TV_STICK]?.setConnected(true)
                    // Only this branch also sets the flag, so isTvStickActive stays true even
                    // without the handler's dongle.
                    mTvStickConnected = true
                    TvStickPlayer(mActivity, playerView, mTvStickHandler?.dongle, playerErrors)
                }
                StbPlayerController::class.java -> {
                    devices[STB]?.setConnected(true)
                    StbPlayerController(mActivity, playerView, stbServerController, playerErrors)
                }
                else -> throw Resources.NotFoundException("MirrorPlayer was not found.")
            }

    private fun setupTvStick() {
        mTvStickHandler = object : TvStickHandler(mActivity, this, true) {

            // Only a TvStickPlayer reload is triggered, so playback on another target is not
            // interrupted.
            override fun onDongleDisconnected() {
                super.onDongleDisconnected()
                setTvStickConnected(false)
                // refresh player when tvstick is used for playback
                if (playerView.getPlayer() is TvStickPlayer) {
                    playerView.reloadStream()
                }
            }

            // An active cast session is ended before the stick is marked connected, then the
            // stream is reloaded for the new target.
            override fun connectDongle(dongle: BettercastIPDongle) {
                super.connectDongle(dongle)

                // disable chromecast if it is connected
                if (isCastActive) {
                    chromecastActivityHandler?.endSession()
                }
                setTvStickConnected(true)
                devices[TV_STICK]?.setConnected(true)
                playerView.reloadStream()
            }
        }
        devices[TV_STICK] = MirrorDevice()
    }

    private fun setupChromecast() {
        // Requires the activity to be a FragmentActivity; the cast throws otherwise.
        chromecastActivityHandler = CastManager(mActivity as FragmentActivity)
        chromecastActivityHandler?.setup()
        // The device's enable state is forwarded to the media route button.
        devices[CHROMECAST] = ChromcastMirrorDevice { castEnabled: Boolean ->
            chromecastActivityHandler?.setMediaRouteEnabled(castEnabled)
        }
    }

    /**
     * Delegates to the handler's click action, and does nothing when the TV stick feature is off.
     */
    override fun stopDiscovery() {
        mTvStickHandler?.onTvStickClicked()
    }

    override fun onDongleSelected(dongle: BettercastIPDongle) {
        mTvStickHandler?.connectDongle(dongle)
    }

    /**
     * The receiver is registered only when the STB is active at start; onStop checks the flag so
     * it never unregisters a receiver that was not added.
     */
    override fun onStart() {
        if (isStbActive) {
            registerStbReceiver()
        }
    }

    /**
     * Registering adds this object as state listener, so onCastStateChanged is only called between
     * this and stopCastSession.
     */
    override fun startCastSession() {
        if (CastManager.isCastAvailable(mActivity, flavorConstants)) {
            chromecastActivityHandler?.register()
            chromecastActivityHandler?.addStateListener(this)
        }
    }

    override fun stopCastSession() {
        if (CastManager.isCastAvailable(mActivity, flavorConstants)) {
            chromecastActivityHandler?.unregister()
            chromecastActivityHandler?.removeStateListener(this)
        }
    }

    override fun onStop() {
        if (stbReceiverRegistered) {
            unregisterStbReceiver()
        }
    }

    /**
     * Unlike isStbConnected, this ignores readiness but excludes trailers, so a trailer never
     * plays on the STB.
     */
    override val isStbActive: Boolean
        get() {
            return stbServerController.isConnected && (playerView.mediaIdentifier.type != MediaIdentifier.MediaType.TRAILER)
        }

    fun isStbConnected(): Boolean = stbServerController.isConnected && stbServerController.isReady

    override fun disconnectStb() {
        if (isStbConnected()) {
            stbServerController.resetState()
        }
    }

    /**
     * Connected flags are refreshed first, because the enable or disable step at the end reads
     * them. Example: cast connected and stick not connected, so isMirroring is true and the TV
     * stick device is disabled.
     */
    override fun setupMenu(menu: Menu) {
        if (CastManager.isCastAvailable(mActivity, flavorConstants)) {
            chromecastActivityHandler?.setupMediaRouteButton(menu, true)
            devices[CHROMECAST]?.setConnected(chromecastActivityHandler?.isSessionConnected == true)
        }

        if (flavorConstants.isFeatureTvStick) {
            // The menu must contain menu_tvstick when the feature is on; the item is used without
            // a null check.
            val menuItem = menu.findItem(R.id.menu_tvstick)
            menuItem.isVisible = true
            mTvStickHandler?.bindMenuItem(menuItem)
            devices[TV_STICK]?.setMenuItem(menuItem)
            devices[TV_STICK]?.setConnected(mTvStickConnected)
        }

        if (isMirroring) {
            disableUnconnectedDevices()
        } else {
            enableAllDevices()
        }
    }

    /**
     * Replaces the STB controller's callbacks: the item is hidden once connected and shown again
     * on disconnect or timeout.
     */
    override fun handleMenuItem(menuItem: MenuItem) {
        if (isStbActive) {
            stbServerController.setCallbacks(object : StbCallbacks.Callback2 {
                override fun onConnected() {
                    updateStbMenuItem(menuItem, false)
                }

                override fun onDisconnected() {
                    updateStbMenuItem(menuItem, true)
                }

                override fun onTimeout() {
                    updateStbMenuItem(menuItem, true)
                }
            })
        }
    }

    private fun updateStbMenuItem(menuItem: MenuItem, visible: Boolean) {
        menuItem.isVisible = visible
        if (visible) {
            devices[STB]?.setMenuItem(menuItem)
            devices[STB]?.setConnected(isStbConnected())
        }
    }

    /**
     * Only CONNECTED is handled: the dongle is told to disconnect when the feature exists, the
     * cast device is marked connected and the stream reloads.
     */
    override fun onCastStateChanged(castState: Int) {
        // disconnect dongle when cast is active
        if (castState == CastState.CONNECTED && flavorConstants.isFeatureTvStick) {
            DongleVideoService.startActionDisconnect(mActivity)
        }

        if (castState == CastState.CONNECTED) {
            devices[CHROMECAST]?.setConnected(true)
            playerView.reloadStream()
        }
    }

    /**
     * On timeout with an empty status, the STB selection screen opens for a result under request
     * code 13; a non-empty status is handled like a disconnect.
     */
    private fun selectStb() {
        stbServerController.setCallbacks(object : StbCallbacks.Callback2 {
            override fun onConnected() {
                playerView.reloadStream()
            }

            override fun onDisconnected() {
                onStbConnectedAction()
            }

            override fun onTimeout() {
                if (TextUtils.isEmpty(stbServerController.status)) {
                    val intent = Intent(mActivity, StbSelectionActivity::class.java)
                    mActivity.startActivityForResult(intent, 13)
                } else {
                    onStbConnectedAction()
                }
            }
        })
    }

    override fun toggleStb() {
        if (isStbConnected()) {
            stbServerController.resetState()
        } else {
            selectStb()
        }
    }

    /**
     * The STB device is marked connected before the other devices are disabled, so it survives
     * disableUnconnectedDevices.
     */
    private fun onStbConnectedAction() {
        stbServerController.disconnect()
        devices[STB]?.setConnected(true)
        disableUnconnectedDevices()
        playerView.reloadStream()
    }

    private fun connectStb() {
        stbServerController.setEventListener(mActivity)
    }

    private fun registerStbReceiver() {
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(stbReceiver, IntentFilter("StbDisconnect"))
        stbReceiverRegistered = true
    }

    private fun unregisterStbReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(stbReceiver)
        stbReceiverRegistered = false
    }

    /**
     * Guards onStop so unregisterReceiver only runs after a matching registerReceiver.
     */
    private var stbReceiverRegistered = false

    /**
     * Any local broadcast with the action StbDisconnect reloads the stream.
     */
    private val stbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            playerView.reloadStream()
        }
    }

    /**
     * Only devices whose isConnected is false are disabled; connected ones are left untouched.
     */
    private fun disableUnconnectedDevices() {
        if (devices.isNotEmpty()) for ((_, device) in devices) {
            if (!device.isConnected) device.disable()
        }
    }

    /**
     * Used when nothing is mirroring: every device is enabled and its connected flag cleared.
     */
    private fun enableAllDevices() {
        if (devices.isNotEmpty()) for ((_, device) in devices) {
            device.enable()
            device.setConnected(false)
        }
    }

    /**
     * Without a chromecast handler nothing happens, and the callback is never invoked.
     */
    override fun setCastEnabled(castEnabled: Boolean, callback: ValueListener<Boolean>) {
        chromecastActivityHandler?.showSubtitles(castEnabled, callback)
    }
}
