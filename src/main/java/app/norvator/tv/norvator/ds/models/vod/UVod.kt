/*
 * UVod is a stateless set of helpers over Vod: comparators for sorting, deal processing that fills
 * in price, regular price, offers and canWatch, predicates that classify a vod, and builders for
 * display strings and owner image URLs. Deal handling runs getPriceFromDeals twice and
 * getDealOffer once. getDealOffer and getBestDealName both pick their deal through getBestDeal.
 * isPromo only compares the price fields, so it depends on processDeals having set them. Both name
 * comparators share one lazily created collator, and several helpers read the system clock on each
 * call.
 */
package app.norvator.tv.norvator.ds.models.vod

import android.net.Uri

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.category.Category
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners

import java.text.Collator
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object UVod {

    /**
     * Created on first use with the default locale and shared by nameComparator,
     * vodCategoriesNameComparator and the tie-breaks that fall back to nameComparator.
     */
    private val collator: Collator by lazy { Collator.getInstance() }

    @JvmField
    val episodeNumComparator: Comparator<Vod> = Comparator { o, o2 ->
        compareValues(o.episode.toInt(), o2.episode.toInt())
    }

    @JvmField
    val nameComparator: Comparator<Vod> = Comparator { o1: Vod, o2: Vod ->
        collator.compare(o1.title, o2.title)
    }

    @JvmField
    val dateComparator: Comparator<Vod> = Comparator { o1: Vod, o2: Vod ->
        compareValues(Date(o2.airDate), Date(o1.airDate))
    }

    @JvmField
    val seriesMostRecentEpisodeComparator: Comparator<Vod> = Comparator { o1: Vod, o2: Vod ->
        when {
            o2.mostRecentEpisodeDate != o1.mostRecentEpisodeDate -> o2.mostRecentEpisodeDate.compareTo(
                o1.mostRecentEpisodeDate
            )
            else -> nameComparator.compare(o1, o2)
        }
    }

    @JvmField
    val licenseStartComparator: Comparator<Vod> = Comparator { o1: Vod, o2: Vod ->
        when {
            o2.licenseStartTime != o1.licenseStartTime -> o2.licenseStartTime.compareTo(o1.licenseStartTime)
            else -> nameComparator.compare(o1, o2)
        }

    }

    @JvmField
    val vodCategoriesNameComparator: Comparator<Category> = Comparator { category, category2 ->
        collator.compare(category.name, category2.name)
    }

    @JvmField
    val seasonIdComparator: Comparator<String> = Comparator { lhs, rhs ->
        if (lhs.matches(Regex("[0-9]+")) && rhs.matches(Regex("[0-9]+"))) {
            rhs.toInt().compareTo(lhs.toInt())
        } else if (lhs.matches(Regex(".*\\d.*")) && rhs.matches(Regex(".*\\d.*"))) {
            rhs.replace(Regex("\\D+"), "").toInt()
                .compareTo(lhs.replace(Regex("\\D+"), "").toInt())
        } else {
            rhs.compareTo(lhs)
        }
    }

    @JvmStatic
    fun isPromo(vod: Vod) = vod.price < vod.regularPrice

    @JvmStatic
    fun setType(@Suppress("SameParameterValue") type: VodType, list: List<Vod>): List<Vod> {
        for (vod in list) {
            vod.type = type
        }
        return list
    }

    @JvmStatic
    fun processDeals(vod: Vod, dp: ServiceComponent) {
        // A vod without deals keeps whatever price, offers and canWatch it already had.
        if (vod.deals.isNotEmpty()) {
            val price = getPriceFromDeals(vod.deals, false)
            val regularPrice = getPriceFromDeals(vod.deals, true)
            val offers = getDealOffer(vod.deals)
            // Kotlin's infix and binds tighter than !=, so this masks the user's offer bits with
            // the deal's, e.g. user 6 and offer 2 gives 2, which is non-zero.
            val isUserOffer = dp.appPreferences.getUserOffers().toInt() and offers != 0
            // Only free vods can be watched, and only if they need no offer or the user has it
            val canWatchBasedOnOffers = price == 0 && (offers == 0 || isUserOffer)

            vod.price = price
            vod.regularPrice = regularPrice
            vod.offers = offers
            vod.canWatch = canWatchBasedOnOffers
        }
    }

    /**
     * The regular price is the maximum and the current price the minimum, with -1 as the "no value
     * yet" marker; e.g. prices 300 and 150 give regular 300 and price 150, while null or empty
     * deals give 0.
     */
    private fun getPriceFromDeals(deals: List<Deal>?, getRegular: Boolean): Int {
        var price = -1

        if (deals != null) {
            for (deal in deals) {
                price = when {
                    getRegular -> Math.max(price, deal.price)
                    price < 0 -> deal.price
                    else -> Math.min(price, deal.price)
                }
            }
        }

        if (price < 0) price = 0

        return price
    }

    /**
     * Returns the offer mask of the deal chosen by getBestDeal, or 0 when there are no deals.
     */
    private fun getDealOffer(deals: List<Deal>?): Int {
        var offers = 0
        if (deals?.isNotEmpty() == true) {
            getBestDeal(deals)?.let { offers = it.offer }
        }
        return offers
    }

    @JvmStatic
    fun isNew(vod: Vod, dp: ServiceComponent): Boolean {
        // Milliseconds since the license started, converted to seconds and compared against the
        // system info timestamp; e.g. a start 3600000 ms ago counts as new when timestamp exceeds
        // 3600.
        val millisNow = System.currentTimeMillis() - vod.licenseStartTime
        return vod.licenseStartTime > 0 && (TimeUnit.MILLISECONDS.toSeconds(millisNow) < dp.getSystemInfo().timestamp)
    }

    /**
     * Checks that the vod's license ends in fewer seconds than the server parameter allows
     */
    @JvmStatic
    fun isOld(vod: Vod, dp: ServiceComponent): Boolean {

        // After the license has ended this difference is negative, so it is below any non-negative
        // uptime and the vod counts as old.
        val millisOld = vod.licenseEndTime - System.currentTimeMillis()
        return vod.licenseEndTime > 0 && (TimeUnit.MILLISECONDS.toSeconds(millisOld) < dp.getSystemInfo().uptime)
    }

    @JvmStatic
    fun fromArrayToFormattedString(array: Array<String>?): String {
        // A null or empty array yields an empty string rather than null.
        if (array != null && array.isNotEmpty()) {
            return array.joinToString(", ")
        }
        return ""
    }

    @JvmStatic
    fun isOfferCorrect(dp: ServiceComponent, offers: Int): Boolean =
        offers == 0 || dp.appPreferences.getUserOffers().toInt() and offers != 0

    @JvmStatic
    fun isEpisode(vod: Vod): Boolean {
        // && binds tighter than ||, so a non-zero series id alone is enough; otherwise both
        // episode and season must be non-empty and not "0".
        return vod.episode.isNotEmpty() && "0" != vod.episode && vod.seasonId.isNotEmpty() && "0" != vod.seasonId ||
                vod.seriesId.isNotEmpty() && "0" != vod.seriesId
    }

    @JvmStatic
    fun needsExternalApp(vod: Vod): Boolean {
        // Requires an exact owner id match, unlike isLand, which uses substring containment.
        return SpecificOwners.ANTENA.ownerName == vod.ownerId ||
            SpecificOwners.VOYO.ownerName == vod.ownerId
    }

    @JvmStatic
    fun isEpisodeNotNumbered(vod: Vod): Boolean {
        return vod.episode.isEmpty() || "0" == vod.episode
    }

    @JvmStatic
    fun getCategoriesString(vod: Vod): String {
        return fromArrayToFormattedString(vod.translatedCategories)
    }

    @JvmStatic
    fun getSubtitleString(vod: Vod): String {
        return fromArrayToFormattedString(vod.subtitles)
    }

    @JvmStatic
    fun getMovieStatsType(movie: Vod): String {
        return when {
            // Catchup is checked first, so a catchup with episode fields still reports "c".
            movie.type == VodType.Catchup -> "c"
            isEpisode(movie) -> "e"
            else -> "m"
        }
    }

    @JvmStatic
    fun isCatchup(vod: Vod): Boolean {
        return vod.type == VodType.Catchup
    }

    @JvmStatic
    fun isLand(vod: Vod): Boolean {
        return vod.ownerId.contains(SpecificOwners.ANTENA.ownerName) || vod.ownerId.contains(SpecificOwners.KOOLNET.ownerName) || isCatchup(
            vod
        )
    }

    private fun getBestDeal(deals: List<Deal>): Deal? {
        if (deals.isNotEmpty()) {
            var current: Deal? = null
            for (deal in deals) {
                val now = System.currentTimeMillis()
                // A deal is active once started and until its end time; an endTime of 0 means it
                // has no end.
                val match = deal.startTime <= now && (deal.endTime == 0.toLong() || now < deal.endTime)
                if ("HD" == deal.name && match) {
                    // An active HD deal wins at once; otherwise the last active SD deal is kept,
                    // and if neither exists the first deal is returned even when inactive.
                    return deal
                }
                if ("SD" == deal.name && match) {
                    current = deal
                }
            }
            return current ?: deals[0]
        }
        return null
    }

    @JvmStatic
    fun getBestDealName(deals: List<Deal>): String? {
        val deal = getBestDeal(deals)
        // A deal with an empty name is reported as null, the same as having no deal.
        if (deal?.name?.isNotEmpty() == true) {
            return deal.name
        }
        return null
    }

    @JvmStatic
    fun translateCountries(vod: Vod) {
        // Each code is used as a region in a locale with no language, and its country name is
        // taken in the default display locale.
        vod.translatedCountries = vod.countries.map { Locale("", it).displayCountry }.toTypedArray()
    }

    @JvmStatic
    fun getUrlToImageForOwner(ownerId: String, imageWhiteBackground: Boolean, dp: ServiceComponent): String? = getUrlToImageForOwner(ownerId, imageWhiteBackground, false, dp)

    @JvmStatic
    fun getUrlToWhiteImageForOwner(ownerId: String, dp: ServiceComponent): String? = getUrlToImageForOwner(ownerId, false, true, dp)

    private fun getUrlToImageForOwner(ownerId: String, imageWhiteBackground: Boolean, imageWhite: Boolean, dp: ServiceComponent): String? {
        if (ownerId.isNotEmpty()) {
            val catalogUrl = dp.getServiceProvider().baseUrl
            if (!catalogUrl.isNullOrBlank()) {
                val ownerName = Uri.encode(ownerId)
                // imageWhiteBackground takes precedence over imageWhite; "%1s" with 220 produces
                // "_w220.png".
                val imageScale: String = when {
                    imageWhiteBackground -> String.format("_w%1s.png", 220)
                    imageWhite -> "_white.png"
                    else -> ".png"
                }
                // Adds a slash only when the base URL lacks one; the result is null when ownerId
                // is empty or the base URL is blank.
                return catalogUrl + (if (catalogUrl.endsWith("/")) "" else "/") + "mmchan/partners/" + ownerName + imageScale
            }
        }
        return null
    }

    @JvmStatic
    fun sortEpisodes(mDataList: MutableList<Vod>) {
        // Only the first element decides: if it is unnumbered or owned by KOOLNET, the list is
        // sorted newest air date first, otherwise by ascending episode number, in place.
        if (mDataList.isNotEmpty() && (isEpisodeNotNumbered(mDataList[0]) || mDataList[0].ownerId == SpecificOwners.KOOLNET.ownerName)) {
            Collections.sort(mDataList, dateComparator)
        } else {
            Collections.sort(mDataList, episodeNumComparator)
        }
    }
}
