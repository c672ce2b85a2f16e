/*
 * Shows a discovery section as a grid of stop markers and recordings, fed by the view model's
 * markers live data. Each binding builds a fresh MarkerSectionModel and adapter, and a
 * SectionObserver copies every emission into that model, passes recording settings to the adapter,
 * redraws it and then runs a completion callback. Observation starts at once under the activity's
 * lifecycle and is then removed and re-added as the recycler view detaches and attaches. Card
 * clicks start playback activities built by PlaybackIntents.
 */
package app.norvator.tv.norvator.homepage.m7discovery.markersection

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import nl.wellaria.gelsennettv.R
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.common.ui.cards.StopMarkerAdapter as VODContinueWatchingAdapter
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.homepage.m7discovery.section.DiscoverySectionView2
import app.norvator.tv.norvator.playback.PlaybackIntents

@SuppressLint("ViewConstructor")
class DiscoverySectionGridView(context: Context, discoverySection: DiscoverySection) : DiscoverySectionView2(context, discoverySection) {

    companion object {

        /**
         * Keys are held weakly and values are weak references, so this map keeps neither views nor
         * listeners alive; it only lets a rebind find the listener last bound to the same view.
         */
        private val bindings = WeakHashMap<RecyclerView, WeakReference<View.OnAttachStateChangeListener>>()

    private class SectionObserver(private val model: MarkerSectionModel, private val view: RecyclerView, private val onFinished: () -> Unit) : Observer<MarkerSectionModel> {

            override fun onChanged(newModel: MarkerSectionModel?) =
                applySettings(newModel)

            // The lists are refreshed before notifyDataSetChanged, and onFinished runs last, so
            // the callback sees the redrawn grid; a null model passes null to every refresh and to
            // the settings.
            fun applySettings(newModel: MarkerSectionModel?) {
                (model.markers as MutableList<Any?>).replaceItems(newModel?.markers)
                (model.recordings as MutableList<Any?>).replaceItems(newModel?.recordings)
                (model.allChannels as MutableList<Any?>).replaceItems(newModel?.allChannels)
                (model.stationGroups as MutableList<Any?>).replaceItems(newModel?.stationGroups)

                // The cast assumes the adapter is still the one set by observeAndSetAdapter; any
                // other adapter throws ClassCastException.
                val adapter = view.adapter as VODContinueWatchingAdapter
                adapter.setAllRecordingsSettings(newModel?.recordingsSettings)
                view.adapter!!.notifyDataSetChanged()

                onFinished()
            }
        }

        /**
         * The observer is registered before observeMarkers is called, so it is already listening
         * when markers are requested.
         */
        fun bindToRecyclerView(activity: FragmentActivity, viewModel: M7DiscoveryViewModel, recyclerView: RecyclerView, onFinished: () -> Unit) {
            observeAndSetAdapter(activity, viewModel, recyclerView, true, onFinished)
            viewModel.observeMarkers()
        }

        private fun observeAndSetAdapter(activity: FragmentActivity, model: M7DiscoveryViewModel, view: RecyclerView, selectionMode: Boolean, onFinished: () -> Unit) {
            val sectionModel = MarkerSectionModel()       // filled in by the observer

            // Each binding builds a new adapter on its own section model, which only the observer
            // below fills.
            view.adapter = createAdapter(sectionModel).also {
                it.setSelectionMode(selectionMode)
            }

            val observer = SectionObserver(sectionModel, view, onFinished)
            // Observation is tied to the activity's lifecycle and follows the view's attachment.
            val binding = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = model.markersModel.observe(activity, observer)
                override fun onViewDetachedFromWindow(v: View) = model.markersModel.removeObserver(observer)
            }
            // On a rebind, the old listener's detach handler removes the old observer and the
            // listener is unregistered, so two observers never write into the same view.
            bindings[view]?.get()?.let {
                it.onViewDetachedFromWindow(view)
                view.removeOnAttachStateChangeListener(it)
            }
            bindings[view] = WeakReference(binding)
            view.addOnAttachStateChangeListener(binding)
            // Observing here covers a view that is already attached, whose attach callback would
            // not fire again; a later attach re-adds the same observer with the same owner, which
            // LiveData accepts.
            model.markersModel.observe(activity, observer)
        }

        private fun createAdapter(sectionModel: MarkerSectionModel): VODContinueWatchingAdapter {
            return VODContinueWatchingAdapter(sectionModel.markers, sectionModel.recordings, sectionModel.allChannels, sectionModel.stationGroups).let {
                it.setMovieClickListener(this::playVod)
                    .setRecordingStopMarkerClickListener(this::playPastProgram)
                    .setLpvrMarkerClick(this::playLpvrRecording)
            }
        }

        private fun playVod(context: Context, vod: Vod) {
            val vodIntent = PlaybackIntents.vodIntent(context, vod, true)
            context.startActivity(vodIntent)
        }

        private fun playPastProgram(context: Context, marker: RecordingStopMarker) {
            var tcMarkIntent: Intent
            // Replay markers and recording markers open different playback intents.
            if (marker.isReplay)
                tcMarkIntent = PlaybackIntents.replayStopIntent(context, marker, true)
            else
                tcMarkIntent = PlaybackIntents.recordingStopIntent(context, marker, true)
            context.startActivity(tcMarkIntent)
        }

        private fun playLpvrRecording(context: Context, recording: LpvrRecording) {
            val lpvrIntent = PlaybackIntents.lpvrRecordingIntent(context, recording)
            context.startActivity(lpvrIntent)
        }

    }

    /**
     * The context must be a FragmentActivity or the cast throws; this grid uses selection mode off
     * and refreshes its visibility after each emission.
     */
    init {
        bind()

        observeAndSetAdapter(
            context as FragmentActivity,
            viewModel,
            findViewById<EmptyableRecyclerView>(R.id.section_grid_data),
            false,
            this::refreshVisibility
        )
    }
}
