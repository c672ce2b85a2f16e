/*
 * Splits program–recording pairs into pager pages, each a RecyclerView backed by its own
 * EpisodeAdapter. A tab whose title equals the scheduled-recordings string shows entries whose
 * program is in the future, ordered by end time. Every other tab shows the remaining entries in
 * list order, and so does the single page used when tabs is empty. Each page's filtered list is
 * built once, in instantiateItem, and notifyDataSetChanged forwards the refresh to every adapter
 * created so far.
 */
package app.norvator.tv.norvator.details2.episodes

import android.content.Intent
import android.support.v4.util.Pair
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.norvator.tv.norvator.ds.models.BrandingSettings
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.pvr.RecordingController2
import nl.wellaria.gelsennettv.R

class RecordingsPagerAdapter(private var dataList: ArrayList<Pair<Program, Recording?>>,
                             private val tabs: List<String>,
                             private val onContentReload: ValueListener<Intent>,
                             private val npvrManager: RecordingController2,
                             private var brandingSettingsVM: BrandingSettings)
    : PagerAdapter() {

    /**
     * Gets one entry for each instantiateItem call; destroyItem leaves it unchanged.
     */
    private var adapters = mutableListOf<EpisodeAdapter>()

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        adapters.forEach(EpisodeAdapter::notifyDataSetChanged)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val recyclerView = RecyclerView(container.context)
        // With no tabs the title is null, so the page falls into the non-future branch; getCount
        // reports one page in that case.
        val title: String? = if (tabs.isEmpty()) null else tabs[position]
        val data: List<Pair<Program, Recording?>>
        if (title == container.context.resources.getString(R.string.scheduled_recordings)) {
            data = dataList.filter { isFutureEntry(it) }
                    .sortedWith(EndTimeComparator())
        } else {
            data = dataList.filter { !isFutureEntry(it) }
        }

        val recordingAdapter = EpisodeAdapter(data,
                onContentReload,
                npvrManager,
                brandingSettingsVM)
        recyclerView.layoutManager = LinearLayoutManager(container.context)
        recyclerView.adapter = recordingAdapter
        adapters += recordingAdapter
        container.addView(recyclerView)
        return recyclerView
    }

    /**
     * An entry with a null Program counts as not in the future.
     */
    private fun isFutureEntry(it: Pair<Program, Recording?>) = it.first?.let { UProgram.isFuture(it) } ?: false

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * The page key returned by instantiateItem is the RecyclerView itself, so identity comparison
     * is enough.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun getCount(): Int {
        return if (tabs.isNotEmpty()) tabs.size else 1
    }

    class EndTimeComparator : Comparator<Pair<Program, Recording?>> {
        override fun compare(left: Pair<Program, Recording?>, right: Pair<Program, Recording?>): Int {
            val time1 = left.first?.endTime
            val time2 = right.first?.endTime

            // compareValues orders null end times before any value, so entries without a program
            // come first; otherwise, for example, an end time of 100 sorts before 200.
            return compareValues(time1, time2)
        }
    }
}
