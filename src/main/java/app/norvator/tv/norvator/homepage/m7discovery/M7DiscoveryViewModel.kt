/*
 * Backs the discovery home page by loading channels, section definitions and per-section content
 * through the services in a ServiceComponent and publishing each result into LiveData.
 * setDataProvider must run before any load, and loadChannels fills the channel list and station
 * ids that the program filters read before it chains into loadSections. Per-section results are
 * merged into keyed maps, so each section reads its own entry and earlier entries stay. onResume
 * and onPause own a CompositeDisposable of the page-wide streams and of the timers that reload
 * super-genre sections ten minutes after each load, but only while activityInFront is set.
 */
package app.norvator.tv.norvator.homepage.m7discovery

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.support.v4.util.Pair

import app.norvator.tv.norvator.ds.api.ServiceComponent
import app.norvator.tv.norvator.ds.lifecycle.RxViewModel
import app.norvator.tv.norvator.ds.models.StationGroup
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.CurrentMostWatchedChannels
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.home.DiscoveryPageElements
import app.norvator.tv.norvator.ds.models.home.DiscoverySection
import app.norvator.tv.norvator.ds.models.owner.Owner
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.StationProgramList
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.progselection.ProgSelection
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarker
import app.norvator.tv.norvator.ds.models.view_resources.Resource
import app.norvator.tv.norvator.ds.models.view_resources.ViewState.EMPTY
import app.norvator.tv.norvator.ds.models.view_resources.ViewState.LOADING
import app.norvator.tv.norvator.ds.models.view_resources.ViewState.POPULATED
import app.norvator.tv.norvator.ds.models.vod.Vod
import app.norvator.tv.norvator.homepage.m7discovery.markersection.MarkerSectionModel
import app.norvator.tv.norvator.myaccount.MyAccountContent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function5
import io.reactivex.functions.Predicate
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

class M7DiscoveryViewModel : RxViewModel() {
    companion object {
        /**
         * 10 * 60 * 1000 = 600,000 ms; used both as the reload delay and as the length of the
         * expiry window checked on resume.
         */
        private const val SUPER_GENRE_EXPIRATION_IN_MS = 10 * 60 * 1000L // 10 min
    }

    /**
     * Lateinit, so calling any load or filter before setDataProvider throws instead of returning
     * empty data.
     */
    private lateinit var dp: ServiceComponent

    fun setDataProvider(dp: ServiceComponent) {
        this.dp = dp
    }

    /**
     * Read when a delayed super-genre reload fires; a timer that fires while this is false reloads
     * nothing.
     */
    private var activityInFront = false

    /* LiveData to observe */
    val sections = MutableLiveData<Resource<List<DiscoverySection>>>()
    val channels = MutableLiveData<List<Channel>>()
    /**
     * The login check runs each time channels changes, so logged-out users see every channel and
     * logged-in users only those with canUserPlayIt.
     */
    val liveChannels: LiveData<List<Channel>> = Transformations.map(channels) { it.filterPlayable() }
    /**
     * Keyed by the raw feedName passed to loadChannelsForFeed.
     */
    val channelsForFeed = MutableLiveData<Map<String, List<Channel>>>()
    val favChannels = MutableLiveData<Resource<List<Channel>>>()
    val moviesForFeed = MutableLiveData<Map<String, List<Vod>>>()
    val allRecordingsPrograms = MutableLiveData<Resource<List<Pair<Program, Recording>>>>()
    val currentMostWatchedTvChannels = MutableLiveData<Resource<List<Channel>>>()
    val currentMostWatchedReplays = MutableLiveData<Map<String, List<Program>>>()
    val markersModel = MutableLiveData<MarkerSectionModel>()
    val rentals = MutableLiveData<Resource<List<Vod>>>()
    val programSelection = MutableLiveData<Map<String, List<Channel>>>()
    val superGenre = MutableLiveData<Map<String, List<Program>>>()
    val epgByClass = MutableLiveData<Map<String, List<Program>>>()

