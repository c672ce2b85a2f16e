package app.norvator.tv.norvator.tvguide.epgSlider

import app.norvator.tv.norvator.ds.models.channel.Channel

/**
 * Channel row of the EPG slider together with its loading state.
 */
data class EpgSliderChannel(val channel: Channel, var isLoaded: Boolean)
