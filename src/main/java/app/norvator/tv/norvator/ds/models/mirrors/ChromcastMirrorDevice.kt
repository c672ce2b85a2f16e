package app.norvator.tv.norvator.ds.models.mirrors

/**
 * The Chromecast entry: enabling or disabling it is also handed to the cast route button.
 */
class ChromcastMirrorDevice(private val onEnabledChanged: (Boolean) -> Unit) : MirrorDevice() {

    override fun enable() {
        super.enable()
        onEnabledChanged(true)
    }

    override fun disable() {
        super.disable()
        onEnabledChanged(false)
    }
}
