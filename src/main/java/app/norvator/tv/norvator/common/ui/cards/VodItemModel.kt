/*
 * Turns a Vod into the display state of one card: bind records selection, joins categories into
 * the second title, then builds the title, the image observables and the badge flags in that
 * order, returning the same instance. All image and badge values live in the shared imageVm, so a
 * model can be rebound to another item and each value is overwritten.
 */
package app.norvator.tv.norvator.common.ui.cards

import android.content.Context
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.details2.observables.DetailsObservables
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.ds.common2.DisplayUtils
import app.norvator.tv.norvator.network.DefaultDrawables
import nl.wellaria.gelsennettv.R

open class VodItemModel {
    /**
     * Filled by updateImages and updateBadges; created once per model and kept across binds, so
     * views observing it follow each rebind.
     */
    val imageVm = DetailsObservables()
    var selected: Boolean = false
        private set
    var title = ""
        private set
    var secondTitle = ""
        private set

    fun bind(context: Context, vod: Vod, skipOwnerImage: Boolean, isSelected: Boolean): VodItemModel {
        selected = isSelected
        // With no categories, secondTitle is cleared.
        if (vod.translatedCategories.isNotEmpty()) {
            // joinToString uses its default comma-and-space separator, so categories Drama and
            // Crime give "Drama, Crime".
            secondTitle = vod.translatedCategories.joinToString()
        } else {
            secondTitle = ""
        }

        updateTitle(context, vod)
        updateImages(context, vod, skipOwnerImage)
        updateBadges(vod)
        return this
    }

    // Episodes are prefixed with their air date, or with season and episode numbers when both are numeric.
    private fun updateTitle(context: Context, vod: Vod) {
        val tag = if (UVod.isEpisode(vod)) {
            if (UVod.isEpisodeNotNumbered(vod)) {
                DisplayUtils.formatTimestamp(vod.airDate) + " "
            } else {
                val seasonId = vod.seasonId
                val episodeId = vod.episode
                // Both ids must be all digits: season "2" and episode "5" give season_short + "2 "
                // + episode_short + "5 ", while "2a" or an empty id yields no prefix.
                if (seasonId.matches("\\d+".toRegex()) && episodeId.matches("\\d+".toRegex())) {
                    context.getString(R.string.season_short) + seasonId + " " + context.getString(R.string.episode_short) + episodeId + " "
                } else {
                    ""
                }
            }
        } else {
            ""
        }
        // The prefix goes through fromHtml together with the title, so markup in either is
        // rendered to plain text before being stored.
        title = DisplayUtils.fromHtml(tag + vod.title).toString()
    }

    private fun updateImages(context: Context, vod: Vod, skipOwnerImage: Boolean) {
        val data = ExApplication.getDataManager()

        // Owner images are set only for a non-empty ownerId that isn't skipped. Otherwise title
        // and icon on imageVm are cleared, so a reused model shows no earlier item's owner.
        if (vod.ownerId.isNotEmpty() && !skipOwnerImage) {
            val ownerId = vod.ownerId
            imageVm.title.set(UVod.getUrlToImageForOwner(ownerId, false, data))
            imageVm.icon.set(DefaultDrawables.getDefaultOwnerIcon(context))
        } else {
            imageVm.title.set(null)
            imageVm.icon.set(null)
        }
        imageVm.subtitleIcon.set(
                if (UVod.isLand(vod)) DefaultDrawables.getDefaultProgramPoster(context) else DefaultDrawables.getDefaultVodPoster(context))
        imageVm.subtitle.set(UViewVod.getStandardIconUrl(vod))
        imageVm.position.set(UViewVod.getMovieLabel(vod, data))
        imageVm.ratio.set(ViewUtils.getFloatResource(context, R.dimen.moviePosterAspectRatio))
    }

    /**
     * Public so badges can be refreshed from a changed Vod without redoing title and images.
     * Primary shows when the item is watchable, has a nonzero availableTill or is a series;
     * secondary shows only for TVod.
     */
    fun updateBadges(vod: Vod) {
        imageVm.primaryVisible.set(vod.canWatch || vod.availableTill != 0L || vod.type == VodType.Series)
        imageVm.secondaryVisible.set(vod.type == VodType.TVod)
    }
}