    /**
     * Stays null until channels arrive; while logged in and null, filterByLangStations drops every
     * program.
     */
    private var filteredLangStationsIds: List<Long>? = null

    /**
     * Null until the first onResume and after resetState; resubscribe also treats null as meaning
     * the page has not been resumed before and skips reloading sections.
     */
    private var updateDisposables: CompositeDisposable? = null
    /**
     * Each value is the start of a super-genre key's expiry window: load time plus delay minus
     * 600,000 ms.
     */
    private val updateTimestampsMap = mutableMapOf<String, Long>()

    /**
     * A null key1 is templated as text, so buildFeedKey(null, "news") gives "null, news".
     */
    fun buildFeedKey(key1: String?, key2: String) = "$key1, $key2"
    /**
     * For example buildProgramSelectionKey(2, 5) gives "type=2, 5".
     */
    fun buildProgramSelectionKey(section: Int, genre: Int) = "type=$section, $genre"
    fun buildSuperGenreKey(superGenreIdx: Int, variant: Int) = "SupGenresIdx=$superGenreIdx, $variant"

    private val sectionsList = mutableListOf<DiscoverySection>()

    /**
     * An error or an empty result sets EMPTY; otherwise sectionsList is replaced with the result,
     * which refreshExpiredSections later scans, and POPULATED carries the same list. The caller
     * owns the returned disposable.
     */
    fun loadSections(): Disposable {
        sections.value = Resource(LOADING)

        return with(dp) {
            getDiscoveryRepository().getDiscoverySections().subscribeBy(
                    { it.printStackTrace().run { sections.value = Resource(EMPTY) } },
                    { if (it.isEmpty()) sections.value = Resource(EMPTY) else sectionsList.let { curr -> curr.clear(); curr += it }.run { sections.value = Resource(POPULATED, it) } })
        }
    }

    /**
     * A logged-out user gets the list back unfiltered; a logged-in user keeps only channels with
     * hasStream.
     */
    private fun List<Channel>.filterStreamable() = dp.getLoginGate().let { if (it.isLoggedIn) this.filter { it.hasStream } else this }
    private fun List<Channel>.filterPlayable() = dp.getLoginGate().let { if (it.isLoggedIn) this.filter { it.canUserPlayIt } else this }

    /**
     * A program's station id is taken from its locId with UProgram.crackLocIdForLangStationId and
     * must appear in filteredLangStationsIds; the filter applies only when logged in.
     */
    private fun List<Program>.filterByLangStations(): List<Program> = dp.let { if (it.getLoginGate().isLoggedIn) this.filter { p -> filteredLangStationsIds?.contains(UProgram.crackLocIdForLangStationId(p.locId)) == true } else this }
    private fun List<Program>.filterByReplayableChannels(): List<Program> {
        // Uses whatever channels are loaded now; if channels.value is null, the ids are null and
        // every program is dropped.
        val replayableChannelsIds = channels.value?.filter { UChannel.isReplayable(it, dp) }?.map { it.langStationId }
        return this.filter { replayableChannelsIds?.contains(UProgram.crackLocIdForLangStationId(it.locId)) == true }
    }

    /**
     * Each emission of allChannels stores the streamable channels and their station ids and then
     * reloads sections. The channel state must be set first because the section loaders filter
     * programs by it. The disposable from loadSections is not kept here.
     */
    fun loadChannels() {
        sections.value = Resource(LOADING)
        with(dp.getProgramApi()) {
            allChannels.compose(ObservableTransformer<List<Channel>, List<Channel>> { bindUntilCleared(it) }).subscribeBy(
                    { it.printStackTrace().run { sections.value = Resource(EMPTY) } }, {}, {
                channels.value = it.filterStreamable()
                filteredLangStationsIds = channels.value?.map { it.langStationId }
                loadSections() // NOTE: chaining to load sections once channels are loaded
            })
        }
    }

