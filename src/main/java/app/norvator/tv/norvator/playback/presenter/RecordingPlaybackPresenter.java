/*
 * Plays a network PVR recording. setupView resolves the recording from the media identifier by one
 * of three routes: a series without an item id, a series with an item id, or a station and start
 * time. It then calls loadPlaybackData, which zips the program, channel and recording-settings
 * requests. Their doOnNext consumers fill the program, channel and allRecordingsSettings fields
 * before the zip combiner runs checkRecordingOffer. On success the presenter broadcasts the
 * recording data, sets the playback position, fast-forward and trick-play limits, and may
 * autoplay. Stream URLs come from the catch-up source, and resume positions come from stop
 * markers, which seekTo saves.
 */
package app.norvator.tv.norvator.playback.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.URecording;
import app.norvator.tv.norvator.ds.models.recording.URecordingsContainer;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.details2.viewmodels.BrandingDefaultsApplier;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.cast.PlayerControllerBase;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController2;
import app.norvator.tv.norvator.stb.StbEventBundles;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;

public class RecordingPlaybackPresenter extends BasePlayerPresenter {
    private SeriesRecording seriesRecording = null;
    private Recording recording;
    private AllRecordingsSettings allRecordingsSettings;
    private RecordingController2 pvrManager;

    /**
     * Both sides are reduced with stationIdFromLangStationId, so channels are compared on station
     * id, and the first match becomes the channel.
     */
    private Consumer<List<Channel>> onChannels = channelList -> {
        if (recording != null) {
            long stationId = UChannel.stationIdFromLangStationId(recording.getLangStationId());
            channel = CollectionFilters.findFirst(channelList, channel -> UChannel.stationIdFromLangStationId(channel.getLangStationId()) == stationId);
        }
    };

    private Consumer<AllRecordingsSettings> onAllRecordingsSettings = allRecordingsSettings -> this.allRecordingsSettings = allRecordingsSettings;

    /**
     * Only the first program returned is used. Its locId is copied into the media identifier, and
     * a cast controller, if present, releases its resources.
     */
    private Consumer<List<Program>> onPrograms = programs -> {
        if (programs != null && !programs.isEmpty()) {
            program = programs.get(0);
            if (program != null) {
                playback.getMediaIdentifier().setLocId(program.getLocId());
                if (player instanceof PlayerControllerBase) {
                    PlayerControllerBase playerListener = (PlayerControllerBase) player;
                    playerListener.releaseResources();
                }
            }
        }
    };

    public RecordingPlaybackPresenter(ServiceComponent serviceComponent, LifecycleObservableActivity activity,
                                      PlayerView playerView,
                                      PlaybackControls2 playbackControls,
                                      CheckFactory checkFactory) {
        super(serviceComponent, activity, playerView, playbackControls, checkFactory);
        initPvrManager(serviceComponent);
        setupView();
    }

    @Override
    public void setupView() {
        MediaIdentifier identifier = playback.getMediaIdentifier();
        // A series id with no item id passes -1 for station and start time, which makes
        // loadRecordingSeries pick an episode itself.
        if (identifier.getSeriesId() != null && identifier.getId() == null) {
            loadRecordingSeries(identifier.getSeriesId(), -1, -1);
        } else if (identifier.getSeriesId() != null && identifier.getId() != null) {
            loadRecordingSeries(identifier.getSeriesId(), identifier.getLangStationId(), identifier.getStartTime());
        } else {
            loadRecordingByStation(identifier.getLangStationId(), identifier.getStartTime());
        }
    }

    private void loadRecordingSeries(String seriesId, long langStationId, long startTime) {
        pvrManager.getRecordings().compose(this::bindUntilEnd).subscribe(recordingsContainer -> {
            // Integer.valueOf throws NumberFormatException if the series id is not numeric.
            seriesRecording = URecordingsContainer.getSeriesMatchedToID(recordingsContainer.getSeries(), Integer.valueOf(seriesId));

            if (langStationId == -1 || startTime == -1) {
                List<Recording> seriesList = URecordingsContainer.getRecordingsMatchedToSeriesId(recordingsContainer.getRecordings(), Integer.valueOf(seriesId));
                // Sorted newest first: start times 100, 300 and 200 become 300, 200, 100. The loop
                // then takes the newest unwatched episode.
                Collections.sort(seriesList, (o1, o2) -> Long.compare(o2.getStartTime(), o1.getStartTime()));
                for (Recording seriesRecording : seriesList) {
                    if (!URecording.isWatched(seriesRecording)) {
                        this.recording = seriesRecording;
                        break;
                    }
                }
                // If every episode is watched, the newest one is used. An empty series list leaves
                // nothing to play.
                if (recording == null) {
                    if (seriesList.isEmpty()) {
                        return;
                    }
                    recording = seriesList.get(0);
                }
            } else {
                // With an explicit station and start time, a Recording is built directly instead
                // of being looked up in the container.
                recording = new Recording(langStationId, startTime);
                recording.setSeriesId(Integer.parseInt(seriesId));
            }
            // The session is started before loadPlaybackData, so the media identifier is already
            // the recording's when the data loads.
            startRecordingSession(seriesId, recording);
            loadPlaybackData();
        });
    }

    private void loadRecordingByStation(long langStationId, long startTime) {
        pvrManager.getRecordings().compose(this::bindUntilEnd).subscribe(recordingsContainer -> {
            recording = URecordingsContainer.getRecordingMatchedToStation(recordingsContainer.getRecordings(), langStationId, startTime);
            loadPlaybackData();
        });
    }

