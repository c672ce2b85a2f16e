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
import b.b.d.e_2
import b.b.d.f
import b.b.p
import b.b.s
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit

/**
 * Requests share newParams(); the recordings list is cached under "recordingCacheKey" and settings
 * under KEY_SETTINGS.
 */
class RecordingRepository(private val dataProvider: ServiceComponent) : RecordingApi {

    /**
     * Every request carries the defaults, version "v"=4 and the user's preferred languages as
     * "lng".
     */
    private fun newParams(): UrlParams {
        return UrlParams()
                .withDefaults(dataProvider)
                .putInt("v", 4)
                .put("lng", dataProvider.userStore().preferredLangs)
    }

    /**
     * Duration is sent exactly as given, with no millisecond-to-second conversion as in
     * recordProgram.
     */
    override fun getNpvrIntsByRange(startTime: Long, stationId: Long, duration: Long): p<NpvrIntsResponse> {
        MemoryCache.companion.get("recordingCacheKey")
        val params = newParams()
                .put("o", "addset")
                .put("st", "" + startTime)
                .put("sid", "" + stationId)
                .put("d", "" + duration)

        val observable: p<NpvrIntsResponse>
        observable = dataProvider.webRequest().getEpgGsApi(false).npvrInts(params.get())
        return observable.ioToMainObservable()
    }

    /**
     * Program duration is sent in whole seconds, e.g. 5,400,500 ms becomes "5400" by integer
     * division.
     */
    override fun recordProgram(program: Program, stationId: Long): p<NpvrIntsResponse> {
        val d = program.duration
        MemoryCache.companion.get("recordingCacheKey")
        val params = newParams()
                .put("o", "addset")
                .put("st", "" + program.startTime)
                .put("sid", "" + stationId)
                .put("d", "" + d / TimeUnit.SECONDS.toMillis(1L))
                .put("s", "" + program.seriesId)

        val observable: p<NpvrIntsResponse>
        observable = dataProvider.webRequest().getEpgGsApi(false).npvrInts(params.get())
        return observable.ioToMainObservable()
    }

    /**
     * A cached container is returned when present, so the server is only asked when the key is
     * absent.
     */
    override fun getRecordings(): p<RecordingsContainer> {
        val observable: p<RecordingsContainer>
        if (MemoryCache.companion.contains("recordingCacheKey")) {
            observable = MemoryCache.companion.observeCached("recordingCacheKey")
        } else {
            val params = newParams().put("o", "get")
            val recordings = dataProvider.webRequest().getEpgGsApi(false).recordings(params.get())
            // CacheWriter puts the fetched container under the key checked above.
            observable = recordings.b(CacheWriter).ioToMainObservable()
        }
        return observable
    }

    override fun getNpvrIntsByTime(startTime: Long, stationId: Long): p<NpvrIntsResponse> {
        // Delegates to deleteRecordings with a one-element list.
        return deleteRecordings(listOf(Recording(stationId, startTime)))
    }

    /**
     * Each recording becomes {"stationId":…,"startTime":…} in one array sent with "o"=remove; an
     * empty list sends an empty array.
     */
    override fun deleteRecordings(recordings: List<Recording>): p<NpvrIntsResponse> {
        MemoryCache.companion.get("recordingCacheKey")
        val recordingsArray = JsonArray()
        recordings.forEach { (stationId, startTime) ->
            val recording = JsonObject()
            recording.addProperty("stationId", stationId)
            recording.addProperty("startTime", startTime)
            recordingsArray.add(recording)
            // The navigation page removed is keyed by this object's JSON text, e.g.
            // {"stationId":5,"startTime":100}.
            dataProvider.navigation().removePage(recording.toString())
        }
        val params = newParams().put("o", "remove")

        val remove = dataProvider.webRequest().getEpgGsApi(false).remove(params.get(), recordingsArray)
        return remove.ioToMainObservable()
    }

    override fun getNpvrInts(seriesId: Int): p<NpvrIntsResponse> = removeSeriesList(listOf(seriesId))

    /**
     * Uses the same "remove" operation as deleteRecordings, but each array entry is
     * {"seriesId":id}.
     */
    fun removeSeriesList(seriesIds: List<Int>): p<NpvrIntsResponse> {
        MemoryCache.companion.get("recordingCacheKey")
        val seriesJson = JsonArray()
        seriesIds.forEach { id ->
            val series = JsonObject()
            series.addProperty("seriesId", id)
            seriesJson.add(series)
        }
        val params = newParams().put("o", "remove")

        return dataProvider.webRequest().getEpgGsApi(false).remove(params.get(), seriesJson).ioToMainObservable()
    }

    override fun getRecordingStatus(seriesId: Int): p<Int> = removeEpisodesList(listOf(seriesId))

    /**
     * Unlike removeSeriesList, ids go into the array as bare numbers, e.g. [3,7].
     */
    fun removeEpisodesList(seriesIds: List<Int>): p<Int> {
        MemoryCache.companion.get("recordingCacheKey")
        val episodesJson = JsonArray()
        p.a(seriesIds).d(e_2<Int> { id -> episodesJson.add(id) })
        val params = newParams().put("o", "removeepisodes")

        val episodesStruct = dataProvider.webRequest().getEpgGsApi(false).removeEpisodes(params.get(), episodesJson)
        return episodesStruct.ioToMainObservable()
    }

    /**
     * On a fetch the settings are cached and their series flag is copied into the user store.
     */
    override fun getRecordingSettings(): p<AllRecordingsSettings> {
        val observable: p<AllRecordingsSettings>
        if (MemoryCache.companion.contains(KEY_SETTINGS)) {
            observable = MemoryCache.companion.getCached(KEY_SETTINGS)
        } else {
            val params = newParams().put("o", "settings")
            observable = dataProvider.webRequest().getEpgGsApi(true).settings(params.get()).b(e_2<AllRecordingsSettings> { recordingsSettings ->
                MemoryCache.companion.put(KEY_SETTINGS, recordingsSettings)
                dataProvider.userStore().seriesEnabled(recordingsSettings.seriesEnabled())
            }).ioToMainObservable()
        }

        return observable
    }

    /**
     * Declared after its users, but initialised during construction, before any method can read
     * it.
     */
    private val KEY_SETTINGS = "recordingSettingsCacheKey"

    /**
     * Stores each fetched container under "recordingCacheKey".
     */
    private object CacheWriter : e_2<RecordingsContainer> {

        override fun accept(value: RecordingsContainer) {
            saveRecordings(value)
        }

        fun saveRecordings(it: RecordingsContainer) {
            MemoryCache.companion.put("recordingCacheKey", it)
        }
    }

    /**
     * Recordings come from dataProvider.npvr() and are then matched to programs by programApi().
     */
    override fun getRecordingPairs(): p<List<Pair<Program, Recording>>> {
        return dataProvider.npvr().getRecordings().a(f<RecordingsContainer, s<List<Pair<Program, Recording>>>> {
            dataProvider.programApi().programsFor(it.getRecordings())
        })
    }
}