    /**
     * Keeps channels and filteredLangStationsIds current like loadChannels but leaves sections
     * alone.
     */
    fun observeChannels() {
        with(dp.getProgramApi()) {
            allChannels.compose(ObservableTransformer<List<Channel>, List<Channel>> { bindUntilCleared(it) })
                    .subscribe(Consumer<List<Channel>> { channels.value = it.filterStreamable(); filteredLangStationsIds = channels.value?.map { it.langStationId } })
        }
    }

    /**
     * zip pairs the nth channel list with the nth list of favourite titles. The matches get their
     * programs through loadChannelPrograms, and a stream that completes without emitting still
     * yields an empty list, so the section ends as EMPTY rather than LOADING.
     */
    fun observeFavChannels(): Disposable = with(dp.getProgramApi()) {
        Observable.zip(allChannels, favoriteChannelTitles, BiFunction<List<Channel>, List<String>, List<Channel>> { chs, favIds -> MyAccountContent.filterChannelsByTitle(chs.filterStreamable(), favIds) })
                .flatMap(Function<List<Channel>, Observable<List<Channel>>> { loadChannelPrograms(it) }).compose(ObservableTransformer<List<Channel>, List<Channel>> { bindUntilCleared(it) }).defaultIfEmpty(emptyList())
                .subscribe(Consumer<List<Channel>> {
                    favChannels.value = if (it.isEmpty()) {
                        Resource(EMPTY)
                    } else {
                        Resource(POPULATED, it)
                    }
                }, Consumer<Throwable> { it.printStackTrace().run { favChannels.value = Resource(EMPTY) } })
    }

    /**
     * Writes a copied map so observers get a new instance while entries for other feeds are kept.
     */
    fun loadChannelsForFeed(feedName: String) {
        with(dp.getProgramApi()) {
            Observable.zip(allChannels, getLocIds(feedName),
                    BiFunction<List<Channel>, List<Long>, List<Channel>> { chs, locIds -> chs.filterStreamable().filter { locIds.contains(it.langStationId) } })
                    .flatMap(Function<List<Channel>, Observable<List<Channel>>> { loadChannelPrograms(it) }).compose(ObservableTransformer<List<Channel>, List<Channel>> { bindUntilCleared(it) }).defaultIfEmpty(emptyList())
                    .subscribe(Consumer<List<Channel>> { chs ->
                        val updatingMapCache = channelsForFeed.value?.toMutableMap() ?: mutableMapOf()
                        updatingMapCache[feedName] = chs
                        channelsForFeed.value = updatingMapCache
                    })
        }
    }

    /**
     * A null feedTitle is sent to getVodsByFeed as an empty string but stored under the key "null,
     * feedName".
     */
    fun loadVodForFeed(feedTitle: String?, feedName: String) {
        with(dp.getVodApi()) {
            getVodsByFeed(feedTitle ?: "", feedName).compose(ObservableTransformer<List<Vod>, List<Vod>> { bindUntilCleared(it) }).defaultIfEmpty(emptyList())
                    .subscribe(Consumer<List<Vod>> { vods ->
                        val updatingMapCache = moviesForFeed.value?.toMutableMap() ?: mutableMapOf()
                        updatingMapCache[buildFeedKey(feedTitle, feedName)] = vods
                        moviesForFeed.value = updatingMapCache
                    })
        }
    }

