/*
 * Drives a series or episode details screen. On construction it works out which series to show and
 * which episode to preselect, fetches that series with its seasons, and shows a progress bar until
 * the fetch ends. It then attaches a resume position to each returned episode. Descriptions are
 * loaded on demand through itemDescription: a caller passes a Vod with a Runnable, the fetched
 * text is written onto that Vod, and the Runnable runs whether the fetch succeeds or fails.
 */
package app.norvator.tv.norvator.details2.description

import android.support.v4.util.Pair
import android.view.View
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import io.reactivex.Maybe
import io.reactivex.functions.Consumer

class DescriptionPresenter(dp: ServiceComponent, private val view: EpisodeListView, vod: Vod, onEnd: Maybe<Boolean>) :
        LifecycleBoundTask(dp, onEnd) {

    init {
        loadForVod(vod)
    }

    private fun loadForVod(vod: Vod) {
        var seriesId: String
        var episodeIdToPlay: String
        // A Series Vod is itself the series, so no episode is preselected. Any other Vod is an
        // episode: its seriesId is loaded and its own id becomes the episode to play.
        if (vod.type == VodType.Series) {
            seriesId = vod.id
            episodeIdToPlay = ""
        }
        else {
            seriesId = vod.seriesId
            episodeIdToPlay = vod.id
        }
        loadEpisodes(vod.ownerId, seriesId, episodeIdToPlay)
    }

    val itemDescription: ValueListener<Pair<Vod, Runnable>> = DescriptionLoader(dp)

    private class DescriptionLoader(
            private val dp: ServiceComponent
    ) : ValueListener<Pair<Vod, Runnable>> {
        override fun give(t: Pair<Vod, Runnable>) = loadDescription(t)

        private fun loadDescription(t: Pair<Vod, Runnable>) {
            // The error consumer also runs the Runnable, so the caller is notified even when no
            // description arrives; the Vod's description then stays as it was.
            dp.vodApi.getVodDescription(t.first).subscribe(DescriptionApplier(t), Consumer<Throwable> { t.second?.run() })
        }

        private class DescriptionApplier(
                private val t: Pair<Vod, Runnable>
        ) : Consumer<String> {
            override fun accept(it: String) = applyDescription(it)

            private fun applyDescription(it: String) {
                // Both Pair members are read null-safely; with a null Vod the text is dropped, but
                // the Runnable still runs.
                t.first?.description = it
                t.second?.run()
            }
        }
    }

    fun loadEpisodes(ownerId: String, seriesId: String, episodeIdToPlay: String) {
        val progressBar = view.progressBar
        progressBar.visibility = View.VISIBLE
        // The progress bar is hidden on both the success path and the error path, so it never
        // stays visible after the request ends.
        provider.vodApi.getSeriesWithSeasons(ownerId, seriesId).subscribe({ pair ->
            pair.first?.let { loadStopMarkers(it, ownerId) }
            view.showEpisodes(pair.first, pair.second, episodeIdToPlay)
            view.progressBar.visibility = View.GONE
        }, {
            view.progressBar.visibility = View.GONE
        })
    }

    fun loadStopMarkers(results: List<Vod>, ownerId: String) {
        // No resume positions are fetched for owners that need an external app.
        if (!OwnerUtils.needExternalApp(ownerId)) {
            for (it in results) {
                // One request is made per episode; bindUntilEnd stops delivery once onEnd fires.
                provider.stopMarkerApi.getResumePositionFor(it.id).toMaybe().compose { bindUntilEnd(it) }.subscribe(StopMarkerSetter(it))
            }
        }
    }

    private class StopMarkerSetter(
            private val vod: Vod
    ) : Consumer<Long> {
        override fun accept(t: Long) = applyStopMarker(t)

        private fun applyStopMarker(t: Long) {
            vod.stopMarker = t
        }
    }
}
