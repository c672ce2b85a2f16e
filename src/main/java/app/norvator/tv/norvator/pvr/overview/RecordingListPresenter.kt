package app.norvator.tv.norvator.pvr.overview

import android.content.Context
import android.support.annotation.StringRes
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask
import app.norvator.tv.norvator.pvr.PvrFilters
import app.norvator.tv.norvator.pvr.overview.lpvr.LpvrRecordingsPresenter
import app.norvator.tv.norvator.pvr.overview.npvr.RecordingsPresenter
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import io.reactivex.Maybe
import nl.wellaria.gelsennettv.R

/**
 * This class is responsible for keeping the data model of a recordings list and
 * updating the view when the model is changed.
 *
 * @param <T> the type of data model
 */
abstract class RecordingListPresenter<T> protected constructor(
    dp: ServiceComponent,
    private val view: ListContract.ListView2,
    onEnd: Maybe<Boolean>) : LifecycleBoundTask(dp, onEnd), ListContract.ListPresenter {

    companion object Factory {

        @JvmStatic
        fun create(dp: ServiceComponent, context: Context, recordingsView: RecordingsView, onEnd: Maybe<Boolean>): RecordingListPresenter<*> {
            return if (PvrFilters.isLpvrEnabled(dp)) {
                LpvrRecordingsPresenter(dp, context, recordingsView, onEnd)
            } else {
                RecordingsPresenter(dp, recordingsView, onEnd)
            }
        }

    }

    private var adapter: TvProgramAdapter? = null
    private var dataModel: MutableList<T> = ArrayList()

    protected fun getView() = view

    protected fun getAdapter() = adapter

    protected fun getDataModel() = dataModel


    /**
     * Shows the recycler view with the current adapter, hiding the progress.
     *
     * @param emptyTextRes the string resource of empty text
     */
    protected fun showRecyclerView(@StringRes emptyTextRes: Int) {
        adapter?.setPostersMatchWidth(true)
        view.showProgress(false)
        view.setupRecyclerView(emptyTextRes, adapter)
    }

    /**
     * Updates data model and the view model.
     *
     * @param dataModel the data model
     */
    protected fun setDataModel(dataModel: List<T>) {
        this.dataModel.clear()
        view.showProgress(false)
        if (!dataModel.isEmpty()) {
            this.dataModel.addAll(dataModel)
        }
        updateAdapter()
    }

    /**
     * Updates existing list of recordings adapter or creates new if not initialized.
     */
    private fun updateAdapter() {
        when {
            adapter != null -> {
                adapter!!.notifyDataSetChanged()
            }
            else -> {
                adapter = createRecordingsAdapter()
                showRecyclerView(R.string.no_recordings)
            }
        }
    }

    /**
     * Updates existing list of series recordings adapter or creates new if not initialized.
     */
    protected fun updateSeriesAdapter() {
        when {
            adapter != null -> {
                adapter!!.notifyDataSetChanged()
            }
            else -> {
                adapter = createSeriesAdapter()
                showRecyclerView(R.string.no_series_recordings)
            }
        }
    }

    /**
     *
     * @return a new instance of a [TvProgramAdapter] to show a list of recordings
     */
    protected abstract fun createRecordingsAdapter(): TvProgramAdapter


    /**
     *
     * @return a new instance of a [TvProgramAdapter] to show a list of recordings of a series
     */
    protected abstract fun createSeriesAdapter(): TvProgramAdapter
}