    /**
     * Variant 1 asks getProgramsByDay for its boolean-true case and also keeps only programs on
     * replayable channels. Each successful load re-arms the timer through scheduleUpdate.
     */
    fun loadSuperGenre(superGenreIdx: Int, variant: Int) {
        with(dp.getProgramApi()) {
            getProgramsByDay(superGenreIdx, variant == 1)
                    .compose(MaybeTransformer<List<Program>, List<Program>> { bindUntilCleared(it) }).subscribe(Consumer<List<Program>> {
                        val filteredPrograms = if (variant == 1) it.filterByLangStations().filterByReplayableChannels() else it.filterByLangStations()
                        val updatingMapCache = superGenre.value?.toMutableMap() ?: mutableMapOf()
                        updatingMapCache[buildSuperGenreKey(superGenreIdx, variant)] = filteredPrograms
                        superGenre.value = updatingMapCache
                        scheduleUpdate(SUPER_GENRE_EXPIRATION_IN_MS, superGenreIdx, variant)
                    })
        }
    }

    /**
     * The lists are templated through their toString, so two sections with equal title, variant
     * and values share one entry.
     */
    fun buildSectionKey(section: DiscoverySection): String =
            "${section.title}, ${section.variant}, ${section.genreValues}, ${section.formatValues}, ${section.tagValues}"

    /**
     * An error stores an empty list under the section key so the section can leave loading.
     * Completion without a result stores nothing, and the key stays absent.
     */
    fun loadEpgByClass(section: DiscoverySection) {
        with(dp.getProgramApi()) {
            searchPrograms(section.variant == 1,
                    section.genreValues,
                    section.formatValues,
                    section.tagValues).compose(MaybeTransformer<List<Program>, List<Program>> { bindUntilCleared(it) }).subscribeBy(
                    { it.printStackTrace().run { epgByClass.value = (epgByClass.value?.toMutableMap() ?: mutableMapOf()).apply { this[buildSectionKey(section)] = emptyList() } } },
                    {},
                    {
                        val filteredPrograms = if (section.variant == 1) it.filterByLangStations().filterByReplayableChannels() else it.filterByLangStations()
                        val updatingMapCache = epgByClass.value?.toMutableMap() ?: mutableMapOf()
                        updatingMapCache[buildSectionKey(section)] = filteredPrograms
                        epgByClass.value = updatingMapCache
                    })
        }
    }

    /**
     * Each emission replaces the whole value; no emission still ends in EMPTY through
     * defaultIfEmpty.
     */
    fun loadRecordings() {
        with(dp.getRecordingApi()) {
            recordingPairs.compose(ObservableTransformer<List<Pair<Program, Recording>>, List<Pair<Program, Recording>>> { bindUntilCleared(it) }).defaultIfEmpty(emptyList())
                    .subscribe(Consumer<List<Pair<Program, Recording>>> {
                        allRecordingsPrograms.value = if (it.isEmpty()) {
                            Resource(EMPTY)
                        } else {
                            Resource(POPULATED, it)
                        }
                    })
        }
    }

    /**
     * Not keyed by span, so when several spans load, the last result to arrive replaces the
     * others.
     */
    fun loadCurrentMostWatchedChannels(span: Int) {
        with(dp) {
            Observable.zip(getProgramApi().allChannels, getProgramApi().getMostWatchedChannels(span),
                    BiFunction<List<Channel>, CurrentMostWatchedChannels, List<Channel>> { chs, mostWatched ->
                        MyAccountContent.filterChannelsById(chs.filterStreamable(), mostWatched.channels)
                    }).compose(ObservableTransformer<List<Channel>, List<Channel>> { bindUntilCleared(it) })
                    .subscribe(Consumer<List<Channel>> {
                        currentMostWatchedTvChannels.value = if (it.isEmpty()) {
                            Resource(EMPTY)
                        } else {
                            Resource(POPULATED, it)
                        }
                    })
        }
    }

