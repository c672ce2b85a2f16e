/*
 * Builds display values for video-on-demand items: translated genre names, a promo, new or old
 * label, sized poster and landscape image URLs, and a price string from a cent amount. It also
 * assembles the tab list for a set of owners, either one tab per category or a movies tab and a
 * series tab, and hands it over through a callback. The image helpers work on the string only:
 * they replace the last four characters of a valid URL with a size suffix. Partner owners are then
 * routed to a fixed hero image under the service provider's base URL.
 */
package app.norvator.tv.norvator.ds.models.vod

import android.app.Activity
import android.content.Context
import android.webkit.URLUtil

import app.norvator.tv.norvator.common.GenreLocalizer
import app.norvator.tv.norvator.common.ui.ViewUtils
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.category.Category
import app.norvator.tv.norvator.ds.models.feed.Feed
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners
import app.norvator.tv.norvator.tabs.TabsView
import app.norvator.tv.norvator.vod.OwnerLoader
import app.norvator.tv.norvator.vod.VodsView
import app.norvator.tv.norvator.vod.pages.VodActivity

import nl.wellaria.gelsennettv.R

/**
 * Utility methods for using vods in the view layer.
 */
object UViewVod {
	/**
	 * Default rental period.
	 */
	private const val DEF_RENTAL_PERIOD: Int = 24 * 2

	@JvmStatic
	fun translateCategories(context: Context, vod: Vod) {
		// With no categories, translatedCategories keeps whatever value it had before.
		if (vod.categories.isNotEmpty()) {
			vod.translatedCategories = Array(vod.categories.size) { i ->
				GenreLocalizer.translateGenre(context, vod.categories[i])
			}
		}

	}

	@JvmStatic
	fun getMovieLabel(movie: Vod, dp: ServiceComponent) : Int {
		// Zero means no label; otherwise a string resource id. Promo is checked before new and new
		// before old, so a promo item that is also new shows only the promo label.
		var label = 0
		// Catchup and series items never get a label.
		if (movie.type != VodType.Catchup && movie.type != VodType.Series) {
			if (UVod.isPromo(movie)) {
				label = R.string.promo_label_text
			} else if (UVod.isNew(movie, dp)) {
				label = R.string.new_movie_text
			} else if (UVod.isOld(movie, dp)) {
				label = R.string.old_movie_text
			}
		}
		return label
	}

	@JvmStatic
	fun getLandscapeIconUrl(ctx: Context, iconUrl: String, ownerName: String?, dp: ServiceComponent): String {
		var landIconUrl = iconUrl
		if (URLUtil.isValidUrl(landIconUrl)) {
			val res = if (ViewUtils.isTablet(ctx)) "_1280_720" else "_590_337"
			// Assumes a four-character extension such as ".jpg": on a phone, "h/a.png" becomes
			// "h/a_590_337.jpg".
			landIconUrl = "${landIconUrl.substring(0, landIconUrl.length - 4)}$res.jpg"
			// The partner check runs after the suffix, so a matching owner replaces the resized
			// URL completely.
			landIconUrl = getPartnerLandscapeIconUrl(ctx, landIconUrl, ownerName, dp)
		}
		return landIconUrl
	}

	private fun getPartnerLandscapeIconUrl(context: Context, landIconUrl: String, ownerName: String?, dp: ServiceComponent): String {
		var updatedIconUrl = landIconUrl
		val partner_folder = "${dp.getServiceProvider().baseUrl}${if (dp.getServiceProvider().baseUrl.endsWith("/")) "" else "/"}mmchan/partners/"
		val iconSuffix: String = if (ViewUtils.isTablet(context))
			"590_337.jpg"
		else
			"1328_758.jpg"
		// A null owner, or one that is not a listed partner, keeps the URL it was given.
		ownerName?.let { name ->
			updatedIconUrl = when (name) {
				SpecificOwners.ANTENA.ownerName -> "${partner_folder}antenaplay_default_hero_$iconSuffix"
				SpecificOwners.VOYO.ownerName -> "${partner_folder}voyo_default_hero_$iconSuffix"
				else -> landIconUrl
			}
		}
		return updatedIconUrl
	}

