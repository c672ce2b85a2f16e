/*
 * Marks VOD items or channels as favorites through the service APIs, then logs an is_favourite
 * analytics event for each item once the API reply arrives. Every public call first goes through
 * the login gate. The VOD path loads the owner list before calling the VOD API, while the channel
 * path sends channel titles to the program API. Single-item calls wrap the item in a list and
 * reuse the list path, and both paths emit the API result unchanged.
 */
package app.norvator.tv.norvator.ds.common2

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.ds.navigation.AppNavigator

import io.reactivex.functions.Function
import io.reactivex.Observable

object FavoritesUtil {

    @JvmField
    var favoritesChangedAction = "favoritesChanged"

    @JvmStatic
    fun setVodFavorite(
        dp: ServiceComponent,
        isFavorite: Boolean,
        movie: Vod
    ): Observable<List<Vod>> {
        return setVodFavorites(dp, isFavorite, listOf(movie))
    }

    @JvmStatic
    fun setVodFavorites(
        dp: ServiceComponent,
        isFavorite: Boolean,
        favMovies: List<Vod>
    ): Observable<List<Vod>> {
        // Without a login this returns Observable.empty() and makes no API call and no local flag update.
        return if (!dp.getLoginGate().ensureLoggedIn()) {
            Observable.empty()
        } else dp.getVodApi().owners.flatMap(object : Function<List<Owner>, Observable<List<Vod>>> {
            override fun apply(owners: List<Owner>): Observable<List<Vod>> {
                return dp.getVodApi().getFavoriteVods(favMovies, isFavorite, owners)
            }
        }).map(object : Function<List<Vod>, List<Vod>> {
            override fun apply(vods: List<Vod>): List<Vod> {
                // Logging runs inside map, so it happens once per emitted reply and only when the
                // API emits; an error, or completion without a value, logs nothing.
                updateVodFavorites(favMovies, isFavorite, dp)
                return vods
            }
        })
    }

    @JvmStatic
    fun setChannelFavorite(
        dp: ServiceComponent,
        isFavorite: Boolean,
        channel: Channel
    ): Observable<List<String>> {
        return setChannelFavorites(dp, isFavorite, listOf(channel))
    }

    @JvmStatic
    fun setChannelFavorites(
        dp: ServiceComponent,
        isFavorite: Boolean,
        channels: List<Channel>
    ): Observable<List<String>> {
        // The program API identifies channels only by their titles, and the strings it returns are
        // passed on unchanged.
        return if (!dp.getLoginGate().ensureLoggedIn()) {
            Observable.empty()
        } else dp.getProgramApi()
            .getStringsFlag(channels.map { it.title }, isFavorite)
            .map(object : Function<List<String>, List<String>> {
                override fun apply(fav: List<String>): List<String> {
                    updateChannelFavorites(isFavorite, channels, dp)
                    return fav
                }
            })
    }

    private fun updateVodFavorites(list: List<Vod>, isFavorite: Boolean, dp: ServiceComponent) {
        list.map { vod ->
            var type = AppNavigator.ContentType.MOVIE
            if (UVod.isEpisode(vod) || vod.type == VodType.Series) {
                type = AppNavigator.ContentType.SERIES
            }
            if (vod.type == VodType.Catchup) {
                type = AppNavigator.ContentType.CATCHUP
            }
            dp.getAnalyticsAgent().logIsFavourite(
                type, vod.id,
                isFavorite
            )
        }
    }

    private fun updateChannelFavorites(
        isFavorite: Boolean,
        channels: List<Channel>,
        dp: ServiceComponent
    ) {
        // The is_favourite event's content_id is the station id as a string, taken from
        // langStationId.
        channels.map { channel ->
            "" + UChannel.stationIdFromLangStationId(channel.langStationId)
        }.forEach {
            dp.getAnalyticsAgent().logIsFavourite(
                AppNavigator.ContentType.CHANNEL,
                it,
                isFavorite
            )
        }
    }
}
