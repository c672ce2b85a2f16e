package app.norvator.tv.norvator.ds.api

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.util.Pair
import app.norvator.tv.norvator.common.AlarmReminderScheduler
import app.norvator.tv.norvator.datasource.UrlParams
import app.norvator.tv.norvator.ds.api2.ContentApi
import app.norvator.tv.norvator.ds.common.ioToMainObservable
import app.norvator.tv.norvator.ds.common2.MemoryCache
import app.norvator.tv.norvator.ds.models.StationGroup
import app.norvator.tv.norvator.ds.models.channel.Channel
import app.norvator.tv.norvator.ds.models.channel.CloneableChannelsList
import app.norvator.tv.norvator.ds.models.channel.CurrentMostWatchedChannels
import app.norvator.tv.norvator.ds.models.channel.UChannel
import app.norvator.tv.norvator.ds.models.program.Program
import app.norvator.tv.norvator.ds.models.program.StationProgramList
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.progselection.ProgSelection
import app.norvator.tv.norvator.ds.models.recording.Recording
import app.norvator.tv.norvator.ds.models.reminder.Reminder
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import com.google.gson.JsonObject
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * [ProgramApi] on the EPG calls of the content API. The channel list is kept in the memory cache
 * (a copy is handed out, so callers may change what they get). Program windows are asked as
 * "s" = lang station ids joined by '!', "fr" and "to" = start and end in ms.
 */
