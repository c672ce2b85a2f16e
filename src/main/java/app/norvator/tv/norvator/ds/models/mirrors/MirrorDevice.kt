package app.norvator.tv.norvator.ds.models.mirrors

/**
 * A device the player can mirror to (set-top box, TV stick, Chromecast): whether it is the one
 * connected, and whether it may be picked now.
 */
open class MirrorDevice {
    var isConnected: Boolean = false
        private set

    var isEnabled: Boolean = true
        private set

    fun setConnected(connected: Boolean) {
        isConnected = connected
    }

    open fun enable() {
        isEnabled = true
    }

    open fun disable() {
        isEnabled = false
    }
}
