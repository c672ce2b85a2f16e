/*
 * Fills a poster grid of content cards from one supplied item list: channels, VODs, reminders,
 * programs, program and recording pairs, series recordings or LPVR recordings, each bound through
 * its own ContentCardViewHolder method. TvProgramAdapterBuilder sets the lists, listeners and
 * flags by writing the package-private fields directly. Channels bound without programs are queued
 * in ProgramLoader, which waits for a pause in binding, fetches programs for the whole batch and
 * rebinds the matching cards when the result arrives. cancelPendingProgramLoads drops a batch that
 * has not been sent yet.
 */
package app.norvator.tv.norvator.tv.adapters;

import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.common.ui.tv.ContentCardViewHolder;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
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
import app.norvator.tv.norvator.ds.models.stopmarker.UStopMarker;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.myaccount.MyAccountContent;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class TvProgramAdapter extends PosterAdapter implements Filterable {

    /**
     * getDataCount and onBindItemViewHolder each use the first non-null list in their own fixed
     * order, so any other list set alongside it is ignored by that method.
     */
    List<Channel> channels;
    /**
     * Not counted as items; passed to the reminder, program, recording-pair and series bindings.
     */
    List<Channel> filteredChannels;
    List<Program> programs;
    List<Vod> vods;
    List<Reminder> reminders;
    List<SeriesRecording> seriesRecordings;
    /**
     * In each pair, first is the program shown on the card and second is the recording bound over
     * it.
     */
    List<Pair<Program, Recording>> programRecordings;
    /**
     * stopMarkers and stationGroups are read only when programRecordings is the bound list.
     */
    List<RecordingStopMarker> stopMarkers;
    List<StationGroup> stationGroups;
    List<LpvrRecording> lpvrRecordings;
    List<LpvrRecurringRecording> lpvrRecurringRecordings;
    /**
     * Adapter positions checked with contains during binding; null means no card is selected.
     */
    List<Integer> selectedPositions;

    /**
     * Each listener is handed to every new card in onCreateItemViewHolder, to the card setter
     * chosen there rather than the one its field name suggests.
     */
    ProgramClickListener channelListener;
    ChannelClickListener channelItemListener;
    MovieClickListener reminderListener;
    ProgramClickListener programListener;
    SeriesClickListener favoriteListener;
    LpvrRecordingClickListener actionListener;
    LpvrRecurringRecordingClickListener focusListener;
    RecordingClickListener recordingListener;
    ProgramFinishedListener programsCallback;
    AllRecordingsSettings allRecordingsSettings;

    Filter filter;
    /**
     * One loader per adapter, so every channel bind shares the same waiting queue.
     */
    ProgramLoader programLoader = new ProgramLoader();

    boolean showDetails = false;
    boolean showImages = false;
    boolean compactMode = false;
    /**
     * Given to every new card through setFeatureEnabled.
     */
    boolean highlighted = false;
    ItemActionListener archiveListener;
    RecordingsContainer recordingsContainer;

    /**
     * Package-private, so only code in this package, such as TvProgramAdapterBuilder, can create
     * one.
     */
    TvProgramAdapter() {
    }

    /**
     * getFilter returns this object unchanged, or null if it was never set.
     */
    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Compact mode binds programs with their options (see onBindItemViewHolder). Returns this
     * adapter, so a header can be set in the same chain.
     */
    public TvProgramAdapter setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        return this;
    }

    /**
     * Changes only showDetails, unlike the builder's setShowDetails, which also sets showImages.
     */
    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public void setAllRecordingsSettings(AllRecordingsSettings allRecordingsSettings) {
        this.allRecordingsSettings = allRecordingsSettings;
    }

    public void setRecordingsContainer(RecordingsContainer recordingsContainer) {
        this.recordingsContainer = recordingsContainer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every viewType inflates the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_program_grid_element_layout, parent, false);
        // Listeners are attached only when a holder is created, so changing a listener field later
        // reaches only holders created afterwards.
        return new ContentCardViewHolder(view)
            .setChannelClickListener(channelItemListener)
            .setMovieClickListener(reminderListener)
            .setReminderClickListener(programListener)
            .setProgramClickListener(channelListener)
            .setSeriesRecClickListener(favoriteListener)
            .setSelectableClickHandler(archiveListener)
            .setLpvrRecordingClickListener(actionListener)
            .setLpvrRecurringRecordingClickListener(focusListener)
            .setRecordingClickListener(recordingListener)
            .setFeatureEnabled(highlighted);
    }

    @Override
    public int getDataCount() {
        // VODs are counted ahead of channels, and the result is 0 when no list is set.
        return vods != null ? vods.size()
            : channels != null ? channels.size()
            : reminders != null ? reminders.size()
            : programs != null ? programs.size()
            : seriesRecordings != null ? seriesRecordings.size()
            : programRecordings != null ? programRecordings.size()
            : lpvrRecordings != null ? lpvrRecordings.size()
            : lpvrRecurringRecordings != null ? lpvrRecurringRecordings.size() : 0;
    }

    @Override
    public <T extends RecyclerView.ViewHolder> void onBindItemViewHolder(T holder, int position) {
        // Holders of any other type skip straight to the superclass binding.
        if (holder instanceof ContentCardViewHolder) {
            ContentCardViewHolder cardViewHolder = (ContentCardViewHolder) holder;
            if (channels != null) {
                if (channels.size() < position) {
                    return;
                }
                Channel channel = channels.get(position);
                cardViewHolder.bindChannel(channel);
                // A channel with a null or empty program list is shown without programs at once
                // and queued for a batched load; otherwise its programs are bound now.
                if (channel.getPrograms() == null || channel.getPrograms().isEmpty()) {
                    programLoader.addWaiting(channel, (ContentCardViewHolder) holder);
                } else {
                    cardViewHolder.bindChannelProgram(channel, programsCallback);
                }
            } else if (vods != null) {
                if (vods.size() < position) {
                    return;
                }
                cardViewHolder.bindVodWithFlags(vods.get(position), showDetails, showImages);
            } else if (reminders != null) {
                if (reminders.size() < position) {
                    return;
                }
                cardViewHolder.bindReminder(reminders.get(position), filteredChannels);
            } else if (programs != null) {
                if (programs.size() < position) {
                    return;
                }
                Program program = programs.get(position);
                if (compactMode) {
                    cardViewHolder.bindProgram(program, filteredChannels, showDetails, showImages);
                } else {
                    cardViewHolder.bindProgramWithoutOptions(program, filteredChannels, showDetails, showImages);
                }
            } else if (programRecordings != null) {
                // The program is bound as a plain card first, then the recording is layered on
                // with the stop marker found for that program.
                Program program = programRecordings.get(position).first;
                Recording recording = programRecordings.get(position).second;
                cardViewHolder.bindProgramWithoutOptions(program, filteredChannels, showDetails, showImages);

                cardViewHolder.bindRecording(recording, UStopMarker.getStopMarker(stopMarkers, program), allRecordingsSettings, stationGroups, recordingsContainer);
            } else if (seriesRecordings != null) {
                cardViewHolder.bindSeriesRecording(seriesRecordings.get(position), filteredChannels);
            } else if (lpvrRecordings != null) {
                cardViewHolder.bindLpvrRecording(lpvrRecordings.get(position));
            } else if (lpvrRecurringRecordings != null) {
                cardViewHolder.bindLpvrRecurringRecording(lpvrRecurringRecordings.get(position));
            }

            // Runs after every content branch. With selectedPositions [0, 3], the card at position
            // 3 is bound as selected and the one at position 2 is not.
            cardViewHolder.bindSelection(position, selectedPositions != null && selectedPositions.contains(position));
        }

        // Called for every holder, after the card-specific binding.
        super.onBindItemViewHolder(holder, position);
    }

    public void cancelPendingProgramLoads() {
        // Removes only the delayed run. The queued channels and holders stay in the lists and go
        // out with the batch started by the next addWaiting, and a request already sent is not
        // stopped.
        programLoader.handler.removeCallbacks(programLoader.getProgramsRunnable);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    // Collects channels without programs and loads their programs in one delayed batch.
    class ProgramLoader {
        /**
         * Passed as the last argument of getChannelsWithPrograms, after the current time and -1.
         */
        private static final int PROGRAM_LIMIT = 2;
        /**
         * Each addWaiting restarts this 300 ms wait. For example, ten binds 50 ms apart produce a
         * single request about 300 ms after the last bind, carrying all ten channels.
         */
        private static final long DELAY = 300l;

        /**
         * Parallel lists: a channel and the holder that showed it are stored at the same index.
         */
        private List<Channel> waitingChannels = new ArrayList<>();
        private List<ContentCardViewHolder> waitingViewHolders = new ArrayList<>();
        /**
         * The no-argument Handler uses the Looper of the thread that creates the adapter, and the
         * delayed load runs on that thread.
         */
        private Handler handler = new Handler();
        /**
         * Held as one instance so that removeCallbacks can find and cancel the earlier post.
         */
        private final Runnable getProgramsRunnable = () -> loadPrograms();

        private ProgramLoader() {
        }

        private void addWaiting(Channel channel, ContentCardViewHolder viewHolder) {
            waitingChannels.add(channel);
            waitingViewHolders.add(viewHolder);

            handler.removeCallbacks(getProgramsRunnable);
            handler.postDelayed(getProgramsRunnable, DELAY);
        }

        private void loadPrograms() {
            // The queues are swapped before the request, so binds that arrive while it is running
            // start a new batch instead of changing the lists in use.
            List<ContentCardViewHolder> viewHolders = waitingViewHolders;
            List<Channel> channels = waitingChannels;
            waitingChannels = new ArrayList<>();
            waitingViewHolders = new ArrayList<>();

            ExApplication.getDataManager().getProgramApi()
                .getChannelsWithPrograms(channels, System.currentTimeMillis(), -1, PROGRAM_LIMIT)
                .subscribe(getProgrammesResult -> {
                    MyAccountContent.retainChannelsById(TvProgramAdapter.this.channels, getProgrammesResult);
                    for (Channel channel : getProgrammesResult) {
                        // Matching uses identity (==), so a card is rebound only while its current
                        // channel is the very object returned in the result; a card recycled to
                        // another channel in the meantime is skipped.
                        ContentCardViewHolder viewHolder = CollectionFilters.findFirst(viewHolders, holder -> channel == holder.getChannel());
                        if (viewHolder != null) {
                            viewHolder.bindChannelProgram(channel, programsCallback);
                        }
                    }
                }, throwable -> {
                    // The cards of this batch keep showing their channels without programs.
                });
        }

    }
}
