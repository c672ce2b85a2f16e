/*
 * Fills the display state of a content tile from one source at a time: a VOD, an EPG program, a
 * live channel, a series recording, a recording, or LPVR single and recurring recordings. The tile
 * view reads the public fields. Each bind method writes only the fields it names, so values from
 * an earlier bind on the same instance stay. The public setters and bind methods return this for
 * chaining. Two private helpers share the image work: setChannelImages sets the channel image URL
 * and default icon, and setProgramImages picks the cover, masks it for pin-protected channels and
 * sets the live snapshot and placeholder.
 */
package app.norvator.tv.norvator.common.ui.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.program.UViewProgram;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecording;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.common2.DisplayUtils;
import app.norvator.tv.norvator.network.DefaultDrawables;

import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class ContentTileModel {
    public boolean hasInfo = false;
    public boolean isLive = false;
    public String title;
    public String subtitle;
    public String imageUrl;
    public String channelImageUrl = "";
    public String channelLogoUrl;
    public boolean selected;
    public int sizeMode;
    public float aspectRatio;
    public Drawable logoDrawable;
    public boolean disabled;
    public boolean showChannelLogo;
    public String liveSnapUrl = null;
    public Drawable placeholder;
    /**
     * Playback progress for recordings. Stays 0 unless bindRecording or bindLpvrRecording sets it.
     */
    public int positionPercentage;
    /**
     * Holds a program only while it is live (through setProgram) or the program given to
     * bindProgramWithListener.
     */
    public Program program;
    public boolean partOfSeries;
    /**
     * String resource id of the recording badge. Keeps its default 0 unless a bind sets it.
     */
    public int recordingLabel;
    public Drawable fallbackDrawable;
    public ProgramFinishedListener listener;

    public ContentTileModel setAspect(float ratio, int sizeMode) {
        this.aspectRatio = ratio;
        this.sizeMode = sizeMode;
        return this;
    }

    public ContentTileModel setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    ContentTileModel bindVod(Vod vod, Context context, boolean disableChannelIcon, boolean dateOnly) {
        // A VOD the user cannot watch is shown disabled, not hidden.
        disabled = !vod.getCanWatch();
        isLive = false;
        hasInfo = true;

        this.imageUrl = vod.getPoster();

        // The logo is set only when the VOD names a channel and the caller allows it. Otherwise
        // showChannelLogo and channelLogoUrl keep their earlier values.
        if (!TextUtils.isEmpty(vod.getChannelName()) && !disableChannelIcon) {
            channelLogoUrl = UViewChannel.getUrlToImageForChannel(vod.getChannelIconUrl());
            showChannelLogo = true;
        }

        title = vod.getTitle();
        StringBuilder sb = new StringBuilder();
        // The third argument is the inverse of dateOnly, so true adds the time of day.
        sb.append(ViewUtils.formatDateTime(context, vod.getAirDate(), !dateOnly));
        sb.append(" | ");
        // VOD duration is passed as is, while the program methods below first divide milliseconds
        // by one minute.
        sb.append(ViewUtils.formatDuration(context, vod.getDuration()));

        subtitle = sb.toString();

        placeholder = DefaultDrawables.getDefaultChannelSnapshot(context);
        fallbackDrawable = DefaultDrawables.getDefaultStationGroupIcon(context);
        return this;
    }

    /**
     * Channel images are set before the program images. Both helpers dereference channel, so
     * channel must be non-null.
     */
    ContentTileModel bindProgram(Context context, Program program, Channel channel) {
        setChannelImages(context, channel);
        setProgramImages(context, program, channel);

        hasInfo = true;
        isLive = false;
        disabled = false;
        showChannelLogo = false;

        // Always includes the time of day, and the duration is never added.
        subtitle = ViewUtils.formatDateTime(context, program.getStartTime(), true);

        title = program.getTitle();
        return this;
    }

    /**
     * hasInfo is not changed here, so it keeps any earlier value.
     */
    public ContentTileModel bindProgramWithOptions(Context context, Program program, Channel channel, boolean channelLogoSuppressed, boolean dateOnly) {
        // When the logo is suppressed, channelImageUrl and logoDrawable keep their earlier values.
        if (!channelLogoSuppressed) {
            setChannelImages(context, channel);
        }
        // Sets isLive to true even for a program that is not airing now.
        setProgram(program);
        setProgramImages(context, program, channel);

        disabled = false;
        showChannelLogo = false;

        subtitle = ViewUtils.formatDateTime(context, program.getStartTime(), !dateOnly);
        // Duration is in milliseconds and becomes minutes: 5,400,000 / 60,000 = 90.
        subtitle = subtitle + " | " + ViewUtils.formatDuration(context, program.getDuration() / TimeUnit.MINUTES.toMillis(1));
        title = program.getTitle();
        return this;
    }

    public ContentTileModel bindProgramCard(Context context, Program program, Channel channel, boolean channelLogoSuppressed, boolean dateOnly) {
        // The shared bind runs first, and the lines below then override its logo, subtitle, image,
        // live snapshot and placeholder.
        bindProgramWithOptions(context, program, channel, channelLogoSuppressed, dateOnly);

        // Moves the logo from channelImageUrl/logoDrawable to channelLogoUrl with showChannelLogo
        // true, so only one logo source stays set.
        if (!channelLogoSuppressed) {
            channelImageUrl = null;
            logoDrawable = null;
            channelLogoUrl = UViewChannel.getUrlToImageForChannel(channel);
            fallbackDrawable = DefaultDrawables.getDefaultStationGroupIcon(context);
            showChannelLogo = true;
        }

        // Replaces the subtitle with one that always has the time of day, whatever dateOnly says.
        subtitle = ViewUtils.formatDateTime(context, program.getStartTime(), true) + " | "
                + ViewUtils.formatDuration(context, program.getDuration() / TimeUnit.MINUTES.toMillis(1));

        // A portrait cover replaces the fallback cover from setProgramImages, so the adult masking
        // must be applied again on the next lines.
        imageUrl = UViewProgram.getPortraitProgramCover(program.getCover(), ExApplication.getFlavorConstants().isFeaturePortraitReplayPosters());

        boolean isAdult = UChannel.isPinProtected((int)channel.getFlags());
        imageUrl = UChannel.urlIsAdult(isAdult, imageUrl);

        liveSnapUrl = null;
        placeholder = DefaultDrawables.getAdThumbOrVodPoster(context, isAdult);
        return this;
    }

    private void setProgram(Program program) {
        isLive = true;
        // A program that is not live is stored as null, but isLive stays true.
        this.program = UProgram.isLive(program) ? program : null;
    }

    public ContentTileModel bindChannel(Context context, Channel channel) {
        boolean isAdult = UChannel.isPinProtected((int)channel.getFlags());
        // The tile image is the channel's live snapshot, masked when the channel is pin-protected.
        imageUrl = UChannel.getLiveSnapUrl(channel, false, ExApplication.getDataManager());
        imageUrl = UChannel.urlIsAdult(isAdult, imageUrl);
        placeholder = DefaultDrawables.getAdThumbOrChannelSnapshot(context, isAdult);
        showChannelLogo = false;
        // A channel the user cannot play is shown disabled.
        disabled = !UChannel.canUserPlayIt(channel);
        isLive = true;

        // Must run before the next line, because liveSnapUrl copies the channelImageUrl that this
        // call sets.
        setChannelImages(context, channel);
        liveSnapUrl = channelImageUrl;
        return this;
    }

    ContentTileModel bindSeriesRecording(Channel channel, SeriesRecording seriesRecording, Context context, ServiceComponent appRepository) {
        // A null cover becomes "" so that the concatenation below never appends the text "null".
        String seriesCover = seriesRecording.getCover() == null? "" : seriesRecording.getCover();
        this.imageUrl = appRepository.getServiceProvider().getBaseUrl()+UViewProgram.getPortraitProgramCover(seriesCover, false);
        this.title = seriesRecording.getTitle();
        // Any count other than 1 (including 0) uses the plural format string. A count of 1 gives
        // "1" plus the lowercased singular word.
        this.subtitle = seriesRecording.getEpisodesCount() != 1 ?
                context.getString(R.string.d_episodes, seriesRecording.getEpisodesCount()) :
                seriesRecording.getEpisodesCount() + " " + context.getString(R.string.episode).toLowerCase();
        this.subtitle = (this.subtitle + ' ') + context.getString(R.string.recorded_recordings);

        placeholder = DefaultDrawables.getDefaultChannelSnapshot(context);

        // With no channel, the image is not masked and the channel images keep their earlier
        // values.
        if (channel != null) {
            boolean isAdult = UChannel.isPinProtected((int)channel.getFlags());
            imageUrl = UChannel.urlIsAdult(isAdult, imageUrl);
            setChannelImages(context, channel);
        }

        hasInfo = false;
        // The unwatched badge is only ever added. A tile without unwatched episodes keeps any
        // earlier label.
        if (seriesRecording.getHasUnwatchedEpisodes()) {
            recordingLabel = R.string.unwatched;
        }

        return this;
    }

    ContentTileModel bindRecording(Recording recording, Program program, RecordingStopMarker stopMarker, AllRecordingsSettings recordingsSettings, List<StationGroup> stationGroups, RecordingsContainer recordings) {
        isLive = true;

        // With no stop marker the position counts as 0. Without settings the percentage is 0.
        positionPercentage = recordingsSettings != null ? UProgram.getPositionPercentage(program, recordingsSettings, stopMarker != null ? stopMarker.getPosition() : 0) : 0;

        // The label and series flag need all four inputs. If any is null, they and hasInfo keep
        // their earlier values.
        if (recording != null && recordings != null && stationGroups != null && recordingsSettings != null) {
            recordingLabel = UViewProgram.getRecordingLabel(program, recording, stationGroups, recordingsSettings, recordings);
            // True when some series in the container has an id equal to the recording's series id.
            // The isEmpty check skips the search on an empty list.
            partOfSeries = !recordings.getSeries().isEmpty() && CollectionFilters.findFirst(recordings.getSeries(), seriesRecording -> seriesRecording.getId() == recording.getSeriesId()) != null;
            hasInfo = true;
        }

        return this;
    }

    public ContentTileModel bindProgramWithListener(Program program, ProgramFinishedListener listener, Context context) {
        // A null program clears the listener, program and texts, so a reused tile shows nothing
        // stale.
        if (program != null) {
            this.listener = listener;
            this.program = program;
            this.title = program.getTitle();
            // false leaves out the time, so only the date and the duration in minutes appear.
            this.subtitle = ViewUtils.formatDateTime(context, program.getStartTime(), false) + " | " + ViewUtils.formatDuration(context, program.getDuration() / TimeUnit.MINUTES.toMillis(1));
        } else {
            this.listener = null;
            this.program = null;
            this.title = "";
            this.subtitle = "";
        }

        return this;
    }

    private void setChannelImages(Context context, Channel channel) {
        this.channelImageUrl = UViewChannel.getUrlToImageForChannel(channel);
        this.logoDrawable = DefaultDrawables.getDefaultChannelIcon(context);
    }

    private void setProgramImages(Context context, Program program, Channel channel) {
        // The cover falls back using the channel when the program has no usable cover.
        imageUrl = UViewProgram.getProgramCoverWithFallBacks(program.getCover(), channel);

        boolean isAdult = UChannel.isPinProtected((int)channel.getFlags());
        imageUrl = UChannel.urlIsAdult(isAdult, imageUrl);

        // The live snapshot is set even for past programs. bindProgramCard later clears it.
        liveSnapUrl = UChannel.getLiveSnapUrl(channel, false, ExApplication.getDataManager());
        placeholder = DefaultDrawables.getAdThumbOrChannelSnapshot(context, isAdult);
    }

    ContentTileModel bindLpvrRecording(Context context, LpvrRecording lpvrRecording) {
        title = lpvrRecording.getTitle();
        hasInfo = true;
        // Duration is derived from the end time minus the start time, in minutes. For example, a
        // start of 0 and an end of 3,600,000 ms gives 60.
        subtitle = ViewUtils.formatDateTime(context, lpvrRecording.getStartTime(), true) + " | " + ViewUtils.formatDuration(context, (lpvrRecording.getEndTime() - lpvrRecording.getStartTime()) / TimeUnit.MINUTES.toMillis(1));
        imageUrl = UViewProgram.getProgramCoverWithFallBacks(lpvrRecording.getThumb(), lpvrRecording.getChannelIconUrl());
        imageUrl = UChannel.urlIsAdult(lpvrRecording.isAdult(), imageUrl);
        placeholder = DefaultDrawables.getAdThumbOrChannelSnapshot(context, lpvrRecording.isAdult());

        isLive = true;
        // Progress comes from the stop marker's place between the start and end times.
        positionPercentage = UProgram.getPositionPercentage(lpvrRecording.getStartTime(), lpvrRecording.getEndTime(), lpvrRecording.getStopmarker());
        recordingLabel = UViewProgram.getRecordingLabel(lpvrRecording);
        channelImageUrl = UViewChannel.getUrlToImageForChannel(lpvrRecording.getChannelIconUrl());
        logoDrawable = DefaultDrawables.getDefaultChannelIcon(context);

        return this;
    }

    /**
     * Sets only title, image and subtitle, and every other field keeps its earlier value.
     */
    ContentTileModel bindLpvrRecurringRecording(Context context, LpvrRecurringRecording lpvrRecurringRecording) {
        title = lpvrRecurringRecording.getChannelTitle();
        // An empty cover forces the channel icon fallback.
        imageUrl = UViewProgram.getProgramCoverWithFallBacks("", lpvrRecurringRecording.getChannelIconUrl());
        // The subtitle is two lines: the repeat interval, then the first start time and the
        // duration in minutes.
        subtitle = UViewProgram.getRecurringRecordingsIntervalAsString(context, lpvrRecurringRecording.getInterval()) + '\n' + DisplayUtils.formatDateTime(lpvrRecurringRecording.getInitialTime()) + " | " + ViewUtils.formatDuration(context, (lpvrRecurringRecording.getDuration()) / TimeUnit.MINUTES.toMillis(1));
        return this;
    }
}
