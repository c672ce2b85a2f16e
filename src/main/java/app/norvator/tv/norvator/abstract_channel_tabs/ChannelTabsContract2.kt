/*
 * Declares the contracts between channel tabs and the code that drives them. TabEventListener
 * carries callbacks about program lists, recordings, loading state and scroll position,
 * BaseTabContract holds the operations both kinds of tab share, and ProgramTabContract and
 * TvGuideTabContract extend it with program-list state and TV-guide state.
 */
package app.norvator.tv.norvator.abstract_channel_tabs

import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import app.norvator.tv.norvator.tvguide.tabs.ProgramsAdapter
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * shared channels tab contract
 */
interface ChannelTabsContract2 {

    /**
     * Callbacks pushed to a tab; the three recording kinds (plain, series, LPVR) each have their
     * own notification method.
     */
    interface TabEventListener {
        fun notifyProgramsListChanged()

        fun setEmptyText()

        fun notifyNPVRChanged(rec: Recording)

        fun setScrollPosition(selectedDatePosition: Int)

        fun notifySeriesNPVRChanged(series: SeriesRecording)

        fun isLoading(isLoading: Boolean)

        fun notifyLPVRChanged(rec: LpvrRecording)

    }


    /**
     * Operations common to both tab kinds, covering date selection, scrolling, channel selection
     * and favourite-name lookup.
     */
    interface BaseTabContract {
        /**
         * The setViewEnabled flag is passed along with the channel to the favourite-name lookup.
         */
        fun fetchFavouriteNames(channel: Channel, setViewEnabled: Boolean): Observable<List<String>>

        fun setDateMillis(dateMillis: Long)

        fun refreshDate(dateMillis: Long)

        fun scrollToPosition(position: Int)

        fun selectChannel(channel: Channel)
    }

    /**
     * Adds per-program queries plus list edits that work by program or by index, with refresh and
     * scroll signals exposed as Completables.
     */
    interface ProgramTabContract : BaseTabContract {
        fun isProgramPlayable(program: Program): Boolean
        fun getChannel(): Channel?


        fun removeProgram(program: Program)

        fun getRefreshSignal(): Completable

        fun isProgramRecording(program: Program): Boolean

        fun canRecord(program: Program): Boolean
        fun addProgramAt(program: Program, position: Int)

        fun getProgramIndex(newProgram: Program): Int

        /**
         * The tab's state is exposed as its ProgramsAdapter.
         */
        fun getTabState(): ProgramsAdapter

        fun getScrollSignal(): Completable

        fun hasContent(): Boolean
    }

    /**
     * TV-guide tabs expose their state as a TvProgramAdapter property rather than the program-list
     * methods.
     */
    interface TvGuideTabContract : BaseTabContract {

        val tvGuideState: TvProgramAdapter
    }


}
