/*
 * Shows LPVR recordings in two kinds of tab: single recordings and recurring (series) recordings,
 * both fed by argument Bundles such as those LpvrTabBundles builds. Opening details and
 * unscheduling both route their Bundle to showTabContent, which reads the "tab type" string. For
 * single tabs it hands the list to setDataModel. For the series tab it refills
 * lpvrRecurringRecordings in place and calls updateSeriesAdapter, so the list instance given to
 * the builder in createSeriesAdapter stays the same.
 */
package app.norvator.tv.norvator.pvr.overview.lpvr

import android.content.Context
import android.os.Bundle
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecurringRecordingClickListener
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording
import app.norvator.tv.norvator.pvr.RecordingController
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.pvr.overview.OverviewContract
import app.norvator.tv.norvator.pvr.overview.RecordingListPresenter
import app.norvator.tv.norvator.pvr.overview.RecordingsView
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import io.reactivex.Maybe

/**
 * LPVR recordings list (Single and Recurring recordings)
 */
class LpvrRecordingsPresenter(
    dp: ServiceComponent,
    context: Context,
    recordingsView: RecordingsView,
    onEnd: Maybe<Boolean>
) :
    RecordingListPresenter<LpvrRecording>(dp, recordingsView, onEnd) {

    /**
     * The context must be a LifecycleObservableActivity; any other Context makes this cast throw
     * ClassCastException while the presenter is being constructed.
     */
    private val lpvrManager: RecordingController =
        RecordingController.create(dp, context as LifecycleObservableActivity)
    private var lpvrRecurringRecordings = ArrayList<LpvrRecurringRecording>()

    /**
     * Nothing is reloaded here; content only changes through the Bundles passed to onOpenDetails
     * and onUnschedule.
     */
    override fun onRefresh() {
        //no-op
    }

    override fun onOpenDetails(args: Bundle) = showTabContent(args)

    override fun onUnschedule(args: Bundle) = showTabContent(args)

    private fun showTabContent(args: Bundle) {
        // A name that matches no RecordingTab makes valueOf throw IllegalArgumentException, and a
        // missing "tab type" key fails here too.
        val tabType =
            OverviewContract.RecordingTab.valueOf(args.getString("tab type"))
        // Only SERIES selects the recurring list; every other tab, for example ADULTS or
        // ALL_RECORDINGS, is read as a single-recordings list.
        when (tabType) {
            OverviewContract.RecordingTab.SERIES -> showRecurringRecordings(args)
            else -> showSingleRecordings(args)
        }
    }

    private fun showSingleRecordings(args: Bundle) {
        val adapterModel: ArrayList<LpvrRecording> =
            args.getParcelableArrayList("bundle single recordings")

        // The Bundle's list is used unchanged, because adult filtering already happens when the
        // Bundle is built, as in LpvrTabBundles.createSingleRecordingsBundle.
        setDataModel(adapterModel)
    }

    private fun showRecurringRecordings(args: Bundle) {
        val recurringRecordings =
            args.getParcelableArrayList<LpvrRecurringRecording>("bundle recurring recordings")

        // The list is cleared and refilled rather than reassigned, so it remains the same instance
        // that createSeriesAdapter passed to the builder.
        lpvrRecurringRecordings.clear()
        lpvrRecurringRecordings.addAll(recurringRecordings)
        updateSeriesAdapter()
    }

    override fun createSeriesAdapter(): TvProgramAdapter {

        return TvProgramAdapterBuilder()
            .setLpvrRecurringRecordings(lpvrRecurringRecordings)
            .setFocusListener(object : LpvrRecurringRecordingClickListener {
                override fun onLpvrRecurringRecordingClicked(
                    context: Context,
                    recurringRecording: LpvrRecurringRecording
                ) {
                    // Clicking a series item schedules it as RECURRING with null in place of a
                    // single recording.
                    lpvrManager.scheduleRecording(
                        null,
                        recurringRecording,
                        PvrFilters.PvrStatus.RECURRING
                    )
                }
            })
            .build()
    }

    override fun createRecordingsAdapter(): TvProgramAdapter {

        // A click on a single recording starts playback through the shared RecordingClickListener,
        // and the adapter is built from the current data model.
        return TvProgramAdapterBuilder()
            .setActionListener(RecordingClickListener)
            .setLpvrRecordings(getDataModel())
            .build()
    }

}
