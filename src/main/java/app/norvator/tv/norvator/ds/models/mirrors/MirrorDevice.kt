package app.norvator.tv.norvator.ds.models.mirrors

import android.view.MenuItem

/**
 * A device the player can mirror to (set-top box, TV stick, Chromecast): whether it is the one
 * connected, and whether it may be picked now.
 */
open class MirrorDevice {
    var isConnected: Boolean = false
        private set

    var isEnabled: Boolean = true
        private set

    private var menuItem: MenuItem? = null

    fun setConnected(connected: Boolean) {
        isConnected = connected
    }

    /**
     * The toolbar entry of this device; enable() and disable() are handed on to it.
     */
    fun setMenuItem(item: MenuItem) {
        menuItem = item
        item.isEnabled = isEnabled
    }

    open fun enable() {
        isEnabled = true
        menuItem?.isEnabled = true
    }

    open fun disable() {
        isEnabled = false
        menuItem?.isEnabled = false
    }
}
