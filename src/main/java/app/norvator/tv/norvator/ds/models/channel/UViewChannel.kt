/*
 * Builds channel icon URLs by adding a width-specific PNG suffix to an icon base URL.
 */
package app.norvator.tv.norvator.ds.models.channel

object UViewChannel {

    @JvmStatic
    fun getUrlToImageForChannel(channel: Channel?): String {
        return if (channel == null) "" else channel.iconUrl + "_w84.png"
    }

    @JvmStatic
    fun getUrlToImageForChannelLarge(channelIconUrl: String?): String {
        return "${channelIconUrl}_w267.png"
    }


    @JvmStatic
    fun getUrlToImageForChannel(channelIconUrl: String?): String {
        // A null string becomes the text "null" in the template.
        return "${channelIconUrl}_w84.png"
    }

}
