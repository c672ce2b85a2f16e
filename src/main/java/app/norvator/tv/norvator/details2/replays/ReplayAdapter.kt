/*
 * Shows a channel's replay programs in a RecyclerView. The full item list lives in dataSet, and
 * the adapter submits fresh copies to ListAdapter's diffing, cut to the first four while a
 * load-more marker exists. Login state, replay window and current program id are plain fields that
 * are read only when rows are bound. The load-more button clears the marker and resubmits the full
 * list.
 */
package app.norvator.tv.norvator.details2.replays

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.view.ViewGroup
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program

class ReplayAdapter(private val onReplayClickListener: (Program, Channel) -> Unit) :
        ListAdapter<ReplayItem, ReplayViewHolder>(ReplayDiffCallback()) {

    /**
     * These three fields are read only in onBindViewHolder, and their setters neither resubmit nor
     * notify, so new values reach only rows bound afterwards.
     */
    private var isLoggedIn: Boolean = false
    private var replayAvailabilityInDays: Int = 0
    private var currentProgramId: String? = null

    /**
     * Holds the full unfiltered list, whose items the flag updates change in place, while
     * ListAdapter only ever receives copies.
     */
    private val dataSet = ArrayList<ReplayItem>()

    companion object FACTORY {
        private const val LOAD_MORE_ITEM_POSITION = 3

        // Only index 3 is flagged, and only when there are at least five programs: 6 programs flag
        // the fourth item, while 4 programs flag none and show in full.
        fun createItems(programs: List<Program>, channel: Channel) =
                ArrayList(programs.mapIndexed { i, p ->
                    ReplayItem(p, i == LOAD_MORE_ITEM_POSITION && programs.size > LOAD_MORE_ITEM_POSITION + 1, channel)
                })
    }

    override fun onBindViewHolder(holder: ReplayViewHolder, position: Int) {
        holder.bind(
                getItem(position),
                isLoggedIn,
                isCurrentProgram(getItem(position).program),
                replayAvailabilityInDays,
                ExApplication.getDataManager(),
                { program, channel -> onReplayClickListener(program, channel) })

        // Rows are recycled, so bind hides the load-more container for ordinary items and this
        // call shows it again for the flagged one.
        if (getItem(position).isLoadMoreItem) {
            holder.showLoadMore { clearPlayingState() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplayViewHolder {
        return ReplayViewHolder.create(parent)
    }

    fun setLoggedIn(isLoggedIn: Boolean) {
        this.isLoggedIn = isLoggedIn
    }

    fun setReplayAvailabilityInDays(replayAvailabilityInDays: Int) {
        this.replayAvailabilityInDays = replayAvailabilityInDays
    }

    fun setCurrentProgramId(currentProgramId: String?) {
        this.currentProgramId = currentProgramId
    }

    // Drops the load-more marker so that the full list is shown.
    private fun clearPlayingState() {
        dataSet.forEach { it.isLoadMoreItem = false }
        rebuildItems()
    }

    // While a load-more item exists, only the items up to it are submitted.
    private fun rebuildItems() {
        // New ReplayItem objects keep the previously submitted list untouched by later in-place
        // flag changes, so DiffUtil can still see isLoadMoreItem or isPlaying differ.
        val result = ArrayList<ReplayItem>()
        if (dataSet.any { it.isLoadMoreItem }) {
            // Keeps indices 0 to 3 by position, not by where the flag sits, so six items submit
            // four.
            dataSet.filterIndexed { index, _ -> index <= LOAD_MORE_ITEM_POSITION }
                .forEach { result.add(ReplayItem(it.program, it.isLoadMoreItem, it.channel, it.isPlaying)) }
        } else {
            dataSet.forEach { result.add(ReplayItem(it.program, it.isLoadMoreItem, it.channel, it.isPlaying)) }
        }
        submitList(result)
    }

    private fun isCurrentProgram(program: Program): Boolean {
        return program.locId == currentProgramId
    }

    fun setItems(items: List<ReplayItem>) {
        dataSet.clear()
        dataSet.addAll(items)
        rebuildItems()
    }

    fun setCurrentPlaying(isNowPlaying: Boolean) {
        // Only the first item whose locId equals currentProgramId is updated, and with no match
        // nothing is resubmitted.
        dataSet.firstOrNull { it.program.locId == currentProgramId }
            ?.let {
                it.isPlaying = isNowPlaying
                rebuildItems()
            }
    }

    /**
     * Rows match by locId, and their contents differ only when the load-more or playing flag
     * changes, so other changes do not rebind a row.
     */
    class ReplayDiffCallback : DiffUtil.ItemCallback<ReplayItem>() {
        override fun areItemsTheSame(oldItem: ReplayItem, newItem: ReplayItem): Boolean {
            return oldItem?.program?.locId == newItem?.program?.locId
        }

        override fun areContentsTheSame(oldItem: ReplayItem, newItem: ReplayItem): Boolean {
            return oldItem?.isLoadMoreItem == newItem?.isLoadMoreItem
                    && oldItem?.isPlaying == newItem?.isPlaying
        }
    }
}
