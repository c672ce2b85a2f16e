/*
 * Assembles a TvProgramAdapter in steps: the constructor creates the adapter at once, and each
 * setter writes one or two of its package-private fields and returns the builder for chaining.
 * build returns that same instance every time, so setters called after build still change the
 * adapter already handed out. Nothing is checked. Which content the adapter shows depends only on
 * which list setters were called, and lists never set stay null.
 */
package app.norvator.tv.norvator.tv.adapters;

import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecurringRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.ds.models.listeners.SeriesClickListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording;
import app.norvator.tv.norvator.ds.models.reminder.Reminder;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.vod.Vod;

import java.util.List;

public class TvProgramAdapterBuilder {

    private TvProgramAdapter tvAdapter;

    public TvProgramAdapterBuilder() {
        tvAdapter = new TvProgramAdapter();
    }

    /**
     * Each pair binds its program and then its recording; stop markers, station groups, the
     * all-recordings settings and the recordings container are read only for these pairs.
     */
    public TvProgramAdapterBuilder setRecordingPairs(List<Pair<Program, Recording>> programRecordings) {
        tvAdapter.programRecordings = programRecordings;
        return this;
    }

    public TvProgramAdapterBuilder setStopMarkers(List<RecordingStopMarker> stopMarkers) {
        tvAdapter.stopMarkers = stopMarkers;
        return this;
    }

    public TvProgramAdapterBuilder setStationGroups(List<StationGroup> stationGroups) {
        tvAdapter.stationGroups = stationGroups;
        return this;
    }

    public TvProgramAdapterBuilder setAllRecordingsSettings(AllRecordingsSettings allRecordingsSettings) {
        tvAdapter.allRecordingsSettings = allRecordingsSettings;
        return this;
    }

    public TvProgramAdapterBuilder setRecordingsContainer(RecordingsContainer recordingsContainer) {
        tvAdapter.recordingsContainer =recordingsContainer ;
        return this;
    }

    public TvProgramAdapterBuilder setCompactMode(boolean compactMode) {
        tvAdapter.compactMode = compactMode;
        return this;
    }

    /**
     * Channel cards bound without programs trigger batched program loads, and this list is passed
     * to retainChannelsById whenever a batch result arrives.
     */
    public TvProgramAdapterBuilder setChannels(List<Channel> channels) {
        tvAdapter.channels = channels;
        return this;
    }

    public TvProgramAdapterBuilder setChannelItemListener(ChannelClickListener channelItemListener) {
        tvAdapter.channelItemListener = channelItemListener;
        return this;
    }

    /**
     * Passed to every bindChannelProgram call, both at first bind and after a batch load.
     */
    public TvProgramAdapterBuilder setProgramsCallback(ProgramFinishedListener programsCallback) {
        tvAdapter.programsCallback = programsCallback;
        return this;
    }

    /**
     * Becomes each card's selectable click handler.
     */
    public TvProgramAdapterBuilder setArchiveListener(ItemActionListener archiveListener) {
        tvAdapter.archiveListener = archiveListener;
        return this;
    }

    /**
     * The list itself is stored, so changes made to it later show on the next bind.
     */
    public TvProgramAdapterBuilder setSelectedPositions(List<Integer> selectedPositions) {
        tvAdapter.selectedPositions = selectedPositions;
        return this;
    }

    public TvProgramAdapterBuilder setPrograms(List<Program> programs) {
        tvAdapter.programs = programs;
        return this;
    }

    /**
     * Used as the channel list for the reminder, program, recording-pair and series bindings.
     */
    public TvProgramAdapterBuilder setFilteredChannels(List<Channel> allFilteredChannels) {
        tvAdapter.filteredChannels = allFilteredChannels;
        return this;
    }

    /**
     * Becomes each card's program click listener.
     */
    public TvProgramAdapterBuilder setChannelListener(ProgramClickListener channelListener) {
        tvAdapter.channelListener = channelListener;
        return this;
    }

    /**
     * When set, VODs decide the item count ahead of every other list.
     */
    public TvProgramAdapterBuilder setVods(List<Vod> vods) {
        tvAdapter.vods = vods;
        return this;
    }

    /**
     * Becomes each card's movie click listener.
     */
    public TvProgramAdapterBuilder setReminderListener(MovieClickListener reminderListener) {
        tvAdapter.reminderListener = reminderListener;
        return this;
    }
    /**
     * Also copies the value into showImages. setShowDetails(true).setShowImages(false) gives
     * details without images, while the reverse order leaves both true.
     */
    public TvProgramAdapterBuilder setShowDetails(boolean showDetails) {
        tvAdapter.showDetails = showDetails;
        tvAdapter.showImages = showDetails;
        return this;
    }
    public TvProgramAdapterBuilder setShowImages(boolean showImages) {
        tvAdapter.showImages = showImages;
        return this;
    }

    /**
     * Becomes each card's reminder click listener.
     */
    public TvProgramAdapterBuilder setProgramListener(ProgramClickListener programListener) {
        tvAdapter.programListener = programListener;
        return this;
    }

    public TvProgramAdapterBuilder setReminders(List<Reminder> reminders) {
        tvAdapter.reminders = reminders;
        return this;
    }

    public TvProgramAdapterBuilder setSeriesRecordings(List<SeriesRecording> seriesRecordings) {
        tvAdapter.seriesRecordings = seriesRecordings;
        return this;
    }

    /**
     * Becomes each card's series recording click listener.
     */
    public TvProgramAdapterBuilder setFavoriteListener(SeriesClickListener favoriteListener) {
        tvAdapter.favoriteListener = favoriteListener;
        return this;
    }

    /**
     * Becomes each card's LPVR recording click listener.
     */
    public TvProgramAdapterBuilder setActionListener(LpvrRecordingClickListener actionListener) {
        tvAdapter.actionListener = actionListener;
        return this;
    }

    public TvProgramAdapterBuilder setLpvrRecordings(List<LpvrRecording> lpvrRecordings) {
        tvAdapter.lpvrRecordings = lpvrRecordings;
        return this;
    }

   public TvProgramAdapterBuilder setLpvrRecurringRecordings(List<LpvrRecurringRecording> recurringRecordings) {
        tvAdapter.lpvrRecurringRecordings = recurringRecordings;
        return this;
    }

    /**
     * Becomes each card's LPVR recurring recording click listener.
     */
    public TvProgramAdapterBuilder setFocusListener(LpvrRecurringRecordingClickListener focusListener) {
        tvAdapter.focusListener = focusListener;
        return this;
    }

    public TvProgramAdapterBuilder setRecordingListener(RecordingClickListener recordingListener) {
        tvAdapter.recordingListener = recordingListener;
        return this;
    }

    /**
     * Passed to setFeatureEnabled on every card the adapter creates.
     */
    public TvProgramAdapterBuilder setHighlighted(boolean highlighted) {
        tvAdapter.highlighted = highlighted;
        return this;
    }

    /**
     * Returns the instance made in the constructor, not a copy, so repeated calls share one
     * adapter.
     */
    public TvProgramAdapter build() {
        return tvAdapter;
    }
}