class EpgRepository(
    private val dp: ServiceComponent,
    private val context: Context,
    private val reminderScheduler: AlarmReminderScheduler
) : ProgramApi {

    private fun api(cached: Boolean = false): ContentApi = dp.getServiceProvider().createPlaybackService(cached)

    private fun params(): UrlParams = UrlParams().withDefaults(dp)

    private fun windowParams(channels: List<Channel>, from: Long, to: Long): UrlParams =
        params().put("s", UChannel.getChannelIds(channels)).putLong("fr", from).putLong("to", to)

    /**
     * The channels of the user, without programs. Hidden channels are left out by EpgDeserializer.
     */
    override fun getAllChannels(): Observable<List<Channel>> {
        if (MemoryCache.hasData(KEY_CHANNELS)) {
            return MemoryCache.observeCopy<CloneableChannelsList>(KEY_CHANNELS).map { it.channels as List<Channel> }
        }
        return api().getEpgChannels(params().params)
            .map { epg ->
                MemoryCache.put(KEY_CHANNELS, CloneableChannelsList(epg.channels.toMutableList()))
                CloneableChannelsList(epg.channels.toMutableList()).copy().channels as List<Channel>
            }
            .ioToMainObservable()
    }

    /**
     * The given channels with their programs from the one on air now (the first, as the callers
     * read it) to a day later.
     */
    override fun loadChannelPrograms(channels: List<Channel>): Observable<List<Channel>> {
        val now = System.currentTimeMillis()
        return getChannelsByTime(channels, now, now + TimeUnit.DAYS.toMillis(1))
    }

    /**
     * The given channels with their programs that overlap from..to; an end below 0 means "from on",
     * and at most [count] programs per channel when count is above 0.
     */
    override fun getChannelsWithPrograms(channels: List<Channel>, from: Long, to: Long, count: Int): Observable<List<Channel>> {
        val end = if (to < 0) from + TimeUnit.DAYS.toMillis(1) else to
        return getChannelsByTime(channels, from, end).map { list ->
            if (count > 0) list.forEach { channel ->
                val kept = channel.programs.filter { it.endTime > from }.take(count)
                channel.programs.clear()
                channel.programs.addAll(kept)
            }
            list
        }
    }

    override fun getChannelsByTime(stations: List<Channel>, startTime: Long, endTime: Long): Observable<List<Channel>> {
        if (stations.isEmpty()) return Observable.just(stations)
        return api().getEpgGuide(windowParams(stations, startTime, endTime).params)
            .map { guide -> DataMapper.applyProgramJson(guide, stations, dp) }
            .ioToMainObservable()
    }

    override fun getChannelsForPeriod(stations: List<Channel>, startTime: Long?, endTime: Long?): Observable<List<Channel>> =
        getChannelsByTime(stations, startTime ?: 0L, endTime ?: 0L)

    override fun removeReminders(reminders: List<Reminder>) {
        reminders.forEach { reminder ->
            val locId = if (reminder.programLocId.isNotEmpty()) reminder.programLocId else reminder.program?.locId ?: ""
            postReminder(locId, false).subscribe({}, { it.printStackTrace() })
        }
    }

    /**
     * The program each recording was made of, as far as the guide still has it.
     */
    override fun getProgramsForRecordings(recordings: List<Recording>): Observable<List<Program>> =
        getRecordingPairs(recordings).map { pairs -> pairs.map { it.first!! } }

    /**
     * The channel with the programs of the day around [startTime].
     */
    override fun getChannelWithPrograms(langStationId: String, startTime: Long?): Observable<Channel> {
        val time = startTime ?: System.currentTimeMillis()
        val dayStart = UProgram.getStartTimeForProgramList(time)
        return getChannel(langStationId)
            .flatMap { channel -> getChannelsByTime(listOf(channel), dayStart, dayStart + TimeUnit.DAYS.toMillis(1)) }
            .map { it.first() }
    }

    override fun getChannelByTime(stationTitle: String, timestamp: Long): Observable<Channel> =
        getAllChannels()
            .flatMap { channels ->
                val channel = channels.firstOrNull { it.title == stationTitle }
                if (channel == null) Observable.empty() else getChannelsByTime(listOf(channel), timestamp, timestamp + 1)
            }
            .map { it.first() }

    override fun getChannel(langStationId: String): Observable<Channel> =
        getAllChannels().flatMap { channels ->
            val channel = channels.firstOrNull { it.langStationId.toString() == langStationId || it.id == langStationId }
            if (channel == null) Observable.empty() else Observable.just(channel)
        }

    override fun getProgramStats(stationId: Int, sjson: String?): Observable<StationProgramList> =
        api().getMostWatchedPrograms(params().putInt("sid", stationId).apply { if (sjson != null) put("j", sjson) }.params).ioToMainObservable()

    /**
     * The program running at [timestamp] on the station.
     */
    override fun getProgramByTime(stationId: Long, timestamp: Long): Observable<Program> =
        getAllChannels()
            .flatMap { channels ->
                val channel = channels.firstOrNull { UChannel.stationIdFromLangStationId(it.langStationId) == UChannel.stationIdFromLangStationId(stationId) }
                if (channel == null) Observable.empty() else getChannelsByTime(listOf(channel), timestamp, timestamp + 1)
            }
            .flatMap { list ->
                val program = list.firstOrNull()?.programs?.firstOrNull { it.startTime <= timestamp && timestamp < it.endTime }
                if (program == null) Observable.empty() else Observable.just(program)
            }

    /**
     * The station's feed: the start times (with the ends, in pairs) of what it broadcasts.
     */
    override fun getLocIds(langStationId: String): Observable<List<Long>> =
        api().getStationFeed(params().put("sids", langStationId).params).ioToMainObservable()

    /**
     * The programs of all channels on the day [requestDay] days from today.
     */
    override fun getProgramsByDay(requestDay: Int, prefetch: Boolean): Maybe<List<Program>> {
        val dayStart = UProgram.getStartTimeForProgramList(System.currentTimeMillis()) + TimeUnit.DAYS.toMillis(requestDay.toLong())
        return getAllChannels()
            .flatMap { channels ->
                api(prefetch).getEpgEvents(windowParams(channels, dayStart, dayStart + TimeUnit.DAYS.toMillis(1)).params)
            }
            .ioToMainObservable()
            .firstElement()
    }

    /**
     * Adds the channels (by title) to the favourites or takes them out; gives the favourites after
     * the change.
     */
    override fun getStringsFlag(titles: List<String>, isFavorite: Boolean): Observable<List<String>> =
        api().getFavourites(params().put("o", if (isFavorite) "add" else "remove").put("t", titles.joinToString("!")).params)
            .map { it.keys.toList() }
            .ioToMainObservable()

    /**
     * Coming programs of the series, at most [max] (all when max is 0 or less).
     */
    override fun getProgramsBySeries(seriesId: Int, includeLive: Boolean, max: Int): Observable<List<Program>> {
        val now = System.currentTimeMillis()
        return api().getEpgEvents(params().putInt("sr", seriesId).params)
            .map { programs ->
                val coming = programs.filter { if (includeLive) it.endTime > now else it.startTime > now }.sortedBy { it.startTime }
                if (max > 0) coming.take(max) else coming
            }
            .ioToMainObservable()
    }

    override fun searchPrograms(searchFavs: Boolean, programs: List<String>, channels: List<String>, types: List<String>): Maybe<List<Program>> {
        val params = params()
            .put("q", programs.joinToString("!"))
            .put("c", channels.joinToString("!"))
            .put("t", types.joinToString("!"))
        if (searchFavs) params.put("fav", "1")
        return api().getEpgSearchResults(params.params).ioToMainObservable().firstElement()
    }

    override fun getProgramSelections(screenWidth: Int, itemCount: Int): Maybe<List<ProgSelection>> =
        api().getProgSelections(params().putInt("w", screenWidth).putInt("n", itemCount).params)
            .toMaybe()
            .compose { app.norvator.tv.norvator.ds.common.RxUtils.mainThreadSingle(it) }

    override fun getProgramByLocId(locId: String): Observable<Program> =
        api().getEpgEvents(params().put("l", locId).params)
            .flatMap { programs ->
                val program = programs.firstOrNull { it.locId == locId } ?: programs.firstOrNull()
                if (program == null) Observable.empty() else Observable.just(program)
            }
            .ioToMainObservable()

    override fun getMostWatchedChannels(popularLimit: Int): Observable<CurrentMostWatchedChannels> =
        api().getMostWatchedChannels(params().putInt("span", popularLimit).params).ioToMainObservable()

    override fun getFavoriteChannelTitles(): Observable<List<String>> =
        api().getFavourites(params().params).map { it.keys.toList() }.ioToMainObservable()

    override fun getGenres(): Observable<List<String>> =
        api(true).getEpgCategories(params().params).ioToMainObservable()

    /**
     * Sets a reminder for the program, or removes it when [lookupId] is given (the reminder's key).
     */
    override fun updateReminder(program: Program, lookupId: String?) {
        postReminder(lookupId ?: program.locId, lookupId == null).subscribe({}, { it.printStackTrace() })
    }

    private fun postReminder(locId: String, enabled: Boolean): Observable<String> {
        val body = JsonObject()
        body.addProperty("locId", locId)
        body.addProperty("enabled", enabled)
        // Once the server has it, the screens that show reminders reload them.
        return api().setReminder(params().put("l", locId).params, body.toString()).ioToMainObservable()
            .doOnNext { LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(UReminder.REMINDERS_CHANGED_ACTION)) }
    }

    override fun getChannelReminders(channel: Channel): Observable<List<Reminder>> =
        getReminders().map { reminders -> reminders.filter { it.channelName == channel.title } }

    /**
     * The user's reminders; the alarms for them are scheduled anew.
     */
    override fun getReminders(): Observable<List<Reminder>> =
        api().getReminders(params().params)
            .map { DataMapper.toReminderList(it) }
            .ioToMainObservable()
            .doOnNext { reminderScheduler.scheduleReminders(it) }

    /**
     * The reminders with their programs: the ones that lack it get it by locId.
     */
    override fun loadReminderPrograms(reminders: List<Reminder>): Observable<List<Reminder>> =
        Observable.fromIterable(reminders)
            .concatMap { reminder ->
                if (reminder.program != null || reminder.programLocId.isEmpty()) Observable.just(reminder)
                else getProgramByLocId(reminder.programLocId)
                    .map { program -> reminder.also { it.program = program } }
                    .defaultIfEmpty(reminder)
            }
            .toList()
            .toObservable()
            .map { it as List<Reminder> }

    override fun getStationGroups(): Observable<List<StationGroup>> =
        api(true).getEpgStationGroups(params().params).ioToMainObservable()

    /**
     * Programs like the program [locId] (replays when [isReplay]), limited to the stations of the
     * given groups when there are any.
     */
    override fun getRecommendations(locId: String, isReplay: Boolean, cached: Boolean, stationGroups: List<StationGroup>): Observable<List<Program>> {
        val params = params().put("i", locId).put("im", "e").put("om", if (isReplay) "r" else "e")
        if (stationGroups.isNotEmpty()) params.put("g", stationGroups.joinToString(",") { it.id.toString() })
        return api(cached).getMoreLikeThis(params.params)
            .map { DataMapper.parsePrograms(it, dp) }
            .ioToMainObservable()
    }

    /**
     * Each recording with the guide's program that lies within it; recordings without one are left
     * out.
     */
    override fun getRecordingPairs(recordings: List<Recording>): Observable<List<Pair<Program, Recording>>> {
        if (recordings.isEmpty()) return Observable.just(emptyList())
        return getAllChannels()
            .flatMap { channels ->
                val stations = channels.filter { channel ->
                    recordings.any { UChannel.stationIdFromLangStationId(it.langStationId) == UChannel.stationIdFromLangStationId(channel.langStationId) }
                }
                getChannelsByTime(stations, recordings.minOf { it.startTime }, recordings.maxOf { it.endTime })
            }
            .map { channels ->
                val programs = channels.flatMap { it.programs }
                recordings.mapNotNull { recording ->
                    programs.firstOrNull { UProgram.isProgramForThatRecording(it, recording) }?.let { Pair(it, recording) }
                }
            }
    }

    companion object {
        const val KEY_CHANNELS = "keyAllChannels"
    }
}
