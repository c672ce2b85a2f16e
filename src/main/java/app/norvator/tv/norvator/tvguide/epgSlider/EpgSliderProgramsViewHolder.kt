/*
 * Fills a slider row's past, current and next slots, each found by id inside the row's view.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.view.View

import nl.wellaria.gelsennettv.R

class EpgSliderProgramsViewHolder(itemView: View) : EpgSliderBaseViewHolder(itemView) {
    fun bindProgramModels(pastProgramModel: EpgChannelItem, currentProgramModel: EpgChannelItem, nextProgramModel: EpgChannelItem) {
        // Flags are set on the passed models themselves: current shows its program image, past its
        // channel icon, and next is passed on as given.
        itemView.findViewById<EpgSliderItemView>(R.id.current_program)
            .setDataModel(currentProgramModel.apply { shouldShowProgramImage = true })
        itemView.findViewById<EpgSliderItemView>(R.id.past_program)
            .setDataModel(pastProgramModel.apply { shouldShowChannelIcon = true })
        itemView.findViewById<EpgSliderItemView>(R.id.next_program)
            .setDataModel(nextProgramModel)
    }
}
