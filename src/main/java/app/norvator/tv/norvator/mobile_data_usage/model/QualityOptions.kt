/*
 * Builds the fixed list of four quality options from the stored quality and flags the one whose
 * type equals it as actual. A stored value that matches none of the four leaves every option
 * unflagged.
 */
package app.norvator.tv.norvator.mobile_data_usage.model

import app.norvator.tv.norvator.ds.api.ServiceComponent
import nl.wellaria.gelsennettv.R

object QualityOptions {

    fun getCurrentQuality(dp: ServiceComponent): Int {
        return dp.appPreferences.getQuality()
    }

    @JvmStatic
    fun buildQualityModels(dp: ServiceComponent): List<RestrictionModel> {
        val list = mutableListOf<RestrictionModel>()
        val actual = getCurrentQuality(dp)

        list.add(RestrictionModel(1000000, R.string.low_quality,
                R.string.low_quality_desc, 1000000 == actual))
        list.add(RestrictionModel(1500000, R.string.average_quality,
                R.string.average_quality_desc, 1500000 == actual))
        list.add(RestrictionModel(3000000, R.string.better_quality,
                R.string.better_quality_desc, 3000000 == actual))
        // The best option uses type 0, so it is actual only when the stored quality is exactly 0.
        list.add(RestrictionModel(0, R.string.best_quality,
                R.string.best_quality_desc, actual == 0))
        return list
    }

    /**
     * title and desc are string resource ids. actual is mutable so the adapter can move the check.
     */
    data class RestrictionModel(val type: Int, val title: Int, val desc: Int, var actual: Boolean)
}
