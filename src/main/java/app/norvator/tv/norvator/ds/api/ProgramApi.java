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

import b.b.j_2;
import b.b.p;

import java.util.List;

/**
 * Channel, EPG program and reminder lookups. Every call except deleteReminders and setProgramCover
 * returns a deferred p or j_2 result instead of a value.
 */
public interface ProgramApi
{

	p<List<Channel>> getAllChannels();

	p<List<Channel>> getChannelList(List<Channel> channels);

	p<List<Channel>> getChannelsPage(List<Channel> paramList, long paramLong1, long paramLong2, int paramInt);

	p<List<Channel>> getChannelsByTime(final List<Channel> stations, final long startTime, final long endTime);

	/**
	 * Takes boxed Long bounds, unlike getChannelsByTime which takes primitive longs.
	 */
	p<List<Channel>> getChannelsForPeriod(final List<Channel> stations, final Long startTime, final Long endTime);

	/**
	 * Returns nothing, so callers get no completion or error signal.
	 */
	void deleteReminders(List<Reminder> reminders);

	p<List<Program>> getProgramsForRecordings(List<Recording> recordings);

	p<Channel> getChannelByStationId(final String langStationId, final Long startTime);

	p<Channel> getChannelByTime(final String stationTitle, final long timestamp);

	p<Channel> getChannel(final String langStationId);

	p<StationProgramList> getProgramStats(final int stationId, final String sjson);

	p<Program> getProgramByTime(final long stationId, final long timestamp);

	p<List<Long>> getLocIds(final String langStationId);

    j_2<List<Program>> getProgramsByDay(final int requestDay, final boolean prefetch);

    p<List<String>> getStringsFlag(final List<String> paramList, boolean paramBoolean);

	p<List<Program>> getProgramPage(final int stationId, boolean includeLoc, final int time);

	j_2<List<Program>> searchPrograms(boolean searchFavs, final List<String> programs, final List<String> channels, final List<String> types);

    j_2<List<ProgSelection>> getProgramSelections(final int screenWith, final int itemCount);

	p<Program> getProgramByLocId(final String locId);

	p<CurrentMostWatchedChannels> getMostWatchedChannels(final int popularLimit);

	p<List<String>> getStringList();

	p<List<String>> getStringSet();

	void setProgramCover(final Program program, final String coverUrl);

	p<List<Reminder>> getChannelReminders(final Channel channel);

	p<List<Reminder>> getReminders();

	/**
	 * Returns a reminder list rather than nothing, so callers can use the list it gives back.
	 */
	p<List<Reminder>> saveReminders(List<Reminder> revisedReminders);

	p<List<StationGroup>> getStationGroups();

	p<List<Program>> getProgramsForGroups(String sessId, boolean searchSubscriptions, boolean enrich, List<StationGroup> stationGroups);

	/**
	 * Pairs each given recording with a program; RecordingApi has a version that takes no list.
	 */
	p<List<Pair<Program, Recording>>> getRecordingPairs(final List<Recording> recordings);
}
