/*
 * Declares the data-usage presenter, which exposes the mobile-data flag and the chosen quality,
 * and the view callbacks for changes to either.
 */
package app.norvator.tv.norvator.mobile_data_usage

class DataUsageContract {

    interface Presenter {

        val isMobileDataEnabled: Boolean

        fun setMobileDataEnabled(mobileData: Boolean)

        fun onCheck(quality: Int)

        val quality: Int

    }

    interface View {

        fun showMobileDataState(capability: Boolean)

        fun showQualityChanged()

    }

}