    private void startRecordingSession(String seriesId, Recording recording) {
        MediaIdentifier mediaIdentifier = new MediaIdentifier(MediaIdentifier.MediaType.RECORDINGS, MediaIdentifier.makeRecordingKey(recording), "v").withSeriesId(seriesId);
        mediaIdentifier.withSeriesId(seriesId);
        playback.playStation(mediaIdentifier);
    }

    private void loadPlaybackData() {

        // zip emits only after all three requests have emitted, so the success handler can read
        // program, channel and allRecordingsSettings.
        io.reactivex.Observable.zip(
                provider.getProgramApi().getProgramsForRecordings(Collections.singletonList(recording)).doOnNext(onPrograms),
                provider.getProgramApi().getAllChannels().doOnNext(onChannels),
                provider.getRecordingApi().getRecordingSettings().doOnNext(onAllRecordingsSettings),
                (recordings, channels, recordingsContainer) -> checkRecordingOffer(this::isPlaybackReady))
                .compose(this::bindUntilEnd)
                .subscribe(started -> {
                    needsNewPlayer();
                    releasePlayer();
                    // The position is the program duration plus both overlaps, for example
                    // 3,600,000 + 60,000 + 120,000 = 3,780,000.
                    presenter.setPosition(program.getDuration() + allRecordingsSettings.getStartOverlapInMilliseconds() + allRecordingsSettings.getEndOverlapInMilliseconds());
                    presenter.setFastForwardDisabled(!UChannel.canRecordFF(channel.getFlags()));
                    presenter.setTrickPlayDisabled(!allRecordingsSettings.getTrickPlayEnabled());
                    if (playback.getMediaIdentifier().isAutoplayEnabled()) {
                        startPlaybackDelayed(true);
                    }
                }, error -> stopPlayback());
    }

    /**
     * Playback needs both a program that is ready to watch under the settings and a channel that
     * allows recording.
     */
    private boolean isPlaybackReady() {
        return UProgram.isReadyToWatch(program, allRecordingsSettings) && RecordingController2.canRecordChannel(channel);
    }

    @Override
    protected Maybe<MediaUrl> createUrlSource() {
        MediaIdentifier identifier = playback.getMediaIdentifier();
        // The catch-up URL is keyed by the identifier's start time and language station id, the
        // same pair that stop markers use.
        return provider.getStreamSource(playback.getMirrorType()).getCatchupUrl(identifier.getStartTime(), identifier.getLangStationId());
    }

    @Override
    protected Maybe<Long> createPositionSource() {
        return provider.getStopMarkerApi()
                .getResumePosition(playback.getMediaIdentifier().getLangStationId(), playback.getMediaIdentifier().getStartTime())
                .toMaybe()
                .compose(this::bindUntilEnd);
    }

    @Override
    protected void seekTo(long seconds) {
        // After a successful save, a stop-marker broadcast lets other screens refresh their resume
        // positions.
        provider.getStopMarkerApi().saveStopMarker(playback.getMediaIdentifier().getLangStationId(), playback.getMediaIdentifier().getStartTime(), seconds)
                .compose(this::bindUntilEnd)
                .subscribe(cnt -> PvrFilters.sendStopMarkersBroadcast(LocalBroadcastManager.getInstance(activity)), error -> {
                    //ignore
                });

    }

    @Override
    public void onVisible() {
        if (recording != null) {
            List<Recording> deleteRecording = Collections.singletonList(recording);
            // Asks the user to confirm deleting the current recording and reports the outcome as
            // the activity result.
            pvrManager.confirmDeleteRecordings(deleteRecording).subscribe(isDeleted -> activity.setResult(isDeleted ? 10 : -1));
        }
    }

    @Override
    protected Completable getTaskQueue() {
        return scheduler.checkRecording(channel, program, recording, allRecordingsSettings);
    }

    @Override
    protected void resetState() {
        scheduler.checkChannelFlags(channel, true, false, false).subscribe(() -> {
        }, error -> stopPlayback());
    }

    @Override
    public void release() {
        // State is reset only when the player has stopped and a channel was resolved.
        if (!player.isPlaying()) {
            if (channel != null) {
                resetState();
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean val) {
        //do nothing on recording play
    }

    @Override
    protected String getStreamType() {
        return "Recording";
    }

    @Override
    protected void configureBroadcast(Intent intent) {
        intent.putExtra("NpvrRecordingData", recording);
    }

    @Override
    protected String getIntentAction() {
        return "NpvrRecordingData";
    }

    private void initPvrManager(ServiceComponent component) {
        this.pvrManager = RecordingController2.create(component, activity);
    }

    @Override
    protected void needsNewPlayer() {
        Intent intent = new Intent(getIntentAction());

        // The broadcast carries the series, when known, together with the recording, the channel
        // and the default branding. The same branding object is then handed to the presenter.
        if (seriesRecording != null) {
            intent.putExtra("SeriesRecordingData", seriesRecording);
        }
        intent.putExtra("NpvrRecordingData", recording);

        intent.putExtra("ChannelData", channel);
        BrandingSettings brandingSettings = new BrandingSettings();
        new BrandingDefaultsApplier().setDefaultsIfEmpty(brandingSettings, activity);
        intent.putExtra("BrandingData", brandingSettings);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        presenter.setBranding(brandingSettings);
    }

    @Override
    public Bundle saveState() {
        if (recording == null) {
            // saveState may only be called once a recording has been resolved; otherwise it
            // throws.
            throw new NullPointerException("recording is NULL!");
        } else {
            return StbEventBundles.recordingBundle(UChannel.stationIdFromLangStationId(recording.getLangStationId()), recording.getStartTime());
        }
    }

    @Override
    public boolean isReady() {
        // This is true only for a pin-protected channel while the session is not valid.
        return UChannel.isPinProtected(channel.getFlags())
                && !provider.getSessionApi().isSessionValid();
    }
}
