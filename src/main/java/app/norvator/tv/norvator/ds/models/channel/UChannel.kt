/*
 * Static helpers, callable from Java through @JvmStatic, that decode packed station ids and test
 * channel bit flags and subscription counters to decide what a channel allows. They also build
 * image and icon URLs. Channel filters compare decoded station ids, so programs, recordings and
 * series recordings can be matched to their channel. Several checks combine a channel flag with
 * community-level switches, subscription counts or ServiceComponent settings. The URL builders
 * read the provider base URL, device id and app name from that component.
 */
package app.norvator.tv.norvator.ds.models.channel

import android.content.Context
import android.net.Uri
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.common2.CollectionFilters
import app.norvator.tv.norvator.ds.common2.DisplayUtils
import app.norvator.tv.norvator.ds.device.DeviceUtils
import app.norvator.tv.norvator.ds.api.ServiceComponent
import java.util.Random

object UChannel {

    @JvmStatic
    fun stationIdFromLangStationId(lsid: Long): Int {
        // A packed id keeps the station in bits 6 to 21, while plain ids pass through unchanged;
        // for example (1 shl 22) + (100 shl 6) = 4200704, and 4200704 shr 6 = 65636, masked with
        // 0xFFFF gives station 100.
        return if (!isLangStation(lsid)) {
            lsid.toInt()
        } else (lsid shr 6).toInt() and 0xFFFF
    }

    @JvmStatic
    fun isLangStation(lsid: Long): Boolean {
        // Values of 4194304 (2^22) or more count as packed; zero, small ids and negatives such as
        // -1 do not, since shifting a negative Long right keeps it negative.
        return lsid shr 22 > 0
    }

    @JvmStatic
    fun getChannelFilter(stationId: Long): CollectionFilters.Predicate<Channel> {
        return object : CollectionFilters.Predicate<Channel> {
            override fun match(obj: Channel): Boolean {
                // Both sides reduce to an Int station id, so packed and plain ids of the same
                // station match.
                return stationIdFromLangStationId(obj.langStationId) == stationId.toInt()
            }
        }
    }

    @JvmStatic
    fun getChannelFilter(program: Program): CollectionFilters.Predicate<Channel> {
        return getChannelFilter(program.stationId)
    }

    @JvmStatic
    fun getChannelFilter(seriesRecording: SeriesRecording): CollectionFilters.Predicate<Channel> {
        return getChannelFilter(seriesRecording.stationId)
    }

    @JvmStatic
    fun getChannelFilter(recording: Recording): CollectionFilters.Predicate<Channel> {
        // The recording's id may be packed, so it is decoded here, and the filter then decodes
        // each channel's id as well.
        return getChannelFilter(stationIdFromLangStationId(recording.langStationId).toLong())
    }

    /**
     * @return true if a PIN code is needed for playing this channel
     */
    @JvmStatic
    fun isPinProtected(flags: Long): Boolean {
        return flags and (1L shl 8) != 0L
    }

    @JvmStatic
    fun canNotBeCasted(flags: Long): Boolean {
        return flags and (1L shl 14) != 0L
    }

    /**
     * @return true if npvr is enabled on community level and the channel has the recordable flag
     */
    @JvmStatic
    fun isRecordable(channel: Channel): Boolean {
        return channel.isNpvrOnCommunityLevel && channel.flags and 2 != 0L
    }

    @JvmStatic
    fun isReplayable(channel: Channel, dp: ServiceComponent): Boolean {
        // Bit 11 must be set; a PIN-protected channel counts as replayable only when the flavor
        // has parental control switched off.
        return channel.isReplayOnCommunityLevel && channel.flags and 0x800 != 0L &&
                (!isPinProtected(channel.flags) || !dp.flavorConstants.isFeatureParentalControl)
    }

    @JvmStatic
    fun isRestartable(channel: Channel): Boolean {
        // Needs a positive restart subscription, the community-level switch and bit 9 all at once.
        return isRestartAllowed(channel) && channel.isRestartOnCommunityLevel && channel.flags and 0x200 != 0L
    }

    @JvmStatic
    fun isExternal(flags: Long): Boolean {
        // -1 has every bit set, so it is excluded explicitly rather than read as external.
        return flags != -1L && flags and 8 != 0L
    }

    @JvmStatic
    fun canPlayOnUntrustedDevices(flags: Long): Boolean {
        return flags and (1L shl 17) != 0L
    }

    /**
     * @return return true if we can make ff for recordings of this channel
     */
    @JvmStatic
    fun canRecordFF(flags: Long): Boolean {
        // The bit acts as a ban, so a clear bit 19 allows fast-forward; replay and restart use
        // bits 20 and 21 the same way.
        return flags and (1L shl 19) == 0L
    }

    /**
     * @return return true if we can make ff for replays of this channel
     */
    @JvmStatic
    fun canReplayFF(flags: Long): Boolean {
        return flags and (1L shl 20) == 0L
    }

    /**
     * @return return true if we can make ff for restarts of this channel
     */
    @JvmStatic
    fun canRestartFF(flags: Long): Boolean {
        return flags and (1L shl 21) == 0L
    }

    @JvmStatic
    fun canUserPlayIt(ch: Channel?): Boolean {
        return ch != null && ch.canUserPlayIt
    }

    @JvmStatic
    fun doesHaveStream(ch: Channel?): Boolean {
        return ch != null && ch.hasStream
    }

    /**
     * @return true if the channel is available for recording
     */
    @JvmStatic
    fun isRecordingAllowed(channel: Channel): Boolean {
        return channel.npvrOffer > 0
    }

    /**
     * @return true if the channel is available for replay
     */
    @JvmStatic
    fun isReplayAllowed(channel: Channel): Boolean {
        return channel.subscribeReplay > 0
    }