	@JvmStatic
	fun getStandardIconUrl(m: Vod): String {
		var iconUrl = m.poster
		// Only portrait, non-catchup posters with a valid URL are resized; the rest are returned
		// unchanged.
		if (!UVod.isLand(m) && m.type != VodType.Catchup && URLUtil.isValidUrl(iconUrl)) {
			iconUrl = "${iconUrl.substring(0, iconUrl.length - 4)}_208_308.jpg"
		}
		return iconUrl
	}

	@JvmStatic
	fun getPriceString(ctx: Context, price: Int): String {
		// The price is in cents: 1205 gives "12.05", 1250 gives "12.50", and 0 gives the free
		// text.
		return if (price != 0) {
			val cents = price % 100
			val dollars = price / 100
			ctx.getString(R.string.vod_movie_price,
					if (cents < 10) "$dollars.0$cents" else "$dollars.$cents")
		} else {
			ctx.getString(R.string.free)
		}
	}

	@JvmStatic
	fun addTabsByOwners(mOwnersPresenter: OwnerLoader, owners: List<Owner>, activity: Activity,
                        feed: Feed?, callback: ValueListener<List<TabsView.TabItem>>) {
		val tabs = ArrayList<TabsView.TabItem>()
		// an owner with flag 32 set gives tabs per category, otherwise tabs per content kind
		val o  = owners.firstOrNull { (32L.and(it.flags)) != 0L }
		if (o != null) {
			mOwnersPresenter.loadCategories(owners, object : ValueListener<List<Category>> {
				override fun give(result: List<Category>) {
					// Categories with no series, episodes or videos get no tab.
					result.filter { it.seriesCount > 0 || it.episodesCount > 0 || it.videosCount > 0 }
							.forEach { addCategoryTab(activity, it, tabs) }
					// The callback runs once, after the categories load, and not before this
					// method returns.
					callback.give(tabs)
				}
			})
		} else {
			// Bit 1 of the combined flags adds movies and bit 2 adds series, in that order; with
			// neither bit set the callback gets an empty list.
			mOwnersPresenter.flagsFor(owners, feed).subscribe {
				if ((it and 1) != 0) {
					addMovieTab(activity, tabs)
				}
				if ((it and 2) != 0) {
					addSeriesTab(activity, tabs)
				}
				callback.give(tabs)
			}
		}
	}

    private fun addCategoryTab(activity: Activity, category: Category, list: ArrayList<TabsView.TabItem>) {
		// Each tab starts from the activity's intent extras, then sets the content kind and
		// category name the tab view reads.
		val args = activity.intent.extras
		args.putSerializable("VodActivity.extra_tab_type", if (category.isSeriesCategory) VodActivity.ContentKind.SERIES else VodActivity.ContentKind.MOVIES)
		args.putSerializable("VodActivity.extra_category_name", category.name)
        val tab = TabsView.TabItem(category.name, VodsView::class.java, args)
        list.add(tab)
    }

	private fun addSeriesTab(activity: Activity, list: ArrayList<TabsView.TabItem>) {
		val args = activity.intent.extras
		args.putSerializable("VodActivity.extra_tab_type", VodActivity.ContentKind.SERIES)
		val tab = TabsView.TabItem(activity.getString(R.string.series), VodsView::class.java, args)
		list.add(tab)
	}

	private fun addMovieTab(activity: Activity, list: ArrayList<TabsView.TabItem>) {
		val args = activity.intent.extras
		args.putSerializable("VodActivity.extra_tab_type", VodActivity.ContentKind.MOVIES)
		val tab = TabsView.TabItem(activity.getString(R.string.movies), VodsView::class.java, args)
		list.add(tab)
	}
}
