/*
 * Wraps network recording calls on the playback service, and each request uses newParams, which
 * sends v=4 and the region as lng. The list of recordings and the recording settings are cached in
 * MemoryCache. Every method that adds or removes recordings first removes "recordingCacheKey", so
 * the next getRecordings call fetches again. Removal requests take a JSON array body whose shape
 * differs per operation.
 */
package app.norvator.tv.norvator.ds.api

import android.support.v4.util.Pair
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.common.ioToMainObservable
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings
import app.norvator.tv.norvator.ds.models.recording.NpvrIntsResponse
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer
import app.norvator.tv.norvator.ds.common2.MemoryCache
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit

class RecordingRepository(private val dataProvider: ServiceComponent) : RecordingApi {

    private fun newParams(): UrlParams {
        return UrlParams()
                .withDefaults(dataProvider)
                .putInt("v", 4)
                .put("lng", dataProvider.getAppPreferences().getRegion())
    }

    /**
     * Sends duration unchanged, whereas recordProgram converts its duration from milliseconds to
     * seconds.
     */
    override fun getNpvrIntsByRange(startTime: Long, stationId: Long, duration: Long): Observable<NpvrIntsResponse> {
        // The cache is dropped at call time, before the request is sent or even subscribed.
        MemoryCache.remove("recordingCacheKey")
        val params = newParams()
                .put("o", "addset")
                .put("st", "" + startTime)
                .put("sid", "" + stationId)
                .put("d", "" + duration)

        val observable: Observable<NpvrIntsResponse>
        observable = dataProvider.getServiceProvider().createPlaybackService(false).getNpvrIntents(params.params)
        return observable.ioToMainObservable()
    }

    override fun recordProgram(program: Program, stationId: Long): Observable<NpvrIntsResponse> {
        val d = program.duration
        MemoryCache.remove("recordingCacheKey")
        val params = newParams()
                .put("o", "addset")
                .put("st", "" + program.startTime)
                .put("sid", "" + stationId)
                .put("d", "" + d / TimeUnit.SECONDS.toMillis(1L))
                .put("s", "" + program.seriesId)

        val observable: Observable<NpvrIntsResponse>
        observable = dataProvider.getServiceProvider().createPlaybackService(false).getNpvrIntents(params.params)
        return observable.ioToMainObservable()
    }

    override fun getRecordings(): Observable<RecordingsContainer> {
        val observable: Observable<RecordingsContainer>
        // A cached container is returned without any request; otherwise each fetched container is
        // written through CacheWriter.
        if (MemoryCache.hasData("recordingCacheKey")) {
            observable = MemoryCache.observeValue("recordingCacheKey")
        } else {
            val params = newParams().put("o", "get")
            val recordings = dataProvider.getServiceProvider().createPlaybackService(false).getRecordings(params.params)
            observable = recordings.doOnNext(CacheWriter).ioToMainObservable()
        }
        return observable
    }

    override fun getNpvrIntsByTime(startTime: Long, stationId: Long): Observable<NpvrIntsResponse> {
        // Sends a one-element removal list, so it removes one recording by station and start time.
        return deleteRecordings(listOf(Recording(stationId, startTime)))
    }

    override fun deleteRecordings(recordings: List<Recording>): Observable<NpvrIntsResponse> {
        MemoryCache.remove("recordingCacheKey")
        val recordingsArray = JsonArray()
        // Destructuring takes Recording's first two components in declaration order, which the
        // constructor call above gives as stationId then startTime.
        recordings.forEach { (stationId, startTime) ->
            val recording = JsonObject()
            recording.addProperty("stationId", stationId)
            recording.addProperty("startTime", startTime)
            recordingsArray.add(recording)
            // The delete_stopmarker event's content_id is this object's JSON text, e.g.
            // {"stationId":5,"startTime":100}.
            dataProvider.getAnalyticsAgent().logDeleteStopMarker(recording.toString())
        }
        val params = newParams().put("o", "remove")

        // The body is the array of {stationId, startTime} objects, sent with o=remove.
        val remove = dataProvider.getServiceProvider().createPlaybackService(false).createNpvrRecordings(params.params, recordingsArray)
        return remove.ioToMainObservable()
    }

