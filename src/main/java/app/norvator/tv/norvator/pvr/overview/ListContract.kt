package app.norvator.tv.norvator.pvr.overview

import android.os.Bundle
import android.support.annotation.StringRes
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter

interface ListContract {

    interface ListView2 {
        /**
         * This method will be called when one of the recordings is
         * unscheduled. User will see dialog which will ask confirmation and allow selecting
         * a range of scheduled programs.
         *
         * @param seriesId the id of the series
         */
        fun showUnscheduleSeriesDialog(seriesId: Int)

        fun setupRecyclerView(@StringRes emptyTextRes: Int, adapter: TvProgramAdapter?)

        /**
         * This method will be called when any data loading error occur.
         */
        fun showError()

        /**
         * This method will be called to toggle the views.
         *
         * @param isLoading the flag of visibility
         */
        fun showProgress(isLoading: Boolean)
    }

    interface ListPresenter {

        /**
         * This method will be called when user want to see details of one of the recordings.
         *
         * @param program the bundle with description of a selected program
         */
        fun onOpenDetails(program: Bundle)

        /**
         * This method will be called when user want to unschedule one of the recordings. It's
         * a long click handling.
         *
         * @param program the bundle with description of a selected program
         */
        fun onUnschedule(program: Bundle)


        /**
         * This method will be called when manual refresh of the current view should performed;
         * the refresh will occur only when there will be a possibility of changing data for visible
         * time range
         */
        fun onRefresh()

    }
}
