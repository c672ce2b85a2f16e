/*
 * Fills a details screen for one Vod. showVod decides whether season data must be fetched first;
 * bindVod then fills the header, builds the more-information bundle and binds the action row. The
 * seasons field is shared state: it feeds the series subtitle and the rating bar's last argument,
 * so it is set before binding. Toggling a favorite and rating go through dataRepository and need a
 * logged-in user, and the fetch and favorite streams are composed with bindUntilEnd.
 */
package app.norvator.tv.norvator.details2.moreinfo

import android.os.Bundle
import android.support.v4.util.Pair
import android.view.MotionEvent
import android.view.View
import android.widget.RatingBar
import app.norvator.tv.norvator.details2.DetailsLabels
import app.norvator.tv.norvator.details2.viewmodels.MoreInformationViewModel
import app.norvator.tv.norvator.details2.views.TitleContainerView
import app.norvator.tv.norvator.details2.views.VodActionsView
import app.norvator.tv.norvator.ds.api.LoginGate
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.ds.common2.FavoritesUtil
import app.norvator.tv.norvator.vod.RentController
import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class DetailsPresenter(
        view: DetailsActions.DetailsCallbacks,
        actionView: VodActionsView,
        detailsBrandingsettingsVM: BrandingSettings,
        titleView: TitleContainerView,
        dp: ServiceComponent,
        res: DetailsLabels,
        private val rentManager: RentController,
        private val permissionManager: LoginGate,
        onEnd: Maybe<Boolean>
) : BaseDetailsPresenter(view, actionView, detailsBrandingsettingsVM, titleView, dp, res, onEnd) {

    /**
     * Null until set or fetched; an episode is not ready to bind while it is null.
     */
    private var seasons: List<Pair<String, String>>? = null

    fun setSeasons(seasons: List<Pair<String, String>>?) {
        this.seasons = seasons
    }

    /**
     * A series always refetches; an episode refetches only while seasons is null; other types bind
     * at once. For example, an episode whose seasons are already set binds synchronously.
     * onStateChanged(false) runs right away in both branches, even when binding waits on the
     * fetch.
     */
    fun showVod(vod: Vod, trailerVote: Double?, userVote: Double?, isFavorite: Boolean) {
        if (vod.type == VodType.Series || !isSeasonDataReady(vod)) {
            loadSeasons(vod, trailerVote, userVote, isFavorite)
        } else {
            bindVod(vod, trailerVote, userVote, isFavorite)
        }
        callbacks.onStateChanged(false)
    }

    private fun isSeasonDataReady(vod: Vod) = !UVod.isEpisode(vod) || seasons != null

    private fun loadSeasons(vod: Vod, trailerVote: Double?, userVote: Double?, isFavorite: Boolean) {
        // Binding runs in the subscriber, so nothing is bound until the seasons arrive, and each
        // emission rebinds the whole screen.
        fetchSeasons(vod).subscribe { seasons ->
            setSeasons(seasons)
            bindVod(vod, trailerVote, userVote, isFavorite)
        }
    }

    private fun fetchSeasons(vod: Vod): Observable<List<Pair<String, String>>> {
        // A series is looked up by its own id and an episode by its seriesId, both under the Vod's
        // ownerId.
        val vodId = if (vod.type == VodType.Series) vod.id else vod.seriesId
        return dataRepository.vodApi.getSeasons(vod.ownerId, vodId).compose(ObservableTransformer<List<Pair<String, String>>, List<Pair<String, String>>> { bindUntilEnd(it) })
    }

    /**
     * bindActions runs last, so the rating bar reads the seasons field as it is after any fetch.
     */
    private fun bindVod(vod: Vod, trailerVote: Double?, userVote: Double?, isFavorite: Boolean) {
        bindInfo(vod)
        openMoreInformation(vod)
        bindActions(vod, trailerVote, userVote, isFavorite)
    }

    fun bindInfo(vod: Vod) {
        // Clearing first keeps values from an earlier Vod off the screen when it is rebound.
        headerView.clearFields()
        headerView.setPromoLabel(contentLoader.getMovieLabelRes(vod))
        headerView.setBadgeText(vod.title, branding.titleColorDef(), contentLoader.getMinimumAgeRes(vod.minimumAge))
        headerView.setSummary(vod.description, branding.descriptionColorDef(), branding.ellipsizeDescColorDef())
        headerView.setSecondaryInfo(buildSubtitle(vod), branding.subtitleColorDef())
        headerView.setGenres(vod.translatedCategories.joinToString(), branding.genresDetailsColorDef())

        if (UVod.isPromo(vod)) {
            headerView.showPrices(vod.regularPrice, vod.price)
        }
    }

    private fun buildSubtitle(vod: Vod): String {
        // A series shows the count of its season pairs, an episode shows a season/episode label,
        // and any other type shows the general subtitle.
        return if (vod.type == VodType.Series || UVod.isEpisode(vod)) {
            if (vod.type == VodType.Series) contentLoader.formatPairCount(seasons) else contentLoader.getSeasonEpisodeLabel(vod)
        } else {
            contentLoader.getVodSubtitle(vod)
        }
    }

    private fun openMoreInformation(vod: Vod) {
        val extraInfo = MoreInformationViewModel().apply { setVod(vod) }
        val args = Bundle().apply {
            putParcelable(DetailsNavigator.MORE_INFORMATION_EXTRA, extraInfo)
            putParcelable(DetailsNavigator.BRANDING_EXTRA, branding)
        }
        headerView.showMoreInfo(args, branding.ellipsizeDescColorDef())
    }

    fun bindActions(vod: Vod, trailerVote: Double?, userVote: Double?, isFavorite: Boolean) {
        val noTrailerText = contentLoader.getTrailerLabel(vod)
        // If the Vod has no trailer URL this stays null, but the icon button is still added.
        var onTrailerPressed: Runnable? = null

        if (vod.hasTrailerUrl) {
            onTrailerPressed = Runnable { callbacks.onVodSelected(vod) }
        }

        var buttonLabel: String? = null
        var buttonListener: Runnable? = null

        // The primary button gets an action only for a non-series Vod that cannot be watched and
        // whose availableTill is not positive. A TVod rents its first deal; other types show a
        // subscribe label that closes the details. In every other case the label and listener are
        // passed as null.
        if (!vod.canWatch && vod.availableTill <= 0 && vod.type != VodType.Series) {
            if (vod.type == VodType.TVod) {
                buttonLabel = contentLoader.getRentPriceLabel(vod)
                buttonListener = Runnable { rentManager.onRentClicked(vod, vod.deals[0].name, false) }
            } else {
                buttonLabel = contentLoader.getSubscribeToWatchLabel()
                buttonListener = Runnable { callbacks.onClosed() }
            }
        }
        detailsView.addButton(buttonLabel, buttonListener, branding.buttonPrimaryBackgroundColorDef())
        detailsView.addIconButton(noTrailerText, onTrailerPressed, branding.buttonSecondaryBackgroundColorDef(), branding.buttonSecondaryShapeColorDef())
        detailsView.setIsRatingAvailable(true)
        detailsView.showVodActions(vod, dataRepository, branding.seriesHeaderSelectorColorDef())
        detailsView.setFavorite(isFavorite, favoriteCompletable(vod))
        // Only changes made by the user send a rating: 3.5 sends 7. The touch listener returns
        // true, which consumes the touch, while the user is not logged in. The last argument is
        // true once seasons are known.
        detailsView.setRatingBar(trailerVote, userVote, branding.rateThisMovieColorDef(), branding.dividerColorDef(),
                // the bar's value is doubled into the rating that gets sent
                RatingBar.OnRatingBarChangeListener { _, rating, fromUser -> if (fromUser) rateVod(vod, (rating * 2.0).toInt()) },
                View.OnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        permissionManager.ensureLoggedIn()
                    }
                    // the touch is consumed while the permission check fails
                    !permissionManager.isLoggedIn
                }, seasons != null)
    }

    /**
     * The login check and the favorite update run on each subscription. A failed login gives a
     * bare Throwable. Otherwise the value sent is the inverse of the current isFavoriteObs value,
     * and the Completable completes on the first list emitted.
     */
    private fun favoriteCompletable(vod: Vod): Completable {
        return Completable.create(CompletableOnSubscribe { emitter ->
            val permission = dataRepository.loginGate
            if (!permission.ensureLoggedIn()) {
                emitter.onError(Throwable())
            } else {
                FavoritesUtil.setVodFavorite(dataRepository, !detailsView.isFavoriteObs.get(), vod)
                        .compose(ObservableTransformer<List<Vod>, List<Vod>> { bindUntilEnd(it) })
                        .subscribe({ emitter.onComplete() }, { error -> emitter.onError(error) })
            }
        })
    }

    /**
     * A series and an episode are both sent as program content, and an episode is rated under its
     * seriesId. Once the rating is stored, the callback ignores its argument, fetches the stored
     * value again and shows that value as the user rating.
     */
    private fun rateVod(vod: Vod, stars: Int) {
        val isProgram = vod.type == VodType.Series || UVod.isEpisode(vod)
        val mediaId = if (UVod.isEpisode(vod)) vod.seriesId else vod.id

        dataRepository.amountSource.fetchValueCallback(mediaId, stars, isProgram, object : ValueListener<Int> {
            override fun give(o: Int?) {
                dataRepository.amountSource.fetchValue(mediaId, isProgram).subscribe { value -> detailsView?.setUserRating(value) }
            }
        })
    }
}
