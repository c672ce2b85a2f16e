/*
 * Displays one content card that can show a VOD item, channel, program, reminder, series
 * recording, recording or LPVR recording, and passes taps on it to whichever listeners were set.
 * Each bind method stores its item in a field. It then replaces the data-binding model with the
 * ContentTileModel returned by the matching model bind call, so the layout redraws from that
 * model. Listener setters return the holder for chaining and nothing clears them, and a click
 * passes each stored item to its non-null listener. In selection mode, bindSelection records a
 * list position, which long clicks and checkbox clicks hand to an ItemActionListener.
 */
package app.norvator.tv.norvator.common.ui.tv;

import android.databinding.DataBindingUtil;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.ProgramItemBinding;
import app.norvator.tv.norvator.common.ui.PosterViewHolder;
import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingStopMarkerClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecurringRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.ds.models.listeners.SeriesClickListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener;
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
import app.norvator.tv.norvator.ds.common2.CollectionFilters;

import java.util.Collection;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class ContentCardViewHolder extends PosterViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private ProgramItemBinding binding;
    /**
     * One model instance is reused across binds; its bind methods return the model that is pushed
     * back into the binding.
     */
    private ContentTileModel viewModel;
    private MovieClickListener movieClickListener;
    private ChannelClickListener channelClickListener;
    private RecordingStopMarkerClickListener recordingStopMarkerClickListener;
    private SeriesClickListener seriesRecClickListener;
    private ProgramClickListener programClickListener;
    /**
     * Typed as ProgramClickListener, but on click it receives the program read from the stored
     * reminder rather than the program field.
     */
    private ProgramClickListener reminderClickListener;
    private RecordingClickListener recordingClickListener;
    private LpvrRecordingClickListener lpvrRecordingClickListener;
    private LpvrRecurringRecordingClickListener lpvrRecurringRecordingClickListener;
    /**
     * Item fields hold whatever was last bound and are not reset between binds, so a recycled
     * holder may still carry items from earlier binds; onClick passes them as they stand.
     */
    private Vod vod;
    private Channel channel;
    private Program program;
    private Reminder reminder;
    private Recording recording;
    private RecordingStopMarker recordingStopMarker;
    private SeriesRecording seriesRecording;
    private LpvrRecording lpvrRecording;
    private LpvrRecurringRecording lpvrRecurringRecording;
    private ItemActionListener selectableClickHandler;
    /**
     * List position reported to selectableClickHandler; only bindSelection sets it, so it stays 0
     * until that is called.
     */
    private int positionInModel;

    /**
     * Attaches the binding, installs an empty model and runs pending bindings at once so the card
     * shows that empty state before any bind call, then makes this holder the handler for both
     * click and long click.
     */
    public ContentCardViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
        viewModel = new ContentTileModel();
        binding.setVm(viewModel);
        binding.executePendingBindings();
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public PosterViewHolder setPosterSize(float aspectRatio, int expectedHeight) {
        // Each model change in these setters is followed by notifyPropertyChanged(172) so the
        // bound views refresh from the changed model.
        viewModel.setAspect(aspectRatio, expectedHeight);
        binding.notifyPropertyChanged(172);
        return this;
    }

    @Override
    public PosterViewHolder setPostersMatchWidth(boolean postersMatchWidth) {
        // The match-width flag is stored through the model's setSelected.
        viewModel.setSelected(postersMatchWidth);
        binding.notifyPropertyChanged(172);
        return this;
    }

    public ContentCardViewHolder setRecordingStopMarkerClickListener(RecordingStopMarkerClickListener recordingStopMarkerClickListener) {
        this.recordingStopMarkerClickListener = recordingStopMarkerClickListener;
        return this;
    }

    public ContentCardViewHolder setSeriesRecClickListener(SeriesClickListener seriesRecClickListener) {
        this.seriesRecClickListener = seriesRecClickListener;
        return this;
    }

    public ContentCardViewHolder setProgramClickListener(ProgramClickListener programClickListener) {
        this.programClickListener = programClickListener;
        return this;
    }

    public ContentCardViewHolder setReminderClickListener(ProgramClickListener reminderClickListener) {
        this.reminderClickListener = reminderClickListener;
        return this;
    }

    public ContentCardViewHolder setChannelClickListener(ChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
        return this;
    }

    public ContentCardViewHolder setMovieClickListener(MovieClickListener movieClickListener) {
        this.movieClickListener = movieClickListener;
        return this;
    }

    public ContentCardViewHolder setSelectableClickHandler(ItemActionListener selectableClickHandler) {
        this.selectableClickHandler = selectableClickHandler;
        return this;
    }

    public ContentCardViewHolder setLpvrRecordingClickListener(LpvrRecordingClickListener lpvrRecordingClickListener) {
        this.lpvrRecordingClickListener = lpvrRecordingClickListener;
        return this;
    }

    public ContentCardViewHolder setLpvrRecurringRecordingClickListener(LpvrRecurringRecordingClickListener lpvrRecurringRecordingClickListener) {
        this.lpvrRecurringRecordingClickListener = lpvrRecurringRecordingClickListener;
        return this;
    }

    public ContentCardViewHolder setRecordingClickListener(RecordingClickListener recordingClickListener) {
        this.recordingClickListener = recordingClickListener;
        return this;
    }

    /**
     * Writes the flag straight into the model's hasInfo field and then notifies the binding, as
     * the poster setters do.
     */
    public ContentCardViewHolder setFeatureEnabled(boolean featureEnabledLoc) {
        viewModel.hasInfo = featureEnabledLoc;
        binding.notifyPropertyChanged(172);
        return this;
    }

    /**
     * Returns the channel from the latest bindChannel, bindSeriesRecording, bindReminder or
     * bindProgramDetails call; it may be null, since bindChannel stores a null argument as is.
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * Calls every listener that is set, not just one, each with its own stored item; listeners
     * that do not belong to a card type must stay null, or they fire with stale or null items.
     */
    @Override
    public void onClick(View v) {
        if (movieClickListener != null) {
            movieClickListener.onMovieClicked(v.getContext(), vod);
        }
        if (channelClickListener != null) {
            channelClickListener.onChannelClicked(v.getContext(), channel);
        }
        // Reads the program from the stored reminder, so bindReminder has to run before a click
        // when this listener is set.
        if (reminderClickListener != null) {
            reminderClickListener.onProgramClicked(v.getContext(), channel, reminder.getProgram());
        }
        if (programClickListener != null) {
            programClickListener.onProgramClicked(v.getContext(), channel, program);
        }
        if (recordingStopMarkerClickListener != null) {
            recordingStopMarkerClickListener.onRecordingStopMarkerClicked(v.getContext(), recordingStopMarker);
        }
        if (seriesRecClickListener != null) {
            seriesRecClickListener.onSeriesClicked(v.getContext(), seriesRecording);
        }
        if (lpvrRecordingClickListener != null) {
            lpvrRecordingClickListener.onLpvrRecordingClicked(v.getContext(), lpvrRecording);
        }
        if (lpvrRecurringRecordingClickListener != null) {
            lpvrRecurringRecordingClickListener.onLpvrRecurringRecordingClicked(v.getContext(), lpvrRecurringRecording);
        }
        if (recordingClickListener != null) {
            recordingClickListener.onRecClick(v.getContext(), recording);
        }
    }

    /**
     * Records the position for long-click and checkbox callbacks and sets the checkbox state; the
     * checkbox listener reads positionInModel at click time, so it always reports the latest bound
     * position.
     */
    public void bindSelection(int positionInModel, boolean selected) {
        this.positionInModel = positionInModel;
        binding.selectedCheckBox.setChecked(selected);
        binding.selectedCheckBox.setOnClickListener(view -> onCheckboxClicked(view));
    }

    public void bindSeriesRecording(SeriesRecording seriesRecording, Collection<Channel> channels) {
        this.seriesRecording = seriesRecording;
        // Picks the first channel accepted by the filter built from the series recording; the
        // model's bind receives that channel together with the app data manager.
        channel = CollectionFilters.findFirst(channels, UChannel.getChannelFilter(seriesRecording));
        binding.setVm(viewModel.bindSeriesRecording(channel, seriesRecording, itemView.getContext(), ExApplication.getDataManager()));
    }

    /**
     * Same as bindVodWithFlags with both flags off.
     */
    public void bindVod(Vod vod) {
        this.vod = vod;
        binding.setVm(viewModel.bindVod(vod, itemView.getContext(), false, false));
    }

    public void bindVodWithFlags(Vod vod, boolean showRentRuntimeLeft, boolean showAsteriskOnTitle) {
        this.vod = vod;
        binding.setVm(viewModel.bindVod(vod, itemView.getContext(), showRentRuntimeLeft, showAsteriskOnTitle));
    }

    /**
     * A null channel is stored but leaves the model untouched, so the card keeps showing its
     * previous content.
     */
    public void bindChannel(Channel channel) {
        this.channel = channel;
        if (this.channel != null) {
            binding.setVm(viewModel.bindChannel(itemView.getContext(), this.channel));
        }
    }

    /**
     * Shows live program progress for the channel last given to bindChannel.
     */
    public void bindChannelProgram(Channel channel, ProgramFinishedListener listener) {
        Program program;
        // Reference comparison: the argument must be the very Channel instance stored by
        // bindChannel and have at least one program, whose first entry is used; otherwise the
        // model is given a null program together with the listener.
        if (channel != null && this.channel == channel && channel.getPrograms().size() > 0) {
            program = channel.getPrograms().get(0);
            binding.setVm(viewModel.bindProgramWithListener(program, listener, itemView.getContext()));
        } else {
            binding.setVm(viewModel.bindProgramWithListener(null, listener, itemView.getContext()));
        }
    }

    /**
     * Overwrites reminder, program and channel before checking them; if the reminder has no
     * program or no channel matches, the fields change but the displayed model does not.
     */
    public void bindReminder(Reminder reminder, List<Channel> channels) {
        this.reminder = reminder;
        program = reminder.getProgram();
        channel = CollectionFilters.findFirst(channels, UChannel.getChannelFilter(program));
        if (program != null && channel != null) {
            binding.setVm(viewModel.bindProgram(itemView.getContext(), program, channel));
        }
    }

    /**
     * Forces replay poster proportions from dimension resources before binding, and shows options
     * only when the flavor enables replay.
     */
    public void bindProgram(Program program, List<Channel> channels, boolean showPublishedDate, boolean showFlags) {
        setPosterSize(
                ViewUtils.getFloatResource(itemView.getContext(), R.dimen.replayPosterAspectRatio),
                (int) itemView.getContext().getResources().getDimension(R.dimen.replayPosterHeight)
        );
        bindProgramDetails(program, channels, showPublishedDate, showFlags, ExApplication.getFlavorConstants().isFeatureReplay());
    }

    /**
     * Passes showOptions false, so the model is bound through bindProgramWithOptions.
     */
    public void bindProgramWithoutOptions(Program program, List<Channel> channels, boolean showPublishedDate, boolean showFlags) {
        bindProgramDetails(program, channels, showPublishedDate, showFlags, false);
    }

    public void bindProgramDetails(Program program, List<Channel> channels, boolean showPublishedDate, boolean showFlags, boolean showOptions) {
        this.program = program;
        channel = CollectionFilters.findFirst(channels, UChannel.getChannelFilter(program));
        if (program != null && channel != null) {
            // showOptions true selects bindProgramCard and false selects bindProgramWithOptions;
            // both receive the same date and flag arguments.
            binding.setVm(showOptions? viewModel.bindProgramCard(itemView.getContext(), program, channel, showPublishedDate, showFlags): viewModel.bindProgramWithOptions(itemView.getContext(), program, channel, showPublishedDate, showFlags));
        }
    }

    /**
     * Does no program lookup of its own: it uses the program field set by an earlier bindProgram,
     * bindProgramDetails or bindReminder, and without one only the recording and stop marker are
     * stored.
     */
    public void bindRecording(Recording recording, RecordingStopMarker stopMarker, AllRecordingsSettings allRecordingsSettings, List<StationGroup> availableStationGroups, RecordingsContainer recordingContainer) {
        this.recordingStopMarker = stopMarker;
        this.recording = recording;
        if (program != null) {
            binding.setVm(viewModel.bindRecording(recording, program, stopMarker, allRecordingsSettings, availableStationGroups, recordingContainer));
        }
    }

    public void bindLpvrRecording(LpvrRecording lpvrRecording) {
        this.lpvrRecording = lpvrRecording;
        binding.setVm(viewModel.bindLpvrRecording(itemView.getContext(), lpvrRecording));
    }

    public void bindLpvrRecurringRecording(LpvrRecurringRecording lpvrRecording) {
        this.lpvrRecurringRecording = lpvrRecording;
        binding.setVm(viewModel.bindLpvrRecurringRecording(itemView.getContext(), lpvrRecording));
    }

    /**
     * Consumes the long click only when a selection handler exists; returning false leaves the
     * event unhandled for the platform.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        if (selectableClickHandler != null) {
            selectableClickHandler.onLongClick(positionInModel);
            handled = true;
        }
        return handled;
    }

    /**
     * Forwards the checkbox toggle by position; the checkbox state itself is set by bindSelection,
     * not here.
     */
    private void onCheckboxClicked(View v) {
        if (selectableClickHandler != null) {
            selectableClickHandler.onCheckedChanged(positionInModel);
        }
    }

    /**
     * Branding applies only after a program has been bound, because the title color is chosen per
     * program.
     */
    public void applyBranding(BrandingSettings branding) {
        if (branding != null && program != null) {
            binding.container.setBackgroundColor(branding.recommendationContentCardBgColorDef());
            binding.titleText.setTextColor(branding.recommendationContentCardTitleColorDef(program));
        }
    }
}