    /**
     * The key is built as feedName then feedTitle, the reverse of the order used in
     * loadVodForFeed, so readers must build it the same way.
     */
    fun loadCurrentMostWatchedReplays(period: Int, feedTitle: String, feedName: String?) {
        with(dp) {
            getProgramApi().getProgramStats(period, feedName)
                    .compose(ObservableTransformer<StationProgramList, StationProgramList> { bindUntilCleared(it) })
                    .subscribe(Consumer<StationProgramList> {
                        val updatingMapCache = currentMostWatchedReplays.value?.toMutableMap() ?: mutableMapOf()
                        updatingMapCache[buildFeedKey(feedName, feedTitle)] = it.allPrograms
                        currentMostWatchedReplays.value = updatingMapCache
                    })
        }
    }

    /**
     * Stamps the key so that refreshExpiredSections sees the 10-minute expiry end afterMillis
     * from this call. Since loadSuperGenre calls this after every load, each super-genre
     * section re-arms itself after each reload.
     */
    private fun scheduleUpdate(afterMillis: Long, superGenreIdx: Int, variant: Int) {
        // With the full 600,000 ms delay the stamp is now. On resume at 360,000 ms after a load
        // stamped 0, the remaining 240,000 ms give 360,000 + 240,000 - 600,000 = 0, so the expiry
        // moment stays the same.
        val secKey = buildSuperGenreKey(superGenreIdx, variant)
        updateTimestampsMap[secKey] = System.currentTimeMillis() + afterMillis - SUPER_GENRE_EXPIRATION_IN_MS

        // If updateDisposables is null the timer never starts and only the stamp is kept. Adding
        // to a composite already disposed by onPause disposes the timer at once, so pending
        // reloads resume only through refreshExpiredSections.
        updateDisposables?.add(Maybe.just(Unit)
                .delay(afterMillis, TimeUnit.MILLISECONDS)
                .compose(MaybeTransformer<Unit, Unit> { bindUntilCleared(it) })
                .filter(Predicate<Unit> { activityInFront })
                .subscribe(Consumer<Unit> { loadSuperGenre(superGenreIdx, variant) }))
    }

    /**
     * The owners list is captured in a local inside the zip function and read in flatMap, because
     * fetchMarkers needs it but MarkerSectionModel has no field for it. zip waits for one emission
     * from each of the five sources.
     */
    fun observeMarkers(): Disposable {
        var vods: List<Owner> = emptyList()
        return Observable.zip(dp.getVodApi().owners, dp.getProgramApi().allChannels, dp.getProgramApi().stationGroups,
                dp.getRecordingApi().recordingSettings, dp.getRecordingApi().recordings,
                Function5<List<Owner>, List<Channel>, List<StationGroup>, AllRecordingsSettings, RecordingsContainer, MarkerSectionModel>
                { o, chs, sgs, settings, rec ->
                    vods = o
                    MarkerSectionModel().apply {
                        allChannels = chs
                        stationGroups = sgs
                        recordingsSettings = settings
                        recordings = rec.recordings
                    }
                })
                .flatMap(Function<MarkerSectionModel, Observable<MarkerSectionModel>> { fetchMarkers(vods, it) })
                .defaultIfEmpty(MarkerSectionModel())
                .subscribe(Consumer<MarkerSectionModel> { markersModel.value = it })
    }

    /**
     * Owners are resolved to owned VODs through MyAccountContent, and an empty result publishes
     * EMPTY.
     */
    fun loadRentals(): Disposable = with(dp.getVodApi()) {
        owners.flatMap(Function<List<Owner>, Observable<List<Vod>>> { MyAccountContent.loadOwnedVods(dp, it) }).compose(ObservableTransformer<List<Vod>, List<Vod>> { bindUntilCleared(it) })
                .subscribe(Consumer<List<Vod>> {
                    rentals.value = if (it.isEmpty()) {
                        Resource(EMPTY)
                    } else {
                        Resource(POPULATED, it)
                    }
                })
    }