    /**
     * @return true if the channel is available for restart
     */
    @JvmStatic
    fun isRestartAllowed(channel: Channel): Boolean {
        return channel.subscribeRestart > 0
    }

    /**
     * @return true if the channel is available for playing
     */
    @JvmStatic
    fun isInUserOffer(ch: Channel): Boolean {
        return ch.subscribeLive > 0
    }

    /**
     * Get formatted string of channel ids, separated by '!'
     */
    @JvmStatic
    fun getChannelIds(channels: List<Channel>): String {
        val sb = StringBuilder()
        for (ch in channels) {
            val id = ch.langStationId.toString() + ""
            // The -1 placeholder id is skipped; for ids 12, -1 and 34 the builder holds "12!34!"
            // before the trailing mark is removed.
            if (!id.isEmpty() && id != "-1") {
                sb.append("$id!")
            }
        }
        if (sb.isEmpty()) {
            return ""
        }
        // remove last redundant exclamation mark
        sb.deleteCharAt(sb.length - 1)
        return sb.toString()
    }

    @JvmStatic
    fun getNumberComparator(): Comparator<in Channel> {
        return Comparator { channel1, channel2 -> channel1.number.compareTo(channel2.number) }
    }

    @JvmStatic
    fun getLiveSnapUrl(channel: Channel?, isLow: Boolean, dp: ServiceComponent): String? {
        // A null channel yields an empty string, while a PIN-protected channel yields null through
        // urlIsAdult; an isLow of true picks the variant with s=l.
        return if (channel == null) {
            ""
        } else urlIsAdult(isPinProtected(channel.flags.toInt().toLong()), if (isLow) {
            getLiveImageUrlHighQuality(channel.langStationId, dp)
        } else {
            getLiveImageUrl(channel.langStationId, dp)
        })
    }

    @JvmStatic
    fun getLiveImageUrl(stationId: Long, dp: ServiceComponent): String {
        // The base URL is joined to capi.aspx directly, without a separator, and the device id and
        // app name are added as query parameters.
        return "%1\$scapi.aspx?z=dynurl&sid=%2\$s&u=%3\$s&a=%4\$s&cw=267".format(dp.getServiceProvider().getBaseUrl(), stationId, dp.getDeviceIdentity().getDeviceId(), dp.flavorConstants.appName)
    }

    @JvmStatic
    fun getLiveImageUrlHighQuality(stationId: Long, dp: ServiceComponent): String {
        return "%1\$scapi.aspx?z=dynurl&sid=%2\$s&s=l&cw=267".format(dp.getServiceProvider().getBaseUrl(), stationId)
    }

    @JvmStatic
    fun needsExternalApp(channel: Channel): Boolean {
        return !channel.url.isBlank() && (channel.url.startsWith(SpecificOwners.ANTENA.ownerName) || channel.url.startsWith(SpecificOwners.VOYO.ownerName))
    }

    @JvmStatic
    fun shouldEnableChannelOnDataConnection(ctx: Context, flags: Long, mirror: Boolean): Boolean {
        // A mirrored session is judged as if it ran on Wi-Fi only, whatever the real connection
        // is.
        return if (!mirror) {
            shouldEnableChannel(flags, DeviceUtils.isOnMobileData(ctx), DeviceUtils.isOnWifi(ctx), DeviceUtils.isOnEthernet(ctx))
        } else {
            shouldEnableChannel(flags, false, true, false)
        }
    }

    private fun shouldEnableChannel(flags: Long, is3gOn: Boolean, isWifiOn: Boolean, isOnEthernet: Boolean): Boolean {
        // Bit 5 blocks Wi-Fi and bit 6 blocks mobile data, while Ethernet always enables; flags
        // 0x20 on Wi-Fi alone give false.
        return isWifiOn && flags and (1L shl 5) == 0L || is3gOn && flags and (1L shl 6) == 0L || isOnEthernet
    }

    /**
     * @return true if there is TV everywhere offer for the user(current user)
     */
    @JvmStatic
    fun hasTvEverywhereOffer(dP: ServiceComponent): Boolean {
        val frees = dP.appPreferences.getUserOffers()
        val g = dP.getSystemInfo().getTvEverywhereOffers()
        // A zero TV-everywhere mask means no restriction; otherwise one shared offer bit is
        // enough.
        return g == 0L || frees and g != 0L
    }

    /**
     * @return true if user has only free offers
     */
    @JvmStatic
    fun userHasOnlyFreeOffers(dP: ServiceComponent): Boolean {
        val frees = dP.appPreferences.getUserOffers()
        val nonFrees = dP.getSystemInfo().getFreeOffers()
        // True when every offer bit the user has is also in the system's free-offer mask, so a
        // user with no offers also gets true.
        return nonFrees or frees == nonFrees
    }

    @JvmStatic
    fun getRandomChannelName(channels: List<Channel>?): String {
        // An empty or null list gives an empty string rather than an index error, and a new Random
        // is made on each call.
        return if (channels == null || channels.isEmpty()) "" else channels[Random().nextInt(channels.size)].title
    }

    /**
     * Returns url or null if channel is adult
     */
    @JvmStatic
    fun urlIsAdult(isAdult: Boolean, url: String?): String? {
        return if (isAdult) null else url
    }

    @JvmStatic
    fun buildChannelIconUrl(baseUrl: String, channelTitle: String): String {
        val urlChannelIconTitle = Uri.encode(DisplayUtils.sanitizeFileName(channelTitle))
        // A base URL of "a" or "a/" both produce "a/mmchan/channelicons/" followed by the
        // sanitized, percent-encoded title.
        val c = if (baseUrl.endsWith("/")) "" else "/"
        return baseUrl + c + "mmchan/channelicons/" + urlChannelIconTitle
    }
}
