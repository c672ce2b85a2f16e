/*
 * Builds the argument Bundles that LpvrRecordingsPresenter reads, each holding a "tab type" name
 * and a recordings list. Single-recording Bundles split the input by isAdult, so the ADULTS and
 * ALL_RECORDINGS tabs never share an item. Recurring Bundles carry the series list unfiltered.
 */
package app.norvator.tv.norvator.pvr.overview.lpvr

import android.os.Bundle
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording
import app.norvator.tv.norvator.pvr.overview.OverviewContract

class LpvrTabBundles {

    fun createTabBundle(
        tabType: OverviewContract.RecordingTab,
        singleRecordingsList: List<LpvrRecording>
    ): Bundle {

        // Any tab other than ADULTS, including SERIES, yields an ALL_RECORDINGS Bundle of
        // non-adult recordings.
        return when (tabType) {
            OverviewContract.RecordingTab.ADULTS -> createSingleRecordingsBundle(
                singleRecordingsList,
                true
            )
            else -> createSingleRecordingsBundle(
                singleRecordingsList,
                false
            )
        }
    }

    fun createSingleRecordingsBundle(singleRecordingsList: List<LpvrRecording>, isAdult: Boolean): Bundle {

        val args = Bundle()
        args.putString(
            "tab type",
            if (isAdult) OverviewContract.RecordingTab.ADULTS.name
            else OverviewContract.RecordingTab.ALL_RECORDINGS.name
        )

        val singleRecordingsIncludeOrExcludeAdults = ArrayList<LpvrRecording>()
        // Each recording goes into exactly one tab: with A adult and B not, isAdult true keeps [A]
        // and false keeps [B]; an empty input gives an empty list.
        singleRecordingsList.forEach {

            //adults tab
            if (isAdult && it.isAdult) {
                singleRecordingsIncludeOrExcludeAdults.add(it)
            }
            //allRecordings tab
            else if (!it.isAdult && !isAdult) {
                singleRecordingsIncludeOrExcludeAdults.add(it)
            }
        }

        args.putParcelableArrayList(
            "bundle single recordings",
            singleRecordingsIncludeOrExcludeAdults
        )
        return args
    }

    fun createRecurringRecordingsBundle(recurringRecordingsList: List<LpvrRecurringRecording>): Bundle {

        val args = Bundle()
        args.putString("tab type", OverviewContract.RecordingTab.SERIES.name)

        // The list is copied into a new ArrayList because putParcelableArrayList accepts only an
        // ArrayList.
        args.putParcelableArrayList(
            "bundle recurring recordings",
            ArrayList(recurringRecordingsList)
        )
        return args
    }

}
