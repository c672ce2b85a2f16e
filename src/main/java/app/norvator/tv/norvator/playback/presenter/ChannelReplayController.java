/*
 * Plays back a past channel programme (replay) named by the media identifier's id. loadData zips
 * the programme, the channel list, the recording settings and the station groups, then loads group
 * branding, then loads the channel with its programmes from the programme's start time, and
 * finally prepares the player and may offer the next programme. The inherited channel, program,
 * stationGroups and branding2 fields are filled along this chain. getTaskQueue, saveState, isReady
 * and loadGroupBranding read those fields, so they need the chain to have reached that point.
 * Resume positions and stop markers are keyed by the lang-station id and the start time, both
 * cracked from the same media id.
 */
package app.norvator.tv.norvator.playback.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.program.UViewProgram;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.cast.PlayerControllerBase;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.replay.ReplayController;
import app.norvator.tv.norvator.stb.StbEventBundles;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.List;

public class ChannelReplayController extends BasePlayerPresenter {

  /**
   * Set from the recording settings in loadData; endOverlap also delays when the next programme
   * may be offered.
   */
  private long startOverlap;
  private long endOverlap;

  /**
   * Cracks the lang-station id from the media id and reduces it to a station id. The first channel
   * in the list with the same station id becomes the current channel, and whatever findFirst
   * returns is stored.
   */
  private Consumer<List<Channel>> onChannels = channels -> {
    long stationId = UChannel.stationIdFromLangStationId(UProgram.crackLocIdForStationId(playback.getMediaIdentifier().getId()));
    channel = CollectionFilters.findFirst(channels, channel -> UChannel.stationIdFromLangStationId(channel.getLangStationId()) == stationId);
  };

  /**
   * For a non-null programme on a PlayerControllerBase player, the resources of the previous
   * stream are released before the new replay is prepared.
   */
  private Consumer<Program> onProgram = program -> {
    this.program = program;
    if (program != null && player instanceof PlayerControllerBase) {
      ((PlayerControllerBase) player).releaseResources();
    }
  };

  @Override
  public void setPlayWhenReady(boolean standardIcon) {
  }

  public ChannelReplayController(ServiceComponent api, LifecycleObservableActivity activity, PlayerView playback, PlaybackControls2 controls, CheckFactory factory) {
    super(api, activity, playback, controls, factory);
    setupView();
  }

  @Override
  public void setupView() {
    loadData(false);
  }

  /**
   * force is true only when called back from the next-programme offer, so playback starts even
   * when autoplay is off.
   */
  private void loadData(boolean force) {

    MediaIdentifier mediaIdentifier = playback.getMediaIdentifier();

    // zip emits only after all four sources have emitted, and the doOnNext hooks run first. So
    // program and channel are already set when the combiner and the later steps read them.
    io.reactivex.Observable.zip(provider.getProgramApi().getProgramByLocId(mediaIdentifier.getId()).doOnNext(onProgram),
      provider.getProgramApi().getAllChannels().doOnNext(onChannels),
      provider.getRecordingApi().getRecordingSettings(),
      provider.getProgramApi().getStationGroups(),
      (program, channel, channelSettings, stationGroups) -> {
        startOverlap = channelSettings.getStartOverlapInMilliseconds();
        endOverlap = channelSettings.getEndOverlapInMilliseconds();
        // Length = duration + both overlaps; e.g. a 3,600,000 ms programme with 60,000 and 300,000
        // ms overlaps gives 3,960,000 ms.
        presenter.setPosition(program.getDuration() + startOverlap + endOverlap);
        this.stationGroups = stationGroups;
        return true;
      })
      .flatMap((Function<Boolean, ObservableSource<BrandingSettings>>) ready -> loadGroupBranding(this.stationGroups))
      .doOnNext((Consumer<BrandingSettings>) brandingSettings -> branding2 = brandingSettings)
      .doOnNext((Consumer<BrandingSettings>) brandingSettings -> ReplayController.canPlayChannelReplay(channel))
      .flatMap((Function<BrandingSettings, ObservableSource<Channel>>) brandingSettings -> provider.getProgramApi().getChannelWithPrograms(channel.getId(), program.getStartTime()))
      .compose((ObservableTransformer<Channel, Channel>) this::bindUntilEnd)
      .subscribe((Consumer<Channel>) channel -> {
        // A new player is requested and the current one released before playback may be restarted
        // for this replay.
        needsNewPlayer();
        releasePlayer();

        if (force || mediaIdentifier.isAutoplayEnabled()) {
          startPlaybackDelayed(true);
        }
        presenter.setFastForwardDisabled(!UChannel.canReplayFF(this.channel.getFlags()));

        offerReplay(channel, mediaIdentifier);
      }, (Consumer<Throwable>) error -> stopPlayback());
  }

