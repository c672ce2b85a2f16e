/*
 * Presenter for one channel's program tab in the TV guide. It caches reminders, nPVR and lPVR
 * recordings, series and the replay end overlap, loading each through a Completable bound by
 * bindUntilEnd that swallows errors. Loads run as merged groups: loadAllData fetches reminders and
 * recording settings, and getRefreshSignal fetches both recording kinds, diffing each new list
 * against the cached one so the view hears only about changed items. The per-program queries then
 * read those caches, choosing the lPVR or nPVR path by isLpvrEnabled.
 */
package app.norvator.tv.norvator.tvguide.tabs

import app.norvator.tv.norvator.abstract_channel_tabs.ChannelProgramsPresenter
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsContract2
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.recording.URecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR
import app.norvator.tv.norvator.ds.models.reminder.Reminder
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.pvr.RecordingController
import app.norvator.tv.norvator.pvr.RecordingController2
import app.norvator.tv.norvator.replay.ReplayController

import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.Single

/**
 * Presenter implementation for Tv Guide program tab.
 */
class TvGuideChannelPresenter(
    dp: ServiceComponent,
    view: ChannelTabsContract2.TabEventListener,
    channel: Channel,
    onViewDetach: Single<Boolean>,
    private val npvrManager: RecordingController2,
    private val lpvrManager: RecordingController,
    private val replayManager: ReplayController
) : ChannelProgramsPresenter(dp, view, channel, onViewDetach),
    ChannelTabsContract2.ProgramTabContract {

    /**
     * Read once at construction, so the lPVR or nPVR choice made in the methods below stays fixed
     * for this presenter's life.
     */
    private val isLpvrEnabled: Boolean = PvrFilters.isLpvrEnabled(provider)
    /**
     * Caches stay null until their first successful load, and a null old cache is what skips the
     * diff on that first load.
     */
    private var mRecordingsList: List<Recording>? = null
    private var mSeriesList: List<SeriesRecording>? = null
    private var mSeriesRecordingsList: List<SeriesRecording>? = null
    private var mLpvrRecordingsList: List<LpvrRecording>? = null
    private var mRemindersList: List<Reminder>? = null
    /**
     * Taken from the recording settings; it stays 0 when replay and nPVR are both off or the
     * settings load fails.
     */
    private var replayEndOverlap: Long = 0

    /**
     * Built anew on each access; the merge subscribes to both loads and completes after both do,
     * even when they fail, since each swallows its errors.
     */
    private val loadAllData: Completable
        get() = Completable.merge(
            listOf(
                getScrollSignal(),
                loadNpvrSettings()
            )
        )

    override fun refreshDate(dateMillis: Long) {
        getView().isLoading(true)
        // The recordings refresh and the date change wait for reminders and settings, but
        // setDateMillis is called right after subscribing to the refresh, without waiting for it.
        loadAllData.subscribe(Action {
            getRefreshSignal().subscribe()
            setDateMillis(dateMillis)
        })
    }

    /**
     * Each call builds a fresh adapter over the current program list with this presenter as its
     * callback.
     */
    override fun getTabState(): ProgramsAdapter = ProgramsAdapter(getPrograms(), this)

    override fun selectChannel(channel: Channel) {
        super.selectChannel(channel)
        // Only reminders and settings are reloaded for the new channel before the program list is
        // redrawn.
        loadAllData.subscribe(Action { getView().notifyProgramsListChanged() })
    }

    private fun loadNpvrSettings(): Completable {
        // With both replay and nPVR off no request is made, so replayEndOverlap keeps its previous
        // value.
        if (!provider.flavorConstants.isFeatureReplay && !PvrFilters.isNpvrEnabled(provider)) return Completable.complete()
        return provider.recordingApi.recordingSettings
            .compose(::bindUntilEnd)
            .flatMapCompletable(Function { allRecordingsSettings ->
                replayEndOverlap = allRecordingsSettings.endOverlapInMilliseconds
                Completable.complete()
            }).onErrorComplete()
    }

    override fun canRecord(program: Program): Boolean {
        // Answers from the reminder cache, not from any recording data.
        return UReminder.hasReminder(mRemindersList, program)
    }

    override fun getProgramIndex(program: Program): Int {
        // Recorded type comes from the lPVR cache in lPVR mode, otherwise from the nPVR recordings
        // and series caches; the series cache is filled only when the series feature is on.
        return if (isLpvrEnabled) ULPVR.getRecordedType(
            program,
            getChannel(),
            mLpvrRecordingsList
        ) else URecordingsContainer.getRecordedType(
            program,
            mRecordingsList,
            mSeriesRecordingsList,
            provider
        )
    }

    override fun isProgramRecording(program: Program): Boolean {
        // True only with the replay feature on and when the channel and program can be replayed
        // given the cached end overlap.
        return provider.flavorConstants.isFeatureReplay && ReplayController.canReplay(getChannel(), program, replayEndOverlap, provider)
    }

    override fun removeProgram(program: Program) {
        // Starts replay playback with the cached end overlap; with the replay feature off the call
        // does nothing.
        if (provider.flavorConstants.isFeatureReplay) {
            replayManager.playReplay(program, getChannel(), replayEndOverlap)
        }
    }

    override fun addProgramAt(program: Program, position: Int) {
        // Schedules a recording through the controller that matches the PVR mode, passing the list
        // position along.
        if (isLpvrEnabled) {
            lpvrManager.scheduleProgram(program, getChannel(), position)
        } else {
            npvrManager.handleRecordRequest(program, getChannel(), position)
        }
    }

    override fun getScrollSignal(): Completable {
        // Loads the channel's reminders into the cache; a failure completes normally and leaves
        // the previous cache in place.
        return provider.programApi.getChannelReminders(getChannel())
            .compose { bindUntilEnd(it) }
            .flatMapCompletable(Function { reminders ->
                mRemindersList = reminders
                Completable.complete()
            }).onErrorComplete()
    }

    private fun loadLpvrRecordings(): Completable {
        // Both the PVR feature and lPVR mode must be on; otherwise the cache is left untouched.
        if (!provider.flavorConstants.isFeaturePvr || !isLpvrEnabled) {
            return Completable.complete()
        }

        return lpvrManager.fetchAllRecordings()
            .compose { bindUntilEnd(it) }
            .flatMapCompletable(Function { lpvrRecordings ->
                val oldList = mLpvrRecordingsList
                // The new list replaces the cache before diffing; on the first load there is
                // nothing to compare, so no change events fire.
                mLpvrRecordingsList = lpvrRecordings
                if (oldList != null) {
                    diffLpvrRecordings(oldList, lpvrRecordings)
                }
                Completable.complete()
            })
            .onErrorComplete()
    }

    /**
     * Notifies the view of recordings found in only one list, matched by equals: old ones with no
     * equal in the new list first, then new ones left unmatched. Example: old [A, B], new [B, C]
     * notifies A, then C.
     */
    private fun diffLpvrRecordings(oldList: List<LpvrRecording>, newList: List<LpvrRecording>) {
        val newListMod = newList.toMutableList()
        for (recording in oldList) {
            val addedItem = newList.firstOrNull { recording == it }
            if (addedItem != null) newListMod.remove(addedItem) else getView().notifyLPVRChanged(recording)
        }

        for (recording in newListMod) {
            getView().notifyLPVRChanged(recording)
        }
    }

    private fun loadNpvrRecordings(): Completable {
        if (!PvrFilters.isNpvrEnabled(provider)) {
            return Completable.complete()
        }

        return npvrManager.recordings
            .compose { bindUntilEnd(it) }
            .flatMapCompletable(Function { recordingsContainer ->
                val oldList = mRecordingsList
                val oldSeriesLists = mSeriesList
                mRecordingsList = recordingsContainer.recordings
                mSeriesList = recordingsContainer.series
                if (oldList != null) {
                    diffNpvrRecordings(oldList, recordingsContainer.recordings)
                }
                if (oldSeriesLists != null) {
                    diffSeriesNpvrRecordings(oldSeriesLists, recordingsContainer.series)
                }

                // mSeriesList is always updated for diffing, but the series cache read by
                // getProgramIndex only when the series feature is on.
                if (provider.flavorConstants.isFeatureNpvrSeries) {
                    mSeriesRecordingsList = recordingsContainer.series
                }
                Completable.complete()
            }).onErrorComplete()
    }

    /**
     * Same diff as for lPVR recordings, reporting through the nPVR callback.
     */
    private fun diffNpvrRecordings(oldList: List<Recording>, newList: List<Recording>) {
        val newListMod = newList.toMutableList()
        for (recording in oldList) {
            val addedItem = newList.firstOrNull { recording == it }
            if (addedItem != null) newListMod.remove(addedItem) else getView().notifyNPVRChanged(
                recording
            )
        }

        for (recording in newListMod) {
            getView().notifyNPVRChanged(recording)
        }
    }

    /**
     * Same diff again, reporting series changes through the series callback.
     */
    private fun diffSeriesNpvrRecordings(oldList: List<SeriesRecording>, newList: List<SeriesRecording>) {
        val newListMod = newList.toMutableList()
        for (recording in oldList) {
            val addedItem = newList.firstOrNull { it == recording }
            if (addedItem != null) newListMod.remove(addedItem) else getView().notifySeriesNPVRChanged(recording)
        }

        for (recording in newListMod) {
            getView().notifySeriesNPVRChanged(recording)
        }
    }

    override fun getRefreshSignal(): Completable {
        // Refreshes nPVR and lPVR recordings together; each completes at once when its mode is
        // off.
        return Completable.merge(listOf(loadNpvrRecordings(), loadLpvrRecordings()))
    }

    override fun isProgramPlayable(program: Program): Boolean {
        // lPVR mode asks whether the program starts in the future; nPVR mode asks the controller
        // whether this channel's program can be recorded.
        return if (isLpvrEnabled) lpvrManager.isStartInFuture(program) else npvrManager.canRecord(
            getChannel(),
            program
        )
    }

    override fun getChannel(): Channel {
        return super.getChannel()
    }

    override fun hasContent(): Boolean {
        // Whether there is content depends on the channel being recordable under the active PVR
        // mode.
        return if (isLpvrEnabled) RecordingController.canRecord(getChannel()) else RecordingController2.canRecordChannel(
            getChannel()
        )
    }

    /**
     * Programs pass through unchanged as the same list instance.
     */
    override fun processPrograms(programs: List<Program>): List<Program> = programs

    /**
     * Start is inclusive and end is exclusive, and the first match wins. For a program from 1000 to
     * 2000, times 1000 and 1500 match, but 2000 does not.
     */
    override fun findCurrentProgramIndex(timeMillis: Long): Int {
        getPrograms().also {
            for (i in 0 until it.size) {
                val program = it[i]
                if (program.startTime <= timeMillis && timeMillis < program.endTime) {
                    return i
                }
            }
        }

        // No program contains the time, including when the list is empty.
        return -1
    }
}
