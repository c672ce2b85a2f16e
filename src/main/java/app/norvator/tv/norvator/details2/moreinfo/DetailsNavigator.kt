/*
 * Declares how the details screen opens a Vod, a Program, a VodQuery or a String, and how it
 * signals completion.
 */
package app.norvator.tv.norvator.details2.moreinfo

import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodQuery

interface DetailsNavigator {

    interface CompletionCallback {
        fun onComplete()
    }

    interface Opener {
        fun open(vod: Vod)
        fun open(program: Program)
        fun open(query: VodQuery)
        fun open(vod: String)
    }

    /**
     * DetailsPresenter puts its more-information and branding parcelables into a Bundle under
     * these keys.
     */
    companion object ExtraKeys {
        val MORE_INFORMATION_EXTRA = "MoreInformationExtra"
        val BRANDING_EXTRA = "BrandingExtra"
    }
}
