/*
 * Loads catch-up recordings into a date-paged list. When a genre is set, it zips the genre's vods
 * with the seasons of every folder in that category, then shows the result sorted by date. Without
 * a genre, it asks the vod guide for per-day counts across the catch-up owners, downloads the vods
 * of each day whose count is positive, keeps those on this channel, and groups them by air date.
 * Each merged list passes through CatchupTypeConsumer, which marks the vods as catch-ups before
 * its callback runs. loadPrograms then fills programs from allPrograms for the selected date.
 */
package app.norvator.tv.norvator.catchups

import android.content.Context
import android.text.TextUtils

import app.norvator.tv.norvator.abstract_programs.DatePagedPresenter
import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.api.VodGuideRepository.fetchVodGuide
import app.norvator.tv.norvator.ds.api.VodGuideRepository.fetchVods
import app.norvator.tv.norvator.ds.models.AdType
import app.norvator.tv.norvator.ds.models.listeners.ValueListener
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils
import app.norvator.tv.norvator.ds.models.vod.UVod
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.ds.models.vod.VodType
import app.norvator.tv.norvator.openx.OpenXBannerHolder
import app.norvator.tv.norvator.playback.PlaybackIntents.vodIntent
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.util.Collections

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

import android.support.v4.util.Pair

class CatchupsPresenter2(dp: ServiceComponent,
                         view: CatchupsView,
                         channelName: String?,
                         val owners: String,
                         genre: String?,
                         onDetachView: Maybe<Boolean>)
    : DatePagedPresenter<Vod>(dp, view, channelName, genre, onDetachView) {

    /**
     * Replaces the contents of programs with the merged genre list. When the presenter has a
     * channel name it is stamped on every item. The list is then sorted by date and the progress
     * indicator is cleared.
     */
    private val catchupFeedLoadedListener: (lst: List<Vod>) -> Unit = { lst ->
        programs.clear()
        for (item in lst) {
            this.channelName?.let {
                item.channelName = it
            }
            programs.add(item)
        }
        Collections.sort(programs, UVod.dateComparator)
        adapter.notifyDataSetChanged()
        this.view.setInProgress(false)
    }

    /**
     * Keeps only the vod list from the pair emitted by getSeriesWithSeasons and drops the string
     * list.
     */
    class FirstListExtractor : Function<Pair<List<Vod>, List<String>>, List<Vod>> {

        override fun apply(pair: Pair<List<Vod>, List<String>>): List<Vod> {
            return pair.first as List<Vod>
        }

    }

    /**
     * Concatenates one zipped emission from each source in source order. For example, [a, b] and
     * [c] become [a, b, c]. Every element is cast to List<Vod>, so each source must emit vod
     * lists.
     */
    class VodListCombiner : Function<Array<Any?>, ArrayList<Vod>> {
        override fun apply(listOfLists: Array<Any?>): ArrayList<Vod> {
            val list1 = arrayListOf<Vod>()
            for (element in listOfLists) {
                list1.addAll(element as List<Vod>)
            }
            return list1
        }

    }

    /**
     * Copies the incoming list into a new ArrayList, marks the copy as Catchup through
     * UVod.setType, and passes the copy to the callback.
     */
    class CatchupTypeConsumer(private val function: (List<Vod>) -> Unit) : Consumer<Any> {
        override fun accept(list: Any) {
            setCatchupTypeAndInvoke(list as List<Vod>)
        }

        fun setCatchupTypeAndInvoke(list: List<Vod>) {
            val mutableList = arrayListOf<Vod>().apply {
                addAll(list)
            }
            UVod.setType(VodType.Catchup, mutableList)
            function(mutableList)
        }
    }

    /**
     * The type is set before vodIntent builds the intent, so playback receives a vod already
     * marked as a catch-up.
     */
    private fun catchupClick(context: Context, vod: Vod) {
        vod.type = VodType.Catchup
        context.startActivity(vodIntent(context, vod))
    }

    /**
     * Rebuilds dates with one entry per distinct air day, in first-seen order, and appends every
     * program to allPrograms, which is not cleared here. It then selects the index that
     * findTodayIndex returns.
     */
    private fun onCatchupsLoaded(list: List<Vod>) {
        dates.clear()
        list.forEach { program ->
            val programDate = LocalDate(program.airDate)
            if (dates.isEmpty() || !dates.contains(programDate)) {
                dates.add(programDate)
            }
            allPrograms.add(program)
        }

        dateAdapter.notifyDataSetChanged()
        selectDate(DatePagedPresenter.findTodayIndex(dates))
    }

    /**
     * Appends the programs whose air date falls on dates[dayNumber], so dayNumber must be a valid
     * index. A program at 23:30 that day gives a difference of 0 and is kept; one at 00:10 the
     * next day gives 1 and is skipped.
     */
    override fun loadPrograms(dayNumber: Int, callback: ValueListener<Any?>) {
        allPrograms.forEach {
            val currentDate = LocalDate(it.airDate)
            val daysDiff = Days.daysBetween(dates[dayNumber], currentDate)
            if (daysDiff.days == 0) {
                programs.add(it)
            }
        }
        Collections.sort(programs, UVod.dateComparator)
        callback.give(null)
    }

    override fun loadData() {
        // without a genre, the catchups of the last days are loaded
        if (genre != null) {
            loadGenreCatchups()
        } else {
            loadAllCatchupDays()
        }
    }

    /**
     * Wraps bindUntilEnd so that it can be applied with compose.
     */
    private inner class PresenterTransformer<T> : ObservableTransformer<T, T> {
        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return bindUntilEnd(upstream)
        }
    }

    /**
     * The category call returns folders. The genre's own vods go first in the zip list, followed
     * by one getSeriesWithSeasons request per folder, keyed by that folder's ownerId and id.
     */
    private fun loadGenreCatchups() {
        provider.vodApi
                .getVodsByCategory(genre, owners, false)
                .compose(PresenterTransformer<List<Vod>>())
                .subscribe(Consumer<List<Vod>> {
                    val lstOfLsts = arrayListOf<Observable<List<Vod>>>()
                    lstOfLsts.add(
                            provider.vodApi.getVodsByGenre(owners, genre, false).compose(PresenterTransformer<List<Vod>>()))
                    it.forEach { folder ->
                        val itemsFromFolder = provider.vodApi.getSeriesWithSeasons(folder.ownerId, folder.id)
                                .map(FirstListExtractor())
                        lstOfLsts.add(itemsFromFolder)
                    }
                    mergeCatchupFeeds(lstOfLsts, catchupFeedLoadedListener)
                })
    }

    /**
     * With delayError true and a prefetch of 1, zipIterable combines the nth emission of every
     * source, so a result appears only after each source has emitted.
     */
    private fun mergeCatchupFeeds(lstOfLsts: List<Observable<List<Vod>>>, function: (List<Vod>) -> Unit) {
        Observable
                .zipIterable(lstOfLsts, VodListCombiner(), true, ELEMENTS_PREFETCH_BUFFER_SIZE)
                .subscribe(CatchupTypeConsumer(function))
    }

    private fun loadAllCatchupDays() {
        // Midnight today minus 15 days. The upper bound below keeps the current seconds, so at
        // 10:05:30 it becomes 23:59:30.
        val fromDate = DateTime().withMillisOfDay(0).minusDays(NUMBER_OF_DAYS_TO_LOOK_BACK)
        val from: Long = fromDate.millis

        val toDate = DateTime().withHourOfDay(23).withMinuteOfHour(59)
        val to: Long = toDate.millis
        val catchupDayCounts = provider.vodApi.getOwners()
                .flatMap(Function<List<Owner>, Observable<JsonArray>> { owners ->
                    val catchupOwners = OwnerUtils.getOnlyCatchupOwners(owners)
                    // Here `owners` is the lambda's owner list, which shadows the owners property.
                    // The ids of the catch-up owners are joined with commas for fetchVodGuide.
                    val ownerIds: String = TextUtils.join(",", catchupOwners.map { lstItem -> lstItem.id })
                    fetchVodGuide(provider, ownerIds, from, to)
                })
                // process catchup metadata
                .compose(PresenterTransformer<JsonArray>())
                .flatMap(JsonArrayFlattener())
                .map(JsonObjectMapper())

        // Keeps guide entries that have both a date and a positive count, then maps each to its
        // date. For example, [{date:d1,count:3},{date:d2,count:0}] gives [d1]. defaultIfEmpty
        // makes toList emit [0] when nothing survives.
        val countedList: Single<MutableList<Long>> = catchupDayCounts.filter(FunctionPredicate(::checkIfCatchupDayHasData))
                .filter(CountPositivePredicate())
                .map(DateExtractor())
                .filter(NonZeroPredicate())
                .defaultIfEmpty(0L)
                .toList()

        // based on metadata download all catchups
        countedList.subscribe(FunctionConsumer(::downloadAllContent))
    }

    private fun checkIfCatchupDayHasData(obj: JsonObject): Boolean {
        return obj.has("date") && obj.has("count")
    }

    private fun downloadAllContent(catchupDays: List<Long>) {
        // The [0] list produced by defaultIfEmpty means no day has data, so only the progress
        // indicator is cleared.
        if (catchupDays.size == 1 && catchupDays[0] == 0L) {
            view.setInProgress(false)
            return
        }

        val toGet = arrayListOf<Observable<List<Vod>>>()
        for (day in catchupDays) {
            // One fetchVods request per day with data, all zipped together afterwards.
            val singleRequest = fetchVods(provider, owners, day).compose(PresenterTransformer<List<Vod>>())
            toGet.add(singleRequest)
        }

        mergeCatchupFeeds(toGet) { list ->
            val listWithProperNames = arrayListOf<Vod>()
            list.forEach {
                // Keeps only vods on this presenter's channel. A null channelName here matches
                // only vods whose channelName is also null.
                if (channelName == it.channelName) {
                    listWithProperNames.add(it)
                }
            }
            onCatchupsLoaded(listWithProperNames)
        }
    }

    /**
     * The adapter is built on the programs list itself, so the later clear, add and
     * notifyDataSetChanged calls update it. Clicks go to catchupClick, and details are shown only
     * when there is no genre.
     */
    override fun createAdapter(): TvProgramAdapter =
            TvProgramAdapterBuilder()
                    .setVods(programs)
                    .setReminderListener(FunctionMovieClickListener(::catchupClick))
                    .setShowDetails(genre == null)
                    .build()
                    .apply {
                        setCompactMode(true)
                                .setHeaderViewHolder(OpenXBannerHolder(view.context, provider,
                                        AdType("aired_shows"),
                                        null,
                                        getOnEnd()))
                    }

    class JsonObjectMapper : Function<JsonElement, JsonObject> {

        override fun apply(singleCatchupCountPerDayElement: JsonElement): JsonObject {
            // asJsonObject throws if the element is not a JSON object.
            return singleCatchupCountPerDayElement.asJsonObject
        }
    }

    class JsonArrayFlattener : Function<JsonArray, Observable<JsonElement>> {

        override fun apply(catchupCountPerDay: JsonArray): Observable<JsonElement> {
            return Observable.fromIterable(catchupCountPerDay)
        }
    }

    class CountPositivePredicate : Predicate<JsonObject> {
        override fun test(singleCatchupCountPerDay: JsonObject): Boolean {
            // The count field is known to exist because checkIfCatchupDayHasData filters first.
            return singleCatchupCountPerDay.get("count").asInt > 0
        }
    }

    class DateExtractor : Function<JsonObject, Long> {
        override fun apply(singleCatchupCountPerDayWithData: JsonObject): Long {
            return singleCatchupCountPerDayWithData.get("date").asLong
        }
    }

    class NonZeroPredicate : Predicate<Long> {
        override fun test(date: Long): Boolean {
            // Drops zero dates so that a real entry cannot look like the [0] no-data marker.
            return date != 0.toLong()
        }
    }

    companion object {
        /**
         * Sets how many days before today the guide request starts.
         */
        private const val NUMBER_OF_DAYS_TO_LOOK_BACK: Int = 15
        private const val ELEMENTS_PREFETCH_BUFFER_SIZE = 1
    }
}
