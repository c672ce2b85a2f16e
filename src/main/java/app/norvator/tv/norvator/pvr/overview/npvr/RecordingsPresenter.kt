/*
 * Shows one tab of the recordings overview from Bundle arguments built by RecordingsBundleFactory.
 * onOpenDetails first stores channels, settings and the container, then loads stop markers and
 * station groups together. Only after both arrive does it fill the pair data model or the series
 * list, so the adapters are built with markers present. onRefresh later reloads the stop markers,
 * and any recording whose marker has disappeared gets its flag changed and its row redrawn.
 */
package app.norvator.tv.norvator.pvr.overview.npvr

import android.content.Context
import android.os.Bundle
import android.support.v4.util.Pair
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.models.StationGroup
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener
import app.norvator.tv.norvator.ds.models.listeners.SeriesClickListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer
import app.norvator.tv.norvator.playback.PlaybackIntents
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RecordingTab
import app.norvator.tv.norvator.pvr.overview.OverviewContract.RecordingTab.SERIES
import app.norvator.tv.norvator.pvr.overview.RecordingListPresenter
import app.norvator.tv.norvator.pvr.overview.RecordingsView
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.util.ArrayList
import java.util.Collections

class RecordingsPresenter(
        dp: ServiceComponent,
        recordingsView: RecordingsView,
        onEnd: Maybe<Boolean>

) : RecordingListPresenter<Pair<Program, Recording?>>(dp, recordingsView, onEnd) {

    private var allChannels: List<Channel>? = null
    private var allRecordingsSettings: AllRecordingsSettings? = null
    private var recordingsContainer: RecordingsContainer? = null

    /**
     * Set only in the zip callback or in onRefresh. createRecordingsAdapter reads it, so building
     * that adapter before loadStopMarkersAndGroups emits would throw.
     */
    private lateinit var recordingStopMarkers: List<RecordingStopMarker>

    private val stationGroups = ArrayList<StationGroup>()
    private val seriesRecordingList = ArrayList<SeriesRecording>()

    override fun onOpenDetails(bundle: Bundle) {
        readArguments(bundle)
        // showTab runs only after both loads succeed. A failure in either load shows the error
        // view and no tab.
        loadStopMarkersAndGroups().subscribe(Consumer<Unit> {
            showTab(bundle)
        }, Consumer<Throwable> {
            getView().showError()
        })
    }

    /**
     * zip pairs the first stop-marker container with the first station-group list. If the Maybe is
     * empty, zip completes without emitting, and showTab never runs.
     */
    private fun loadStopMarkersAndGroups(): Observable<Unit> = Observable.zip(provider.getStopMarkerApi().getStopMarkers().toObservable(), provider.getProgramApi().getStationGroups(),
            BiFunction<StopMarkersContainer, List<StationGroup>, Unit> { stopmarkersContainer, stationGroups ->
                recordingStopMarkers = stopmarkersContainer.recordingStopMarkers
                // Clearing first makes a second load replace the groups rather than append to
                // them, and it keeps the same list object.
                this.stationGroups.clear()
                this.stationGroups.addAll(stationGroups)
            }).compose(ObservableTransformer<Unit, Unit> { this.bindUntilEnd(it) })

    private fun readArguments(bundle: Bundle) {
        recordingsContainer = bundle.getParcelable("bundle recordings container")
        allChannels = bundle.getParcelableArrayList("bundle for all channels")
        allRecordingsSettings = bundle.getParcelable("all recordings setting")
    }

    /**
     * Unscheduling redraws from the given bundle without reloading markers or groups.
     */
    override fun onUnschedule(bundle: Bundle) {
        showTab(bundle)
    }

    private fun showTab(bundle: Bundle) {
        // A tab name that is missing or not a RecordingTab name makes valueOf throw. Every tab
        // other than SERIES is shown as a plain recording list.
        when(RecordingTab.valueOf(bundle.getString("tab type"))){
            SERIES -> showSeriesRecordings(bundle)
            else-> showRecordings(bundle)
        }
    }

    private fun showRecordings(bundle: Bundle) {
        val programRecordings = bundle.getParcelableArrayList<ProgramRecording>("bundle programs for recordings")!!
        // Each entry becomes a (program, recording) pair, and the isAdult flag is dropped because
        // the bundle was already filtered. The sort runs on the filled list before setDataModel
        // receives it.
        setDataModel(mutableListOf<Pair<Program, Recording?>>().apply {  programRecordings.forEach { add(Pair(it.program, it.recording)) }.also {
            Collections.sort(this, UProgram.comparatorStarTimeNewestFirst)
        } })
    }

    override fun createRecordingsAdapter(): TvProgramAdapter =  TvProgramAdapterBuilder()
            .setFilteredChannels(allChannels)
            .setRecordingListener(OpenRecordingListener)
            .setRecordingPairs(getDataModel())
            .setStopMarkers(recordingStopMarkers)
            .setStationGroups(stationGroups)
            .setAllRecordingsSettings(allRecordingsSettings)
            .setRecordingsContainer(recordingsContainer)
            .build()

    /**
     * The field's list is refilled in place rather than replaced, and then the series adapter is
     * updated.
     */
    private fun showSeriesRecordings(bundle: Bundle) {
        seriesRecordingList.clear()
        seriesRecordingList.addAll(bundle.getParcelableArrayList<SeriesRecording>("bundle series recording")!!)
        updateSeriesAdapter()
    }

    override fun createSeriesAdapter(): TvProgramAdapter {
        return TvProgramAdapterBuilder()
                .setSeriesRecordings(seriesRecordingList)
                .setFilteredChannels(allChannels)
                .setFavoriteListener(object : SeriesClickListener {
                    override fun onSeriesClicked(context: Context, recording: SeriesRecording) {
                        // A series with at least one episode opens playback. A series with zero
                        // episodes instead offers to unschedule it by id.
                        if (recording.episodesCount > 0)
                            context.startActivity(PlaybackIntents.seriesRecordingIntent(context, recording))
                        else getView().showUnscheduleSeriesDialog(recording.id)
                    }
                }).build()
    }

    /**
     * Only stop markers are reloaded; station groups and the data model stay as they are. Markers
     * are applied only when an adapter exists; otherwise the fetched container is discarded and
     * the old list kept.
     */
    override fun onRefresh() {
        provider.getStopMarkerApi()
                .getStopMarkers()
                .compose(MaybeTransformer<StopMarkersContainer, StopMarkersContainer> { bindUntilEnd(it) })
                .subscribe(Consumer<StopMarkersContainer> { stopMarkersContainer ->
                    getAdapter()?.let {
                        // The previous list is kept so that it can be compared with the new one.
                        val oldRecordingStopMarkers = recordingStopMarkers
                        recordingStopMarkers = stopMarkersContainer.recordingStopMarkers
                        handleNewStopMarkers(/*old*/oldRecordingStopMarkers, /*new*/recordingStopMarkers)
                    }
                }, Consumer<Throwable> {
                    getView().showError()
                })
    }

    /**
     * An old marker counts as kept when a new marker has the same creationDate, and each match
     * removes one old entry. For example, old dates A, B, C against new A, C, D leave B, which is
     * then handled as removed. New markers with no old match are ignored.
     */
    private fun handleNewStopMarkers(old: List<RecordingStopMarker>, new: List<RecordingStopMarker>) {
        //find removed
        val unprocessedRemoved = ArrayList<RecordingStopMarker>(old)
        new.forEach { newStopMarker ->
            unprocessedRemoved.firstOrNull { it.creationDate == newStopMarker.creationDate }?.let {//it the same marker
                unprocessedRemoved.remove(it)
            }
        }
        //mark rest, as removed in UI
        unprocessedRemoved.forEach { handleRemovedStopMarker(it) }
    }

    private fun handleRemovedStopMarker(removedStopMarker: RecordingStopMarker) {
        //just mark in UI as removed
        val removedPosition = getDataModel().indexOfFirst { pair -> pair.second?.langStationId == removedStopMarker.stationId && pair.second?.startTime == removedStopMarker.startTime }
        if (removedPosition != -1) {
            // The flag is changed on the recording object held in the model, and only that row is
            // redrawn. A marker with no matching row changes nothing.
            getDataModel()[removedPosition].second?.flag = 2
            getAdapter()?.notifyItemChanged(removedPosition)
        }
    }

    /**
     * A single stateless listener shared by every recordings adapter; each click starts playback
     * of the clicked recording.
     */
    object OpenRecordingListener: RecordingClickListener {
        override fun onRecClick(context: Context, recording: Recording) = context.startActivity(PlaybackIntents.recordingIntent(context, recording))
    }
}
