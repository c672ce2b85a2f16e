/*
 * Binds one EPG item to a row whose root view must be an EpgSliderItemView, switching on both
 * channel icon and program image.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.view.View

class EpgSliderItemViewHolder(itemView: View) : EpgSliderBaseViewHolder(itemView) {
    private val view: EpgSliderItemView = itemView as EpgSliderItemView

    fun bindDataModel(epgSliderItemModel: EpgChannelItem) {
        view.setDataModel(epgSliderItemModel.apply {
            shouldShowChannelIcon = true
            shouldShowProgramImage = true
        })
    }
}
