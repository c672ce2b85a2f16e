/*
 * Shows recordings as a grid of program and recording pairs, leaving out those already watched.
 * bind builds a TvProgramAdapter over a recording list and a channel list. It registers two
 * observers, with the activity as lifecycle owner, that write into those same lists: one fed by
 * the view model's channels and one by its recordings resource. The init fixes the grid height,
 * binds, and only then asks the view model to load recordings. Clicking a recording starts its
 * playback.
 */
package app.norvator.tv.norvator.homepage.m7discovery.section

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.URecording
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryViewModel
import app.norvator.tv.norvator.playback.PlaybackIntents
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import nl.wellaria.gelsennettv.R

@SuppressLint("ViewConstructor")
class RecordingsSectionView(context: Context, discoverySection: DiscoverySection) :
    DiscoverySectionView2(context, discoverySection) {

    init {
        bind()
        // Fixes the grid's height to the horizontal view holder height
        findViewById<EmptyableRecyclerView>(nl.wellaria.gelsennettv.R.id.section_grid_data).apply {
            layoutParams.height = this.context.resources.getDimensionPixelSize(R.dimen.horizontalViewHolderHeight)
        }

        // Binding comes before loadRecordings so both observers are registered when the load is
        // requested; compactMode stays false here.
        bind(context as FragmentActivity, viewModel, findViewById(nl.wellaria.gelsennettv.R.id.section_grid_data), onFinished = this::refreshVisibility)
        viewModel.loadRecordings()
    }


    companion object {

        /**
         * Fresh lists are created per call and handed to an adapter only when the recycler view
         * has none yet. Both observers always receive the same two lists, so channel and recording
         * updates write into shared state.
         */
        private fun bind(
            activity: FragmentActivity, model: M7DiscoveryViewModel, recyclerView: RecyclerView, compactMode: Boolean = false, onFinished: () -> Unit
        ) {
            val recordingList = mutableListOf<Pair<Program, Recording>>()
            val filteredChannels = mutableListOf<Channel>()

            if (recyclerView.adapter == null) {
                val adapter = createAdapter(recordingList, filteredChannels)
                adapter.setCompactMode(compactMode)
                recyclerView.adapter = adapter
            }

            model.channels.observe(activity, ChannelListObserver(activity, filteredChannels, recordingList, recyclerView, onFinished))
            model.allRecordingsPrograms.observe(activity, RecordingsResourceObserver(activity, filteredChannels, recordingList, recyclerView, onFinished))
        }

        private fun createAdapter(recordingList: List<Pair<Program, Recording>>, filteredChannels: List<Channel>): TvProgramAdapter {
            return TvProgramAdapterBuilder().setFilteredChannels(filteredChannels)
                .setRecordingListener(RecordingClickHandler)
                .setRecordingPairs(recordingList)
                .build()
        }

        /**
         * One stateless listener is shared by every adapter built here; it starts the activity
         * from PlaybackIntents.recordingIntent, using the context that comes with the click.
         */
        private object RecordingClickHandler : RecordingClickListener {
            override fun onRecClick(context: Context, recording: Recording) {
                context.startActivity(PlaybackIntents.recordingIntent(context, recording))
            }
        }

        /**
         * Only swaps the contents of the shared channel list and calls no refresh, so a channel
         * change alone does not redraw the grid.
         */
        private class ChannelListObserver(private val activity: FragmentActivity, private val filteredChannels: MutableList<Channel>,
                                          private val recordingList: MutableList<Pair<Program, Recording>>,
                                          private val recyclerView: RecyclerView, private val onFinished: () -> Unit) : Observer<List<Channel>> {
            override fun onChanged(channels: List<Channel>?) {
                applyChannels(channels)
            }

            private fun applyChannels(channels: List<Channel>?) {
                filteredChannels.replaceItems(channels)
            }
        }

        private class RecordingsResourceObserver(
            private val activity: FragmentActivity,
            private val filteredChannels: MutableList<Channel>,
            private val recordingList: MutableList<Pair<Program, Recording>>,
            private val recyclerView: RecyclerView,
            private val onFinished: () -> Unit
        ) : Observer<Resource<List<Pair<Program, Recording>>>> {

            override fun onChanged(recordingsProgramsResource: Resource<List<Pair<Program, Recording>>>?) {
                applyRecordings(recordingsProgramsResource)
            }

            /**
             * A null resource is ignored. Otherwise a pair is kept only if its recording is
             * present and URecording.isWatched is false for it: [(p1, watched), (p2, null), (p3,
             * unwatched)] becomes [(p3, unwatched)]. Null data gives an empty list. The resource
             * state, the shared list, the filtered items and onFinished then go to refreshByState.
             * The adapter must already be set.
             */
            private fun applyRecordings(recordingsProgramsResource: Resource<List<Pair<Program, Recording>>>?) {
                if (recordingsProgramsResource != null) {
                    refreshByState(
                        recordingsProgramsResource.state, recordingList,
                        recordingsProgramsResource.data?.filter { pair -> pair.second?.let { !URecording.isWatched(it) } ?: false } ?: listOf(),
                        recyclerView.adapter!!, onFinished
                    )
                }
            }
        }
    }
}
