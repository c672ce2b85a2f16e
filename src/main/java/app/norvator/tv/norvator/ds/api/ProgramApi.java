/*
 * Declares the channel, EPG program, recommendation, station group and reminder queries of the
 * data layer. Return types line up so calls can be chained: getAllChannels emits a List<Channel>
 * that loadChannelPrograms or the time-range methods accept, and getReminders or
 * getChannelReminders emit a List<Reminder> that loadReminderPrograms accepts. Station ids vary in
 * type between methods (String lang ids, int and long ids), so callers must convert them per call.
 */
package app.norvator.tv.norvator.ds.api;

import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.CurrentMostWatchedChannels;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.StationProgramList;
import app.norvator.tv.norvator.ds.models.progselection.ProgSelection;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.reminder.Reminder;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

/**
 * Channel, EPG program and reminder lookups. Every call except removeReminders and updateReminder
 * returns a deferred Observable or Maybe result instead of a value.
 */
public interface ProgramApi
{

	Observable<List<Channel>> getAllChannels();

	Observable<List<Channel>> loadChannelPrograms(List<Channel> channels);

	/**
	 * Takes the same channel list as getChannelsByTime plus an extra int argument.
	 */
	Observable<List<Channel>> getChannelsWithPrograms(List<Channel> paramList, long paramLong1, long paramLong2, int paramInt);

	Observable<List<Channel>> getChannelsByTime(final List<Channel> stations, final long startTime, final long endTime);

	/**
	 * Takes boxed Long bounds, unlike getChannelsByTime, which takes primitive longs.
	 */
	Observable<List<Channel>> getChannelsForPeriod(final List<Channel> stations, final Long startTime, final Long endTime);

	/**
	 * Returns nothing, so callers get no completion or error signal from it.
	 */
	void removeReminders(List<Reminder> reminders);

	Observable<List<Program>> getProgramsForRecordings(List<Recording> recordings);

	Observable<Channel> getChannelWithPrograms(final String langStationId, final Long startTime);

	Observable<Channel> getChannelByTime(final String stationTitle, final long timestamp);

	Observable<Channel> getChannel(final String langStationId);

	/**
	 * stationId is an int here but a long in getProgramByTime.
	 */
	Observable<StationProgramList> getProgramStats(final int stationId, final String sjson);

	Observable<Program> getProgramByTime(final long stationId, final long timestamp);

	Observable<List<Long>> getLocIds(final String langStationId);

    /**
     * Being a Maybe, the result can complete without emitting a list.
     */
    Maybe<List<Program>> getProgramsByDay(final int requestDay, final boolean prefetch);

    Observable<List<String>> getStringsFlag(final List<String> paramList, boolean paramBoolean);

	Observable<List<Program>> getProgramsBySeries(final int stationId, boolean includeLoc, final int time);

	Maybe<List<Program>> searchPrograms(boolean searchFavs, final List<String> programs, final List<String> channels, final List<String> types);

    Maybe<List<ProgSelection>> getProgramSelections(final int screenWith, final int itemCount);

	Observable<Program> getProgramByLocId(final String locId);

	Observable<CurrentMostWatchedChannels> getMostWatchedChannels(final int popularLimit);

	Observable<List<String>> getFavoriteChannelTitles();

	Observable<List<String>> getGenres();

	/**
	 * Like removeReminders, this returns nothing and reports no outcome to the caller.
	 */
	void updateReminder(final Program program, final String coverUrl);

	Observable<List<Reminder>> getChannelReminders(final Channel channel);

	Observable<List<Reminder>> getReminders();

	Observable<List<Reminder>> loadReminderPrograms(List<Reminder> revisedReminders);

	Observable<List<StationGroup>> getStationGroups();

	Observable<List<Program>> getRecommendations(String sessId, boolean searchSubscriptions, boolean enrich, List<StationGroup> stationGroups);

	/**
	 * Takes the recordings to pair, unlike RecordingApi.getRecordingPairs, which takes no
	 * argument.
	 */
	Observable<List<Pair<Program, Recording>>> getRecordingPairs(final List<Recording> recordings);
}
