package app.norvator.tv.norvator.ds.api3

/**
 * Receives an action based on context
 */
interface ContextActionListener {
    /**
     * Called when the new data generation requires reloading the data.
     */
    fun onUpdateRequired()

    /**
     * Called when new data generation contains offer updates
     */
    fun onOffersChanged()
}