    /**
     * Each selection is matched to a loaded channel by id and copied, and the copy gets the
     * selection's program as its only program. Selections with no matching channel are skipped,
     * and null channels.value stores an empty list. The local channels shadows the property, hence
     * this@M7DiscoveryViewModel.
     */
    fun loadProgramSelection(section: Int, genre: Int) {
        with(dp.getProgramApi()) {
            bindUntilCleared(getProgramSelections(section, genre)).subscribe(Consumer<List<ProgSelection>> {
                val channels = mutableListOf<Channel>()

                it.forEach { progSelection ->
                    this@M7DiscoveryViewModel.channels.value?.find { it.id == progSelection.channelId }?.copy()?.let { channel ->
                        channel.programs = mutableListOf(progSelection.program)

                        // replay selections only keep channels that can be replayed
                        when (section) {
                            2 -> {
                                if (UChannel.isReplayable(channel, dp)) {
                                    channels.add(channel)
                                }
                            }
                            else -> channels.add(channel)
                        }
                    }
                }

                val updatingMapCache = programSelection.value?.toMutableMap() ?: mutableMapOf()
                updatingMapCache[buildProgramSelectionKey(section, genre)] = channels
                programSelection.value = updatingMapCache
            })
        }
    }

    /**
     * The flag must be set before timers are scheduled, and resubscribe must create the composite
     * before refreshExpiredSections adds timers to it.
     */
    fun onResume() {
        activityInFront = true
        resubscribe()
        refreshExpiredSections()
    }

    /**
     * Only SUPER_GENRE entries in sectionsList are checked. With a stamp of 0 and now at 700,000,
     * 700,000 > 600,000 reloads at once; at now 360,000 the reload is postponed by 240,000 ms; a
     * key never loaded has no stamp (-1) and is skipped.
     */
    private fun refreshExpiredSections() {
        val now = System.currentTimeMillis()
        sectionsList.forEach {
            if (it.type == DiscoveryPageElements.SUPER_GENRE) {
                val updateTimestamp = updateTimestampsMap[buildSuperGenreKey(it.superGenreIdx, it.variant)] ?: -1L

                when {
                    now > updateTimestamp + SUPER_GENRE_EXPIRATION_IN_MS && updateTimestamp != -1L -> loadSuperGenre(it.superGenreIdx, it.variant) // NOTE: immediate
                    updateTimestamp != -1L -> scheduleUpdate(updateTimestamp + SUPER_GENRE_EXPIRATION_IN_MS - now, it.superGenreIdx, it.variant) // NOTE: postponed
                    else -> Unit // just skip the update
                }
            }
        }
    }

    private fun resubscribe() {
        // On the first resume updateDisposables is null, so sections are not reloaded here; on
        // later resumes they are, and the new disposable joins the composite.
        val sectionsDisposable = if (updateDisposables != null) loadSections() else null
        updateDisposables = CompositeDisposable(observeFavChannels(), observeMarkers(), loadRentals()).apply {
            if (sectionsDisposable != null) add(sectionsDisposable)
        }
    }

    /**
     * Disposing stops the favourite, marker and rental streams, any resumed section load and every
     * pending super-genre timer.
     */
    fun onPause() {
        activityInFront = false
        updateDisposables?.dispose()
    }

    /**
     * Clears the expiry bookkeeping and nulls the composite without disposing it, so the next
     * onResume counts as a first resume and skips loadSections.
     */
    fun resetState() {
        sectionsList.clear()
        updateTimestampsMap.clear()
        updateDisposables = null
    }

    /**
     * The stop markers are written into the model passed in, and that same instance is emitted.
     */
    private fun fetchMarkers(vodsOwners: List<Owner>?, markerModel: MarkerSectionModel): Observable<MarkerSectionModel> {
        return MyAccountContent.loadContinueWatching(
                dp,
                vodsOwners,
                markerModel.recordings,
                markerModel.allChannels,
                markerModel.recordingsSettings)
                .toObservable()
                .map(Function<List<StopMarker>, MarkerSectionModel> {
                    markerModel.markers = it
                    markerModel
                })
    }

    fun reloadRecordings() = loadRecordings()
}
