/*
 * Shows one row per channel in the EPG slider, either as a single current-program item or, on
 * tablets, as a previous/current/next strip. Binding a row either subscribes it to the data
 * source's timeline, so the shown program is re-picked on each new time value, or queues its
 * channel for a batched program fetch and shows it without programs in the meantime. When a batch
 * arrives, the matching slider channels are flagged as loaded and their waiting holders are
 * switched to timeline subscriptions. Clicks lead to the channel's guide tabs, live channel
 * playback or program playback.
 */
package app.norvator.tv.norvator.tvguide.epgSlider

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Parcelable
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.playback.PlaybackIntents
import app.norvator.tv.norvator.replay.ReplayController
import app.norvator.tv.norvator.tvguide.tabs.TvGuideTabsActivity
import io.reactivex.Maybe
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import nl.wellaria.gelsennettv.R
import java.util.ArrayList

class EpgSliderAdapter(private val actionProvider: EpgSliderDataSource, private val allRecordingsSettings: AllRecordingsSettings?)
    : ListAdapter<EpgSliderChannel, EpgSliderBaseViewHolder>(ChannelDiffCallback()) {

    /**
     * Collects channels whose programs are still missing so that bursts of binds turn into one
     * program request.
     */
    private val delayedLoader = ChannelLoader()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgSliderBaseViewHolder = createSliderViewHolder(parent, viewType)

    /**
     * The view type picks the holder class; bindPrograms casts the holder based on this same
     * value, so the two must stay in step.
     */
    override fun getItemViewType(position: Int): Int = if (actionProvider.isTablet) 0 else 1

    /**
     * Item ids are channel numbers; the loader uses them to find the holder waiting for a loaded
     * channel.
     */
    override fun getItemId(position: Int): Long = getItem(position).channel.number.toLong()

    override fun onBindViewHolder(holder: EpgSliderBaseViewHolder, position: Int) = bindSliderViewHolder(holder, position)

    /**
     * Type 0 inflates the tablet layout for three programs; any other type gets a single
     * EpgSliderItemView built in code.
     */
    fun createSliderViewHolder(parent: ViewGroup, viewType: Int): EpgSliderBaseViewHolder = when (viewType) {
        0 -> EpgSliderProgramsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.epg_slider_item_tablet, parent, false))
        else -> EpgSliderItemViewHolder(EpgSliderItemView(parent.context))
    }

    fun bindSliderViewHolder(holder: EpgSliderBaseViewHolder, position: Int) {
        val channel = getItem(position)
        // Resetting the timestamp to -1 makes the first timeline value always differ, so a fresh
        // subscription binds at once; clearing the subscription detaches the holder from the
        // channel it showed before.
        holder.timestamp = -1
        holder.setSubscription(null)
        bindChannel(holder, channel)
    }

    /**
     * Binds the channel data to the supplied holder.
     * Subscribes the holder to time updates once the programs are loaded, otherwise queues the channel for loading.
     */
    private fun bindChannel(holder: EpgSliderBaseViewHolder, channel: EpgSliderChannel) {
        // Loaded with programs leads to a subscription. Not loaded and empty is queued for a
        // fetch. Loaded but empty, or having programs but not flagged loaded, is only shown
        // without programs and is not fetched again.
        if (channel.channel.programs.size > 0 && channel.isLoaded) {
            // Set on an interval, but only if the loading has finished
            subscribeToCurrentTime(holder, channel)
        } else {
            // Should refresh the data
            if (channel.channel.programs.isEmpty() && !channel.isLoaded) {
                delayedLoader.enqueue(channel, holder)
            }

            // Bind the channel without programs for now
            bindChannelWithoutPrograms(holder, channel)
        }
    }

    /**
     * For binding a channel when no programs are available
     * This will not set a subscription for momentary changes to the program
     */
    private fun bindChannelWithoutPrograms(holder: EpgSliderBaseViewHolder, channel: EpgSliderChannel) {
        val goToChannelDetails = { openTvGuideTabs(holder.itemView.context, channel.channel) }
        // With an empty list findProgramAt finds nothing, so createItemModel builds the item whose
        // action opens live channel playback.
        bindPrograms(holder, System.currentTimeMillis(), channel, emptyList(), goToChannelDetails)
    }

    /**
     * For binding a channel with programs loaded and set to the given channel.
     * This will set a subscription for momentary changes to the program
     */
    private fun subscribeToCurrentTime(holder: EpgSliderBaseViewHolder, channel: EpgSliderChannel) {
        // Rebinding happens only when the emitted time changes, so repeated equal ticks leave the
        // views untouched.
        holder.setSubscription(actionProvider.observeTimeline()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { time ->
                    if (time != holder.timestamp) {
                        holder.timestamp = time
                        // Each tick binds against a fresh copy of the channel's program list.
                        val programs = ArrayList<Program>().apply { addAll(channel.channel.programs) }
                        val goToChannelDetails = { openTvGuideTabs(holder.itemView.context, channel.channel) }
                        bindPrograms(holder, time, channel, programs, goToChannelDetails)
                    }
                })
    }

    private fun bindPrograms(holder: EpgSliderBaseViewHolder, time: Long, channel: EpgSliderChannel, programs: List<Program>, goToChannelDetails: () -> Unit) {
        when (holder.itemViewType) {
            0 -> bindTabletHolder(time, holder as EpgSliderProgramsViewHolder, channel, programs, goToChannelDetails)
            1 -> bindSingleHolder(time, holder as EpgSliderItemViewHolder, channel, programs, goToChannelDetails)
        }
    }

    private fun bindSingleHolder(time: Long, holderModel: EpgSliderItemViewHolder, channel: EpgSliderChannel, programs: List<Program>, goToChannelDetails: () -> Unit) {
        val model = createItemModel(findProgramAt(time, programs), channel, holderModel, goToChannelDetails)
        holderModel.bindDataModel(model)
    }

    private fun bindTabletHolder(time: Long, holderModel: EpgSliderProgramsViewHolder, channel: EpgSliderChannel, programs: List<Program>, goToChannelDetails: () -> Unit) {
        val currentProgram = findProgramAt(time, programs)
        // With no current program indexOf gives -1, so the next lookup uses index 0 and returns
        // the first program, while the previous lookup gets -2 and returns null.
        val currentProgramIndex = programs.indexOf(currentProgram)
        val currentModel = createItemModel(currentProgram, channel, holderModel, goToChannelDetails)
        val nextModel = createItemModel(findAdjacentProgram(programs, currentProgramIndex, true), channel, holderModel, goToChannelDetails)

        val previousModel = createItemModel(findAdjacentProgram(programs, currentProgramIndex, false), channel, holderModel, goToChannelDetails)
        holderModel.bindProgramModels(previousModel, currentModel, nextModel)
    }

    private fun createItemModel(currentProgram: Program?, channel: EpgSliderChannel, holderModel: EpgSliderBaseViewHolder, goToChannelDetails: () -> Unit): EpgChannelItem {
        // A program model is attached only when the channel has programs and one covers the time;
        // otherwise the item's action plays the live channel. The end overlap falls back to -1
        // without recording settings.
        val model = if (channel.channel.programs.size > 0 && currentProgram != null) {
            EpgChannelItem(channel, goToChannelDetails).apply {
                programModel = createReplayAction(channel, currentProgram, this, holderModel.itemView.context)
                endOverlapInMs = this@EpgSliderAdapter.allRecordingsSettings?.endOverlapInMilliseconds ?: -1
            }
        } else EpgChannelItem(channel, goToChannelDetails, { openChannelPlayback(holderModel.itemView.context, channel.channel) })
        return model
    }

    private fun findProgramAt(time: Long, programs: List<Program>): Program? {
        // Both bounds are inclusive, so at a time equal to one program's end and the next one's
        // start, the earlier program in list order wins.
        return programs.firstOrNull { it.startTime <= time && it.endTime >= time }
    }

    private fun findAdjacentProgram(list: List<Program>, currentIndex: Int, next: Boolean): Program? {
        if (list.isEmpty()) return null
        return if (next) {
            // For a list of 4 and currentIndex 3, index 4 is past the end and null is returned.
            if (list.size - 1 < currentIndex + 1) null else list[currentIndex + 1]
        } else {
            // Returns null when currentIndex is 0 or less; with currentIndex 2 it returns
            // list[1].
            if (list.size - 1 < currentIndex - 1 || currentIndex - 1 < 0) null else list[currentIndex - 1]
        }
    }

    private fun createReplayAction(channel: EpgSliderChannel, program: Program, epgChannelItem: EpgChannelItem, context: Context): EpgChannelItem.ProgramModel {
        // The model carries the replay flag, the reminder state and the recorded type, and its
        // click starts playback of this program.
        return epgChannelItem.ProgramModel(
                program,
                ReplayController.canReplay(channel.channel, program, allRecordingsSettings?.endOverlapInMilliseconds
                        ?: -1, ExApplication.getDataManager()),
                actionProvider.hasReminder(program),
                actionProvider.getRecordedTypeSingle(program, channel.channel)
        ) {
            openProgramPlayback(context, channel, program)
        }
    }

    private fun openTvGuideTabs(context: Context, channel: Channel) {
        // The cast to Parcelable selects the Parcelable overload of putExtra under the "channel"
        // key.
        context.startActivity(Intent(context, TvGuideTabsActivity::class.java).apply { putExtra("channel", channel as Parcelable) })
    }

    private fun openChannelPlayback(context: Context, channel: Channel) {
        context.startActivity(PlaybackIntents.channelIntent(context, channel))
    }

    private fun openProgramPlayback(context: Context, channel: EpgSliderChannel, program: Program) {
        context.startActivity(PlaybackIntents.programPlaybackIntent(context, channel.channel, program))
    }

    class ChannelDiffCallback : DiffUtil.ItemCallback<EpgSliderChannel>() {
        /**
         * Rows are matched by channel id; contents use data-class equality, so a change to
         * isLoaded alone counts as changed content.
         */
        override fun areItemsTheSame(oldItem: EpgSliderChannel, newItem: EpgSliderChannel): Boolean = oldItem?.channel?.id == newItem?.channel?.id

        override fun areContentsTheSame(oldItem: EpgSliderChannel, newItem: EpgSliderChannel): Boolean = oldItem == newItem

    }

    private inner class ChannelLoader {

        /**
         * These two lists run in parallel, with each channel at the same index as the holder
         * queued with it.
         */
        private var waitingChannels = mutableListOf<EpgSliderChannel>()
        private var waitingViewHolders = mutableListOf<EpgSliderBaseViewHolder>()

        /**
         * A Handler built without arguments posts to the looper of the thread that constructs the
         * adapter.
         */
        private val handler = Handler()
        private val getProgramsRunnable = Runnable { loadPendingPrograms() }

        fun enqueue(channel: EpgSliderChannel, viewHolder: EpgSliderBaseViewHolder) {
            waitingChannels.add(channel)
            waitingViewHolders.add(viewHolder)

            handler.removeCallbacks(getProgramsRunnable)
            // Every enqueue restarts the 100 ms timer. Three binds 30 ms apart give one request,
            // about 100 ms after the last bind.
            handler.postDelayed(getProgramsRunnable, 100)
        }

        private fun loadPendingPrograms() {
            // The queues are swapped for new lists before the request, so holders queued while it
            // runs go into the next batch.
            val viewHolders = waitingViewHolders
            val channels = waitingChannels
            val dataChannels = channels.map { it.channel }

            waitingChannels = mutableListOf()
            waitingViewHolders = mutableListOf()

            // The stream is cut off once the data source's destroy event emits or completes.
            ExApplication.getDataManager().getProgramApi().getChannelsForPeriod(dataChannels, -1, -2)
                    .compose(actionProvider.destroyEvent.bindToLifecycle<List<Channel>>()).subscribe({ receivedChannels ->
                val matchingChannels = matchChannels(actionProvider.allChannels, receivedChannels)
                // The flag is set on the shared slider channel from allChannels, so later binds of
                // that channel take the subscription path.
                matchingChannels.forEach { loadedChannel ->
                    loadedChannel.isLoaded = true
                    // Only the first queued holder whose item id equals the channel number is
                    // subscribed.
                    viewHolders.firstOrNull { it.itemId == loadedChannel.channel.number.toLong() }?.let {
                        subscribeToCurrentTime(it, loadedChannel)
                    }
                }
            }, { })
        }

        /**
         * Keeps the slider channels whose id appears in the response, in the order of the slider
         * list, adding one entry for each matching response item.
         */
        private fun matchChannels(channels: List<EpgSliderChannel>, fromDataSource: List<Channel>): List<EpgSliderChannel> {
            val matchingChannels = mutableListOf<EpgSliderChannel>()
            channels.forEach { sliderChannel ->
                fromDataSource.filter { it.id == sliderChannel.channel.id }.forEach { _ ->
                    matchingChannels.add(sliderChannel)
                }
            }
            return matchingChannels
        }
    }

    companion object
}

/**
 * Ends the composed stream once this destroy event emits or completes, as
 * RxViewModel.bindUntilCleared does with its own end signal.
 */
internal fun <T> Maybe<Boolean>.bindToLifecycle(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream -> upstream.takeUntil(toObservable()) }