  // Offers the next program once the current replay has ended
  private void offerReplay(Channel channel, MediaIdentifier mediaIdentifier) {
    // Offered only if a second programme exists, it is replayable, and its end plus endOverlap is
    // already past. E.g. end 10,000 with endOverlap 300 qualifies once the clock reads 10,300 or
    // later.
    if (channel.getPrograms().size() > 1 &&
      UProgram.isReplayable(channel.getPrograms().get(1).getFlags()) && (channel.getPrograms().get(1).getEndTime() + endOverlap <= System.currentTimeMillis())) {

      Program program = channel.getPrograms().get(1);
      presenter
        .setChannelInfo(program.getTitle(), channel.getTitle(), UViewProgram.getProgramCoverWithFallBacks(program.getCover(), channel))
        .setNextProgram(endOverlap, () -> {
          mediaIdentifier.setId(program.getLocId());
          playback.switchChannel(mediaIdentifier);
          loadData(true);
        });
    }
  }

  /**
   * Picks the first station group containing the current channel's station; -1 is requested when
   * no group matches.
   */
  private io.reactivex.Observable<BrandingSettings> loadGroupBranding(List<StationGroup> stationGroups) {
    int stationId = UChannel.stationIdFromLangStationId(channel.getLangStationId());
    StationGroup group = CollectionFilters.findFirst(stationGroups, channelGroup -> channelGroup.hasStation(stationId));
    return provider.getBrandingApi().observeBrandingById(group != null ? group.getId() : -1);
  }

  @Override
  protected Maybe<MediaUrl> createUrlSource() {
    return provider.getStreamSource(playback.getMirrorType()).getMediaUrl(playback.getMediaIdentifier().getId());
  }

  @Override
  protected Maybe<Long> createPositionSource() {
    // Same station/start-time key that seekTo writes, so a saved stop marker is where playback
    // resumes.
    return provider.getStopMarkerApi().getResumePosition(UProgram.crackLocIdForLangStationId(playback.getMediaIdentifier().getId()), UProgram.crackLocIdForStartTime(playback.getMediaIdentifier().getId()))
      .toMaybe()
      .compose((MaybeTransformer<Long, Long>) this::bindUntilEnd);
  }

  @Override
  protected void seekTo(long seekPosition) {
    // Persists the position as a stop marker; on success a local broadcast lets listeners refresh
    // their markers, and failures are dropped.
    provider.getStopMarkerApi().saveStopMarker(UProgram.crackLocIdForLangStationId(playback.getMediaIdentifier().getId()), UProgram.crackLocIdForStartTime(playback.getMediaIdentifier().getId()), seekPosition)
      .compose((MaybeTransformer<String, String>) this::bindUntilEnd)
      .subscribe((Consumer<String>) success -> {
        PvrFilters.sendStopMarkersBroadcast(LocalBroadcastManager.getInstance(activity));
      }, (Consumer<Throwable>) error -> {
        //ignore
      });
  }

  @Override
  protected Completable getTaskQueue() {
    return scheduler.checkChannelProgram(channel, program);
  }

  @Override
  protected void resetState() {
    // Re-runs the channel flag checks; a failure stops playback.
    scheduler
      .checkChannelFlags(channel, false, true, false)
      .subscribe(() -> {
        //ignore
      }, error -> stopPlayback());
  }

  @Override
  public void release() {
    // Only resets when the player is not playing and a channel has been resolved.
    if (!player.isPlaying() && channel != null) {
      resetState();
    }
  }

  @Override
  protected String getStreamType() {
    return "Replay";
  }

  @Override
  protected void configureBroadcast(Intent intent) {
    //ignore
  }

  @Override
  protected String getIntentAction() {
    return "ChannelData";
  }

  @Override
  public Bundle saveState() {
    // Fails loudly when no programme has been loaded, since the bundle needs its station id and
    // start time.
    if (program == null) {
      throw new NullPointerException("program is NULL!");
    }
    return StbEventBundles.replayBundle(program.getStationId(), program.getStartTime());
  }

  @Override
  public boolean isReady() {
    // True only for a pin-protected channel while the session is not valid.
    return UChannel.isPinProtected(channel.getFlags()) && !provider.getSessionApi().isSessionValid();
  }
}
