/*
 * Plays a VOD title, trailer or series episode. setupView resolves the title: for a series id,
 * loadVod prefers the series episode with the newest stop marker, otherwise it resolves an episode
 * from the top-sorted season. It then replaces the media identifier. Without a series id it loads
 * details by id. Branding, the owner list and the rented titles are then zipped, and onVodsLoaded
 * merges rental availability, picks the owner, binds controls and subtitles, broadcasts the data
 * and checks playability. unblockPlayback later resolves the stream URL, and the resume position
 * for new media, and runs the stream checks before playStream hands the URL to the player. Most
 * methods read movie and currentOwner, which are only set once setupView's chain has delivered.
 */
package app.norvator.tv.norvator.playback.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;

import app.norvator.tv.norvator.datasource.SafetyNetChecker;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.api3.SubtitlesApi;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.Subtitles;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer;
import app.norvator.tv.norvator.ds.models.stopmarker.VodStopMarker;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.ds.models.vod.VodType;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.network.DefaultDrawables;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.playback.cast.PlayerControllerBase;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.subtitles.SubtitleParser;
import app.norvator.tv.norvator.stb.StbEventBundles;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.google.android.gms.cast.MediaInfo;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VodPlaybackController extends BasePlayerPresenter2 {
  /**
   * movie is the resolved title. seriesToBroadcast is set only when a series resolves to an
   * episode, so that the broadcast carries the series; it is cleared after each broadcast.
   */
  private Vod movie;
  private Vod seriesToBroadcast;
  private PlaybackControls2 controls;
  private boolean isTrailer;
  private List<Owner> ownerList;
  private Owner currentOwner;

  @Override
  public void updateUi() {
    //left blank intentionally
  }

  @Override
  public MediaInfo buildMediaInfo(MediaUrl mediaUrl, JSONObject customData) {
    return CastMediaInfoBuilder.buildVodMediaInfo(activity, playback, movie, mediaUrl, customData, provider);
  }

  @Override
  public VodAsset getVodItem() {
    return CastMediaInfoBuilder.createVodStreamInfo(movie, provider);
  }

  @Override
  public int getPlaybackState() {
    return 1;
  }

  public VodPlaybackController(ServiceComponent api, LifecycleObservableActivity activity, PlayerView playback, PlaybackControls2 controls, CheckFactory factory) {
    super(api, activity, playback, factory);
    // Without a media identifier nothing is loaded and controls stays unset.
    if (playback.getMediaIdentifier() != null) {
      this.controls = controls;
      setupView();
    }
  }

  @Override
  public void setupView() {
    isTrailer = playback.getMediaIdentifier().getType() == MediaIdentifier.MediaType.TRAILER;

    // A non-empty series id switches to series resolution; a null or empty one loads the id
    // directly.
    boolean isSeries = (playback.getMediaIdentifier().getSeriesId() != null && !playback.getMediaIdentifier().getSeriesId().isEmpty());
    io.reactivex.Observable<Vod> movieSource = isSeries ?
      loadVod(playback.getMediaIdentifier().getSeriesId()) :
      provider.getVodApi().getVodDetails(null, playback.getMediaIdentifier().getId()).doOnNext((Consumer<Vod>) movie -> this.movie = movie);

    // The combiner keeps only the rented-titles list. The branding and owner sources matter for
    // their side effects, and branding is looked up by the resolved title's owner id.
    io.reactivex.Observable<List<Vod>> vodWithBranded = io.reactivex.Observable.zip(
      movieSource.flatMap((Function<Vod, ObservableSource<BrandingSettings>>) vod -> provider.getBrandingApi().getBrandingByName(vod.getOwnerId()).toObservable().doOnNext((Consumer<BrandingSettings>) brandingSettings -> branding = brandingSettings)),
      provider.getVodApi().getOwners().doOnNext((Consumer<List<Owner>>) ownerList -> this.ownerList = ownerList),
      provider.getVodApi().getRentedVods(),
      (settings, owners, vods) -> vods
    );
    vodWithBranded
      .compose((ObservableTransformer<List<Vod>, List<Vod>>) this::bindUntilEnd)
      .subscribe(this::onVodsLoaded, error -> stopPlayback());
  }

  private io.reactivex.Observable<Vod> loadVod(String originSeriesId) {
    // Waits for both the series and the stop markers; a marked episode of this series wins over
    // the series object itself.
    io.reactivex.Observable<Vod> loadMatchingVod = io.reactivex.Observable.zip(
      provider.getVodApi().getSeries(originSeriesId),
      provider.getStopMarkerApi().getStopMarkers().toObservable(),
      (seriesVod, markerContainer) -> {
        Vod markerMovie = findSeriesMarkerMovie(markerContainer, originSeriesId);
        return markerMovie != null ? markerMovie : seriesVod;
      }
    );

    return loadMatchingVod
      .flatMap((Function<Vod, ObservableSource<Vod>>) vod -> vod.getType() == VodType.Series ? loadSeriesEpisode(vod) : provider.getVodApi().getVodDetails(null, vod.getId()))
      .doOnNext((Consumer<Vod>) vod -> {
        // Replacing the identifier with a MOVIE identifier for the chosen item, keeping the series
        // id, makes later id-based calls (stream URL, resume position) target the episode.
        updateMediaIdentifier(originSeriesId, vod);
        this.movie = vod;
      });
  }

  private void updateMediaIdentifier(String seriesId, Vod vod) {
    MediaIdentifier mediaIdentifier = new MediaIdentifier(MediaIdentifier.MediaType.MOVIE, (vod.getId()), UVod.getMovieStatsType(vod));
    mediaIdentifier.withSeriesId(seriesId);
    playback.setMediaIdentifier(mediaIdentifier);
  }

  private io.reactivex.Observable<Vod> loadSeriesEpisode(Vod series) {
    return provider.getVodApi().getSeasons(series.getOwnerId(), series.getId())
      .flatMap((Function<List<Pair<String, String>>, ObservableSource<List<Vod>>>) result -> {
          // The arguments are swapped, so the order is reversed and index 0 is the season that
          // seasonIdComparator ranks highest. E.g. if it ranks "1" < "2" < "3", season "3" is
          // used.
          Collections.sort(result, (o1, o2) -> UVod.seasonIdComparator.compare(o2.first, o1.first));
          // With no seasons, the first half of getSeriesWithSeasons is used as the episode list.
          return result.isEmpty() ?
            provider.getVodApi().getSeriesWithSeasons(series.getOwnerId(), series.getId())
              .map(pair -> pair.first) :
            provider.getVodApi().getEpisodesForSeason(result.get(0).first, series.getId(), series.getOwnerId());
        }
      ).map(episodes -> {
        // An empty episode list falls back to the series itself, and then nothing is marked for
        // broadcast.
        if (!episodes.isEmpty()) {
          seriesToBroadcast = series;
          UVod.sortEpisodes(episodes);
          return episodes.get(0);
        }
        return series;
      });
  }

  private Vod findSeriesMarkerMovie(StopMarkersContainer markerContainer, String seriesId) {
    // Keeps markers whose movie belongs to this series and sorts them by creation date, newest
    // first; null means no episode of the series has a marker.
    List<VodStopMarker> seriesMarkers = CollectionFilters.filterToList(markerContainer.getVods(), vod -> vod.getMovie() != null && vod.getMovie().getSeriesId().equals(seriesId));
    if (!seriesMarkers.isEmpty()) {
      Collections.sort(seriesMarkers, (o1, o2) -> new Date(o2.getCreationDate()).compareTo(new Date(o1.getCreationDate())));
      return seriesMarkers.get(0).getMovie();
    }
    return null;
  }

  private void onVodsLoaded(List<Vod> vods) {
    // Availability and owner must be settled first, because bindControls, the fast-forward flag
    // and verifyPlayable read canWatch and currentOwner.
    applyAvailability(vods);
    selectOwner(movie.getOwnerId());

    bindControls();
    loadSubtitles();

    // Fast-forward is disabled when no owner matched or the owner's flags do not allow it.
    controls.setFastForwardDisabled(currentOwner == null || !OwnerUtils.canFastForward(currentOwner.getFlags()));
    broadcastVodData();

    // A title that cannot be watched errors here and stops playback; a title needing an external
    // app hides the controls instead.
    verifyPlayable()
      .subscribe(() -> {
        if (UVod.needsExternalApp(movie)) {
          playback.getControls().hideControlsForPlayback();
          playback.getControls().setPauseIcon(false);
        }
      }, error -> stopPlayback());

    // Trailers always start; other titles start only with autoplay.
    if (isTrailer || playback.getMediaIdentifier().isAutoplayEnabled()) {
      startPlaybackDelayed(true);
    }
  }

  private void broadcastVodData() {
    Intent intent = new Intent("VodData");
    // The series is sent when an episode was resolved from one, otherwise the title itself.
    intent.putExtra("VodData", seriesToBroadcast != null ? seriesToBroadcast : movie);
    intent.putExtra("BrandingData", branding);
    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

    controls.setBranding(branding);
    seriesToBroadcast = null;
  }

  private Completable verifyPlayable() {
    return Completable.create(emitter -> {
      // Watchable titles and trailers complete at once and clear isLoading.
      if (movie.getCanWatch() || isTrailer) { //trailer is always playable
        isLoading = false;
        emitter.onComplete();
        return;
      }

      // Otherwise the loading state stays on, the poster is shown in a not-ready state and the
      // check errors.
      isLoading = true;
      controls.setMediaInfo(provider, movie.getPoster(), null, playback.getMediaIdentifier().getType(), false);
      emitter.onError(new RuntimeException("Not playable"));
    });
  }

  /**
   * A rented entry with the same id copies its expiry and deals and marks the title watchable; if
   * no entry matches, the title keeps its own values.
   */
  private void applyAvailability(List<Vod> newMovies) {
    for (Vod newMovie : newMovies) {
      if (movie.getId().equals(newMovie.getId())) {
        movie.setAvailableTill(newMovie.getAvailableTill());
        movie.setDeals(newMovie.getDeals());
        movie.setCanWatch(true);
        break;
      }
    }
  }

  @Override
  protected Completable getTaskQueue() {
    return scheduler.checkVodAccess(currentOwner, movie, isTrailer);
  }

  @Override
  protected void resetState() {
    scheduler
      .checkVod(movie, isTrailer)
      .subscribe(() -> {
        //ignore
      }, error -> stopPlayback());
  }

  @Override
  public void release() {
    if (!player.isPlaying() && movie != null) {
      resetState();
    }
  }

  private void bindControls() {
    controls.setTitle(movie.getTitle())
      .setSecondTitle(getYearOrCategory())
      .setPosition(isTrailer ? 0L : movie.getDuration())
      .setMinimumAge(movie.getMinimumAge(), provider)
      .setMediaInfo(provider, movie.getPoster(), null, playback.getMediaIdentifier().getType(), isReady() || playback.isMirroring());
    // Reapplies the poster using the current orientation as the standardIcon choice.
    setPlayWhenReady(controls.isLandscape());
  }

  private String getIconUrl(boolean standardIcon) {
    // Catchup titles use the channel icon. Others use the standard icon or the owner image, and
    // the owner image falls back to the title's owner id when no owner was matched.
    if (movie.getType() == VodType.Catchup) {
      return UViewChannel.getUrlToImageForChannel(movie.getChannelIconUrl());
    } else {
      return standardIcon ? UViewVod.getStandardIconUrl(movie) : UVod.getUrlToImageForOwner(currentOwner != null ? currentOwner.getId() : movie.getOwnerId(), false, provider);
    }
  }

  private String getYearOrCategory() {
    // A non-zero year becomes the subtitle, then the first category, and the empty string when
    // there are no categories.
    return movie.getYear() != 0 ? movie.getYear() + "" : (movie.getCategories().length > 0 ? movie.getCategories()[0] : "");
  }

  private void selectOwner(String id) {
    // The first owner with a matching id wins; with no match currentOwner keeps its previous
    // value.
    for (Owner owner : ownerList) {
      if (owner.getId().equals(id)) {
        currentOwner = owner;
        break;
      }
    }
  }

  @Override
  public void startPlayback() {
    // Only runs the adult-owner check here; errors are printed and not acted on.
    scheduler
      .getDataChecks()
      .checkAdultFlag(OwnerUtils.isOwnerAdult(currentOwner))
      .subscribe(() -> {
        //ignore
      }, Throwable::printStackTrace);
  }

  @Override
  public void setPlayWhenReady(boolean standardIcon) {
    if (movie != null) {
      controls.setPosterImage(getIconUrl(standardIcon), DefaultDrawables.getDefaultOwnerIcon(activity), movie.getType() != VodType.Catchup, isReady());
    }
  }

  @Override
  public void unblockPlayback(boolean playWhenReady) {
    super.unblockPlayback(playWhenReady);

    // For the media that was last played, only a fresh URL is needed. For new media the resume
    // position is fetched alongside, and trailers resume at -1.
    if (lastMediaId != null && lastMediaId.equals(playback.getMediaIdentifier().toString())) {
      getMediaUrlSource().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer<MediaUrl>) mediaUrl -> checkStreamAndPlay(mediaUrl, playWhenReady), error -> stopPlayback());
    } else {
      Maybe.zip(provider.getStopMarkerApi().getResumePositionFor(playback.getMediaIdentifier().getId()).toMaybe(),
        getMediaUrlSource(),
        (position, mediaUrl) -> {
          resumePosition = isTrailer ? -1 : position;
          controls.setBufferPosition(resumePosition);
          return mediaUrl;
        })
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe((Consumer<MediaUrl>) mediaUrl -> checkStreamAndPlay(mediaUrl, playWhenReady), error -> stopPlayback());
    }
  }

  private Maybe<MediaUrl> getMediaUrlSource() {
    MediaIdentifier identifier = playback.getMediaIdentifier();
    // The URL request carries the trailer flag and the best deal name of the title's deals.
    return provider.getStreamSource(playback.getMirrorType()).getMediaUrlWithOptions(identifier.getId(), isTrailer, UVod.getBestDealName(movie.getDeals())).compose((MaybeTransformer<MediaUrl, MediaUrl>) this::bindUntilEnd);
  }

  private void checkStreamAndPlay(MediaUrl mediaUrl, boolean playWhenReady) {
    scheduler
      .checkStreamUrl(mediaUrl, resumePosition, () -> {
        stopPlayback();
        throw new RuntimeException("Stream Checks didn't passed.");
      })
      .subscribe(() -> playStream(mediaUrl, playWhenReady), Throwable::printStackTrace);
  }

  @Override
  void stopPlayback() {
    playback.showControls();
    controls.setMediaInfo(provider, movie == null ? "" : movie.getPoster(), null, playback.getMediaIdentifier().getType(), false);
  }

  private void playStream(MediaUrl mediaUrl, boolean playWhenReady) {
    // Releases the previous stream's resources before the new URL is handed to the player.
    if (player instanceof PlayerControllerBase) {
      ((PlayerControllerBase) player).releaseResources();
    }
    // playWhenReady picks immediate start versus a prepared start, both from resumePosition.
    if (playWhenReady) {
      player.playImmediatelyFrom(mediaUrl, resumePosition);
    } else {
      player.playFrom(mediaUrl, resumePosition);
    }
  }

  @Override
  public String getChannelId() {
    // Only MOVIE media with a loaded title yields a value.
    return MediaIdentifier.MediaType.MOVIE == playback.getMediaIdentifier().getType() && movie != null ? UVod.getSubtitleString(movie) : null;
  }

  @Override
  public void onSessionEnd() {
    //ignore
  }

  @Override
  public boolean isReady() {
    // True only for an adult owner while the session is not valid.
    return OwnerUtils.isOwnerAdult(currentOwner) && !provider.getSessionApi().isSessionValid();
  }

  @Override
  public void onVisible() {
    super.onVisible();

    // For a trailer, the title is handed back to the view as a VOD intent with false.
    if (isTrailer) {
      playback.handleIntent(PlaybackIntents.vodIntent(activity, movie, false));
    }
  }

  @Override
  public Bundle saveState() {
    // Fails loudly when no title has been loaded, since the bundle needs its id and deals.
    if (movie == null) {
      throw new NullPointerException("Vod is NULL!");
    }
    return StbEventBundles.videoByIdBundle(movie.getId(), UVod.getBestDealName(movie.getDeals()));
  }

  @Override
  public boolean canResume() {
    return !isTrailer;
  }

  @Override
  protected void seekTo(long seekPosition) {
    // Stores the position through the stop-marker API under the current media id; unlike the
    // channel replay, no broadcast follows.
    provider.getStopMarkerApi().setResumePosition(playback.getMediaIdentifier().getId(), seekPosition);
  }

  @Override
  public String getMediaSubtitle() {
    return movie == null ? null : movie.getTitle();
  }

  @Override
  protected boolean isFinishing() {
    // A title that needs an external app is opened there, and true is returned to report that this
    // playback is finishing.
    boolean needsExternalApp = UVod.needsExternalApp(movie);
    if (needsExternalApp) {
      PlaybackIntents.openExternalApp(activity, movie.getExternalId(), movie.getOwnerId());
    }
    return needsExternalApp;
  }

  @Override
  public SafetyNetChecker getMediaSource() {
    // The gate's action runs the owner check with errors turned into completion, and yields null.
    return scheduler.getDataChecks().createGate(() -> {
      scheduler.getDataChecks().checkOwner(currentOwner).onErrorComplete().subscribe();
      return null;
    });
  }

  @Override
  public String getStreamId() {
    return movie == null ? null : CastMediaInfoBuilder.describeVod(movie);
  }

  private void loadSubtitles() {
    // Subtitle metadata is processed on the io scheduler: its language is set and, when mirroring,
    // it is passed to the cast player. The timed text is then fetched by URL.
    SubtitlesApi.fetchSubtitles(movie.getId(), UVod.getSubtitleString(movie), provider).observeOn(io.reactivex.schedulers.Schedulers.io())
      .compose((ObservableTransformer<Subtitles, Subtitles>) this::bindUntilEnd)
      .flatMap((Function<Subtitles, ObservableSource<String>>) subtitles -> {
        subtitles.setLang(UVod.getSubtitleString(movie));
        if (playback.isMirroring()) {
          ((PlayerControllerBase) player).setSubtitles(subtitles);
        }
        return provider.getServiceProvider().createService(false).fetchUrl(subtitles.getUrl());
      })
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe((Consumer<String>) timedTextString -> {
          // Local playback enables the subtitle view with a timer that reads the player position,
          // or 0 when there is no player.
          if (!playback.isMirroring()) {
            playback.setSubtitlesEnabled(true);
            playback.getSubtitleView().setTimerCallback(() -> player == null ? 0L : player.getPosition());
          }
          playback.getSubtitleView().setPlayerSubtitles(new SubtitleParser(timedTextString));
        },
        (Consumer<Throwable>) throwable -> {
          // Any failure in the pipeline disables subtitles.
          throwable.printStackTrace();
          playback.disableSubtitles();
        });
  }
}
