/*
 * Wraps an ad placement name and maps it to the banner parameter string for that placement. Two
 * instances are equal under equal when their sources match. The companion lists the known
 * placement names, with NONE as the default.
 */
package app.norvator.tv.norvator.ds.models

class AdType(var source: String = NONE) {

    fun equal(adType: AdType) = this.source == adType.source

    val TOP_BANNER = "MobileDevice.Top.Banner"
    val SMALL_BANNER = "MobileDevice.Small.Banner"

    val PORT_SPLASH_PARAMETER = "MobileDevice.Port.Splash.Banner"
    val LAND_SPLASH_PARAMETER = "MobileDevice.Land.Splash.Banner"

    override fun toString(): String {
        return source
    }

    /**
     * DISCOVERY gets the small banner, and SPLASH gets the landscape or portrait splash parameter
     * depending on isLand. Every other source, NONE included, gets the top banner.
     */
    fun getParameter(isLand: Boolean): String {
        return when (source) {
            DISCOVERY -> SMALL_BANNER
            SPLASH -> if (isLand) LAND_SPLASH_PARAMETER else PORT_SPLASH_PARAMETER
            else -> TOP_BANNER
        }
    }

    /**
     * True for any source except SPLASH, so NONE counts as not full screen.
     */
    fun isNotFullScreenBanner(): Boolean {
        return source == "" || source != SPLASH
    }

    /**
     * True for any source except DISCOVERY.
     */
    fun isNormalSizeBanner(): Boolean {
        return source == "" || source != DISCOVERY
    }

    companion object {
        const val NONE = ""

        const val SPLASH = "splash"

        /**
         * guide
         */
        const val TV_GUIDE = "guide"

        /**
         * aired_shows
         */
        const val CATCHUP = "aired_shows"

        /**
         * discovery_top
         */
        const val DISCOVERY_TOP = "discovery_top"

        /**
         * aired_shows
         */
        const val CATCHUP_MAIN = "aired_shows"

        /**
         * movies
         */
        const val VOD_MOVIES = "movies"

        /**
         * series
         */
        const val VOD_SERIES = "series"

        /**
         * discovery
         */
        const val DISCOVERY = "discovery"


        /**
         * tv
         */
        const val TV = "tv"

    }
}
