/*
 * Turns a positional JSON array into an Epg. Element 0 holds an info object and the raw channel
 * list, element 2 the language, and elements 1 and 3 to 6 hold bitmask arrays. deserialize reads
 * the header fields, then deserializeChannelsList parses the channels with Gson, sets each
 * channel's flags from the bit that matches its list position, and drops channels that
 * filterChannel rejects. Elements 5 and 6 may be absent or malformed through getOrElseEmpty, while
 * absent earlier elements make indexing throw.
 */
package app.norvator.tv.norvator.ds.models.channel

import android.util.Log
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.UChannel.buildChannelIconUrl
import app.norvator.tv.norvator.ds.models.channel.UChannel.hasTvEverywhereOffer
import app.norvator.tv.norvator.ds.models.channel.UChannel.isPinProtected
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class EpgDeserializer(val dp: ServiceComponent) : JsonDeserializer<Epg> {
    override fun deserialize(
        jsonElement: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Epg {
        val data = jsonElement.asJsonArray
        val info = data[0].asJsonArray[0].asJsonObject

        return Epg().apply {
            chanGen = info["chanGen"].asLong
            // A missing di key yields an empty URL rather than an error.
            diUrl = if (info.has("di")) { info["di"].asString } else { "" }
            lang = data[2].asString
            channels = deserializeChannelsList(data)
        }
    }

    @Suppress("SameParameterValue")
    private fun getOrElseEmpty(data: JsonArray, index: Int): JsonArray {
        try {
            // Falls back to an empty array when the index is past the end or the element is not an
            // array, so parseFlags then returns 0 for every channel.
            return if (data.size() - 1 >= index) data[index].asJsonArray else JsonArray()
        } catch (e: IllegalStateException) {
            Log.d("Parse JsonArray error: $data", e.message)
            return JsonArray()
        }
    }

    private fun deserializeChannelsList(data: JsonArray): List<Channel> {
        hasTvEverywhereOffer(dp)
        val chList = data[0].asJsonArray[1].asJsonArray
        val subscribeLive = data[1].asJsonArray
        val avSetup = data[3].asJsonArray
        val communityLevel = data[4].asJsonArray
        val contentProviderFlags = getOrElseEmpty(data, 5)
        val ch = getOrElseEmpty(data, 6)
        val sc = avSetup[0].asJsonArray
        val scr = avSetup[1].asJsonArray
        val vc = avSetup[2].asJsonArray
        val vcr = avSetup[3].asJsonArray
        val pix = getOrElseEmpty(contentProviderFlags, 0)
        val mdfa = getOrElseEmpty(ch, 0)
        val scssl = communityLevel[1].asJsonArray
        val scssr = communityLevel[2].asJsonArray
        val sccs = communityLevel[3].asJsonArray

        val listType = object : TypeToken<List<Channel>>() {}.type
        val channels = Gson().fromJson<List<Channel>>(chList.toString(), listType)
        for (channel in channels) {
            // The channel's position in the parsed list is its bit index in every mask array.
            val index = channels.indexOf(channel)
            // Example: index 37 gives element 1 (37 shr 5) and bit 5 (37 and 31).
            val shr = index shr 5
            val shl = index and 0x1f
            // Unlike parseFlags, this lookup has no size check, so subscribeLive must cover every
            // channel; a non-empty url counts as a stream even when the bit is clear.
            val hasStream = (subscribeLive[shr].asLong and (1L shl shl) > 0 || channel.url.isNotEmpty())
            val canUserPlayItByEpg = parseFlags(sc, index, shl)
            channel.canUserPlayIt = hasStream && canUserPlayItByEpg != 0L
            // Stores the masked value (for bit 5 that is 32), not 0 or 1.
            channel.subscribeLive = canUserPlayItByEpg
            channel.hasStream = hasStream
            channel.subscribeReplay = parseFlags(scr, index, shl)
            channel.npvrOffer = parseFlags(vc, index, shl)
            channel.subscribeRestart = parseFlags(vcr, index, shl)
            channel.isMobileDataAllowedInOffer = parseFlags(mdfa, index, shl) > 0
            channel.isReplayOnCommunityLevel = parseFlags(scssl, index, shl) > 0
            channel.isNpvrOnCommunityLevel = parseFlags(scssr, index, shl) > 0
            channel.isRestartOnCommunityLevel = parseFlags(sccs, index, shl) > 0
            channel.availablePickMix = parseFlags(pix, index, shl) > 0

            channel.iconUrl = buildChannelIconUrl(this.dp.getServiceProvider().baseUrl, channel.title)
        }

        // Filtering runs only after every channel's fields are set, and yields a new list.
        return channels.filter { channel ->
            filterChannel(channel)
        }
    }

    private fun filterChannel(channel: Channel): Boolean {
        // Keeps a channel only if bits 0x80 and 0x10 are both clear and it is either not PIN
        // protected or the adult EPG feature is on; flags 0x90 are dropped.
        return (channel.flags.toInt() and 0x80 == 0) && (channel.flags.toInt() and 0x10 == 0) && (isPinProtected(channel.flags).not() || dp.getFlavorConstants().isFeatureAdultEpg)
    }

    // Each array element packs the bits of 32 channels: index shr 5 picks the element, shl the bit.
    private fun parseFlags(arr: JsonArray, index: Int, shl: Int): Long {
        // A mask array too short for this index counts as unset.
        return if (arr.size() > index shr 5) arr[index shr 5].asLong and (1L shl shl) else 0L
    }
}