    override fun getNpvrInts(seriesId: Int): Observable<NpvrIntsResponse> = removeSeriesList(listOf(seriesId))

    /**
     * Series ids [7, 9] produce the body [{"seriesId":7},{"seriesId":9}], also sent with o=remove.
     */
    fun removeSeriesList(seriesIds: List<Int>): Observable<NpvrIntsResponse> {
        MemoryCache.remove("recordingCacheKey")
        val seriesJson = JsonArray()
        seriesIds.forEach { id ->
            val series = JsonObject()
            series.addProperty("seriesId", id)
            seriesJson.add(series)
        }
        val params = newParams().put("o", "remove")

        return dataProvider.getServiceProvider().createPlaybackService(false).createNpvrRecordings(params.params, seriesJson).ioToMainObservable()
    }

    override fun getRecordingStatus(seriesId: Int): Observable<Int> = removeEpisodesList(listOf(seriesId))

    fun removeEpisodesList(seriesIds: List<Int>): Observable<Int> {
        MemoryCache.remove("recordingCacheKey")
        val episodesJson = JsonArray()
        // fromIterable with no scheduler emits synchronously, so the array is full before the
        // request below is built; ids [7, 9] give the body [7,9].
        Observable.fromIterable(seriesIds).subscribe(Consumer<Int> { id -> episodesJson.add(id) })
        // This uses o=removeepisodes with a plain id array, unlike the object arrays used with
        // o=remove.
        val params = newParams().put("o", "removeepisodes")

        val episodesStruct = dataProvider.getServiceProvider().createPlaybackService(false).removeNpvrRecordings(params.params, episodesJson)
        return episodesStruct.ioToMainObservable()
    }

    override fun getRecordingSettings(): Observable<AllRecordingsSettings> {
        val observable: Observable<AllRecordingsSettings>
        if (MemoryCache.hasData(KEY_SETTINGS)) {
            observable = MemoryCache.observeValue(KEY_SETTINGS)
        } else {
            val params = newParams().put("o", "settings")
            // Unlike the other calls, this passes true to createPlaybackService. Each emission is
            // cached and also writes its seriesEnabled value into app preferences.
            observable = dataProvider.getServiceProvider().createPlaybackService(true).getRecordingsSettings(params.params).doOnNext(Consumer<AllRecordingsSettings> { recordingsSettings ->
                MemoryCache.put(KEY_SETTINGS, recordingsSettings)
                dataProvider.getAppPreferences().seriesEnabled(recordingsSettings.seriesEnabled())
            }).ioToMainObservable()
        }

        return observable
    }

    private val KEY_SETTINGS = "recordingSettingsCacheKey"

    /**
     * Implements Consumer so the singleton can be passed directly to doOnNext without a new lambda
     * per call.
     */
    private object CacheWriter : Consumer<RecordingsContainer> {

        override fun accept(value: RecordingsContainer) {
            saveRecordings(value)
        }

        fun saveRecordings(it: RecordingsContainer) {
            MemoryCache.put("recordingCacheKey", it)
        }
    }

    /**
     * Recordings come from dataProvider.getRecordingApi() and are then matched to programs by programApi().
     */
    override fun getRecordingPairs(): Observable<List<Pair<Program, Recording>>> {
        // Goes through dataProvider.getRecordingApi() rather than this instance, so caching
        // depends on the API instance that the provider returns. Each emitted container is swapped
        // for the pair list built from its recordings.
        return dataProvider.getRecordingApi().getRecordings().flatMap(Function<RecordingsContainer, ObservableSource<List<Pair<Program, Recording>>>> {
            dataProvider.getProgramApi().getRecordingPairs(it.recordings)
        })
    }
}
