/*
 * Defines the contract a playback screen uses to choose and build a player for the current output
 * target, to drive menu items and STB or cast toggles, and to hook into start and stop events.
 */
package app.norvator.tv.norvator.playback

import android.view.Menu
import android.view.MenuItem

import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType
import app.norvator.tv.norvator.playback.cast.PlayerControllerBase

interface PlaybackController {
    fun createPlayer(playerErrors: PlayerErrors): PlayerControllerBase

    val streamType: StreamDeviceType

    val playerClass: Class<*>?

    fun setupMenu(menu: Menu)

    fun handleMenuItem(menuItem: MenuItem)

    val isStbActive: Boolean

    fun setCastEnabled(castEnabled: Boolean, callback: ValueListener<Boolean>)

    val isMirroring: Boolean

    fun stopDiscovery()

    fun startCastSession()

    fun stopCastSession()

    fun disconnectStb()

    fun toggleStb()

    /**
     * onStart and onStop, like startCastSession and stopCastSession, are expected in matching
     * pairs.
     */
    fun onStart()

    fun onStop()
}
