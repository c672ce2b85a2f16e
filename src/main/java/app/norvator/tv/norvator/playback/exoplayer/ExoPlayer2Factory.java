/*
 * Builds an ExoPlayer 2 SimpleExoPlayer for a stream URL and owns the helpers around it: a shared
 * bandwidth meter, an adaptive track selector, a QoS event listener and a buffer time-out manager.
 * createPlayer rebuilds these helpers through initComponents, picks an HLS, Widevine DASH or
 * progressive media source by content type, and stores that source for getMediaSourceWithAds,
 * which may wrap it with IMA ads. Once tracks are known, updateVideoTrackIndex finds the video
 * renderer and hooks a listener that maps the current video bitrate onto the quality indicator in
 * the player controls. onPlayerError turns playback failures into a delayed restart or a
 * user-facing error. release drops the per-player helpers, after which the track selection methods
 * do nothing.
 */
package app.norvator.tv.norvator.playback.exoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.no_connection.ConnectionMonitor;
import app.norvator.tv.norvator.playback.PlayerErrors;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;
import app.norvator.tv.norvator.stats.qos.QoSPlayerEventListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import nl.wellaria.gelsennettv.R;

public class ExoPlayer2Factory {

    private static final String TAG = "ExoPlayer2Factory";

    /**
     * Substrings matched against the message of the playback error's cause, both to pick a
     * reaction in onPlayerError and to build the QoS description in describeError.
     */
    private static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
    private static final String DECRYPTING_ERROR = "Error decrypting data";
    private static final String UNKNOWN_ERROR = "Unknown Error";
    private static final String ERROR_403 = "Response code: 403";
    private static final String ERROR_404 = "Response code: 404";

    /**
     * Built once in the constructor and sent with every media HTTP request and every DRM license
     * request.
     */
    private final String userAgent;

    private PlayerView playerView;

    private LifecycleObservableActivity activity;
    private BufferTimeOutManager bufferTimeOutManager;
    private DataSource.Factory mediaDataSourceFactory;
    private QoSPlayerEventListener eventLogger;
    private ServiceComponent dataProvider;
    private PlayerErrors playerErrors;
    private NorvatorBandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionMenu trackSelectionHelper;

    private Handler mainHandler;
    private MediaSource mediaSource;
    private ImaAdsLoader imaAdsLoader;
    /**
     * Stays -1 until updateVideoTrackIndex finds a video renderer; while it is -1,
     * showTrackSelection and observeBitrateChanges do nothing.
     */
    private int videoTrackIndex = -1;
    /**
     * Last non-null video format reported to the bitrate listener; passed to the track menu so it
     * can mark the playing quality, and may still be null if no format has been reported yet.
     */
    private Format currentFormat = null;
    /**
     * Handed to QoSPlayerEventListener and forwards buffering changes to whichever manager is
     * current; the null check makes it a no-op before initComponents creates a manager and after
     * release clears it.
     */
    private ValueListener<Boolean> bufferTimeOutListener = new ValueListener<Boolean>() {
        @Override
        public void give(Boolean value) {
            applyBufferTimeOut(value);
        }

        public void applyBufferTimeOut(Boolean value) {
            if (bufferTimeOutManager != null) {
                bufferTimeOutManager.onBufferingChanged(value);
            }
        }
    };

    public ExoPlayer2Factory(LifecycleObservableActivity activity,
                             PlayerView playerView,
                             Handler handler,
                             ServiceComponent dataProvider,
                             PlayerErrors playerErrors) {
        userAgent = Util.getUserAgent(activity, activity.getString(R.string.app_name));
        this.activity = activity;
        this.playerView = playerView;
        this.mainHandler = handler;
        this.playerErrors = playerErrors;
        this.dataProvider = dataProvider;
    }

    /**
     * Each call replaces every helper from a previous call, and stores the new source in the
     * mediaSource field instead of preparing the player with it, so the returned player is
     * unprepared and the source is fetched through getMediaSourceWithAds.
     */
    public SimpleExoPlayer createPlayer(String videoUrl, int contentType, String licenseUrl, PlayerStatsTracker statsTracker) {
        initComponents(statsTracker);

        Uri videoUri = Uri.parse(videoUrl);
        // Left null for HLS and progressive content, and also when building the Widevine manager
        // fails, so the renderers then run without DRM support.
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

        // Metered so that segment downloads feed the bandwidth estimate that drives adaptive track
        // selection.
        mediaDataSourceFactory = createMediaDataSourceFactory(true);

        switch (contentType) {
            case 1: // HLS
                HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(mediaDataSourceFactory);

                mediaSource = hlsFactory.createMediaSource(videoUri, mainHandler, eventLogger);
                break;

            case 16: // DASH with Widevine
                // Segments use the metered factory while the manifest is loaded through an
                // unmetered factory, so manifest fetches are kept out of the bandwidth estimate.
                DashMediaSource.Factory dashFactory = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), createMediaDataSourceFactory(false));

                mediaSource = dashFactory.createMediaSource(videoUri, mainHandler, eventLogger);
                drmSessionManager = createDrmSessionManager(licenseUrl, C.WIDEVINE_UUID);
                break;

            // Any other content type is treated as a single progressive file read through the
            // extractor source.
            default:
                ExtractorMediaSource.Factory extractorFactory = new ExtractorMediaSource.Factory(mediaDataSourceFactory);

                mediaSource = extractorFactory.createMediaSource(videoUri, mainHandler, eventLogger);
                break;
        }

        // Extension renderers are off, so only the built-in decoders are used; drmSessionManager
        // may be null here.
        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(activity, drmSessionManager,
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

        // The same trackSelector is shared by the player, the track menu and the QoS listener,
        // which is why it must be created before this call.
        return ExoPlayerFactory.newSimpleInstance(rendererFactory, trackSelector);
    }

    /**
     * Order matters: the track selector must exist before the menu and the QoS listener that take
     * it, and eventLogger must exist before the meter's listener is set and before createPlayer
     * passes it to the media sources.
     */
    private void initComponents(PlayerStatsTracker statsTracker) {
        // The current elapsed time is passed in; release hands the meter back with a later
        // timestamp through updateUsedTimestamp.
        bandwidthMeter = NorvatorBandwidthMeter.getInstance(SystemClock.elapsedRealtime());
        AdaptiveTrackSelection.AdaptiveTrackSelectionFactory trackSelectionFactory = new AdaptiveTrackSelection.AdaptiveTrackSelectionFactory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        // Limit the video bitrate on mobile connections when configured
        if (ConnectionMonitor.getConnectionType(activity) == ConnectionMonitor.ConnectionType.MOBILE
                && !dataProvider.getAppPreferences().isMobileQualityUnlimited()
                && dataProvider.getAppPreferences().getQuality() != 0) {
            // The stored quality preference is used directly as the cap in bits per second, and
            // zero means no cap; for example a value of 1500000 rules out video tracks above
            // 1,500,000 bit/s while on a mobile connection.
            int maxBandwidth = dataProvider.getAppPreferences().getQuality();

            trackSelector.setParameters(trackSelector.getParameters().buildUpon()
                    .setMaxVideoBitrate(maxBandwidth)
                    .build());
        }
        trackSelectionHelper = new TrackSelectionMenu(trackSelector, trackSelectionFactory, dataProvider.getFlavorConstants().isFeatureQualitySelectionShowResolution());
        // The retry count comes from the service's system info, and buffering changes reach this
        // manager through bufferTimeOutListener.
        bufferTimeOutManager = new BufferTimeOutManager(activity, statsTracker.getQoSManager(), dataProvider.getSystemInfo().getRetryCount(), mainHandler, dataProvider);
        eventLogger = new QoSPlayerEventListener(trackSelector, statsTracker.getPlayerQoSStatsViewManager(), statsTracker.getQoSManager(), bufferTimeOutListener);
        // Bandwidth estimate events are posted on the main handler to the same QoS listener.
        bandwidthMeter.setEventListener(mainHandler, eventLogger);
    }

    //----------------------------------------------Dash----------------------------------------------//

    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(String licenseUrl, UUID scheme) {
        // On UnsupportedDrmException a LICENSE_NOT_FOUND error is reported and null is returned,
        // so the player is still built, only without DRM; the chosen message string is only
        // logged.
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        try {
            drmSessionManager = buildDrmSessionManager(scheme, licenseUrl);
        } catch (UnsupportedDrmException e) {
            int errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
            playerErrors.reportError(PlayerErrorCode.LICENSE_NOT_FOUND.getErrorCode(), null);
            Log.d(TAG, activity.getString(errorStringId));
        }
        return drmSessionManager;
    }

    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid, String adaptativeUrl) throws UnsupportedDrmException {
        // License requests go over HTTP with the app user agent and are counted by the bandwidth
        // meter.
        HttpMediaDrmCallback httpMediaDrmCallback = new HttpMediaDrmCallback(adaptativeUrl,
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));

        // Null means no extra key request parameters; DRM events are delivered on the main handler
        // to eventLogger.
        return new DefaultDrmSessionManager<>(uuid,
                FrameworkMediaDrm.newInstance(uuid),
                httpMediaDrmCallback,
                null, mainHandler, eventLogger);
    }

    /**
     * Passing false gives a factory with no meter, so its transfers do not affect the bitrate
     * estimate.
     */
    private DataSource.Factory createMediaDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private DataSource.Factory createDataSourceFactory(NorvatorBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves non-HTTP URIs such as local files itself and delegates
        // HTTP(S) URIs to the given HTTP factory.
        return new DefaultDataSourceFactory(activity.getApplicationContext(), bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(NorvatorBandwidthMeter bandwidthMeter) {
        // Both branches get the same user agent and meter, so the choice only changes the HTTP
        // implementation.
        return ((isLegacyDevice()) ? new CustomHttpDataSourceFactory(userAgent, bandwidthMeter)
                : new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    //legacy device check is disabled, always reports false
    private Boolean isLegacyDevice() {
        if (Build.VERSION.SDK_INT <= 19) {
        }
        return false;
    }

    //--------------------------------------------Dash+ads--------------------------------------------//

    public MediaSource getMediaSourceWithAds() {
        // Fixed ad tag that the IMA loader requests when the flavor turns ads on.
        Uri adTagUri = Uri.parse("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples" +
                "&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1" +
                "&cust_params=deployment%3Ddevsite%26sample_ct%3Dskippablelinear&correlator=");

        // Returns the source built by the last createPlayer call, which is null if createPlayer
        // has not run; each call with ads enabled creates a new ads loader.
        return dataProvider.getFlavorConstants().isAdInPlayer() ? wrapWithAds(mediaSource, adTagUri) : mediaSource;
    }

    private MediaSource wrapWithAds(MediaSource mediaSource, Uri adTagUri) {
        // Kept in a field so release can free the loader.
        imaAdsLoader = new ImaAdsLoader(activity, adTagUri);
        // The controls' block mask is reused as the overlay for ad UI and is made visible before
        // ads start.
        ViewGroup adUiViewGroup = playerView.getControls().getBlockMask();
        adUiViewGroup.setVisibility(View.VISIBLE);

        // Ad media is loaded through the metered data source factory from the last createPlayer
        // call.
        return new AdsMediaSource(mediaSource, mediaDataSourceFactory, imaAdsLoader, adUiViewGroup);
    }

    //-----------------------------------------Track selection----------------------------------------//

    public QoSPlayerEventListener getEventLogger() {
        // Returns null after release.
        return eventLogger;
    }

    public void showTrackSelection(Activity activity, View view) {
        // Show the track selection dialog.
        if (trackSelectionHelper != null && trackSelector != null && videoTrackIndex != -1) {
            // The mapped track info is read at the moment the menu opens, so it reflects the
            // tracks of the current stream.
            trackSelectionHelper.show(activity, trackSelector.getCurrentMappedTrackInfo(), videoTrackIndex, view, currentFormat);
        }
    }

    public void clearTrackSelection() {
        if (trackSelectionHelper != null) {
            //reset the quality indicator before clearing the selection
            playerView.getControls().setProgress(0, 0);
            trackSelectionHelper.clearSelection();
        }
    }

    /**
     * Scans renderers in order and records each video renderer it passes, so with several video
     * renderers the last one scanned wins; for example renderers video, audio, text all with track
     * groups give index 0, but if renderer 0 has no track groups the scan ends at once and the
     * index keeps its old value.
     */
    public void updateVideoTrackIndex(SimpleExoPlayer player) {
        if (trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (currentMappedTrackInfo != null) {
                // Stops at the first renderer without track groups
                for (int i = 0; i < currentMappedTrackInfo.length
                        && currentMappedTrackInfo.getTrackGroups(i).length != 0; i++) {
                    switch (player.getRendererType(i)) {
                        case C.TRACK_TYPE_VIDEO:
                            videoTrackIndex = i;
                            observeBitrateChanges();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only the first track group of the video renderer is used; its formats are copied and sorted
     * by bitrate so a position in the list can stand for a quality level.
     */
    private void observeBitrateChanges() {
        if (videoTrackIndex != -1) {
            TrackGroupArray trackGroupArray = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(videoTrackIndex);
            if (trackGroupArray.length != 0) {
                final TrackGroup tracks = trackGroupArray.get(0); // video tracks
                final List<Format> formats = new ArrayList<>(tracks.length);
                for (int i = 0; i < tracks.length; i++) {
                    formats.add(tracks.getFormat(i));
                }
                // Ascending bitrate order, lowest first, so index 0 is the lowest quality.
                Collections.sort(formats, (format1, format2) -> format1.bitrate - format2.bitrate);
                // Replaces any earlier format listener on eventLogger; the first format with an
                // equal bitrate gives the indicator position, so bitrates 500000, 1000000 and
                // 2000000 with a switch to 1000000 give setProgress(1, 3), and a bitrate matching
                // none of them leaves the indicator unchanged.
                eventLogger.setVideoFormatListener(videoFormat -> {
                    if (videoFormat != null) {
                        currentFormat = videoFormat;
                        if (!dataProvider.getFlavorConstants().isFeatureQualitySelectionStaticIcon()) {
                            for (int i = 0; i < formats.size(); i++) {
                                if (formats.get(i).bitrate == videoFormat.bitrate) {
                                    playerView.getControls().setProgress(i, formats.size());
                                    break;
                                }
                            }
                        } else {
                            // Flavors with a static quality icon show the loading state instead of
                            // a bitrate position.
                            playerView.getControls().showLoading();
                        }
                    }

                });
            }
        }
    }

    //---------------------------------------------Release--------------------------------------------

    public void release() {
        // Frees the ads loader, returns the meter with the current time, and clears the per-player
        // helpers so showTrackSelection, clearTrackSelection and updateVideoTrackIndex become
        // no-ops until createPlayer runs again.
        if (imaAdsLoader != null) {
            imaAdsLoader.release();
        }

        NorvatorBandwidthMeter.updateUsedTimestamp(bandwidthMeter, SystemClock.elapsedRealtime());
        trackSelector = null;
        trackSelectionHelper = null;
        if (bufferTimeOutManager != null) {
            // The manager is told buffering has stopped before the reference is dropped, so the
            // last state it received is not buffering.
            bufferTimeOutManager.onBufferingChanged(false);
        }
        bufferTimeOutManager = null;
        eventLogger = null;
    }

    //----------------------------------------------Errors--------------------------------------------

    public void onPlayerError(ExoPlaybackException e) {
        // Every error is logged first; falling behind a live window or a DRM session failure
        // restarts playback after a delay, and any other error is reported to QoS and then matched
        // by cause message, where the first matching check wins, for example a message containing
        // both the 403 and 404 codes resumes the presenter.
        if (activity != null) {
            playerErrors.logError(dataProvider, e);
            if (playerView.getPresenter() != null
                    && (e.getCause() instanceof BehindLiveWindowException
                    || e.getCause() instanceof DrmSession.DrmSessionException)) {
                // Recoverable error: restart playback.
                playerView.getPresenter().startPlaybackDelayed(true);
            } else {

                // The QoS manager may be null, in which case only the user-facing reaction
                // happens.
                if (playerView.getStatsController().getQoSManager() != null) {
                    playerView.getStatsController().getQoSManager().reportError(describeError(e));
                }

                //error logic 403, 404
                if (e.getCause() != null && e.getCause().getMessage() != null) {
                    if (e.getCause().getMessage().contains(ERROR_403)) {
                        playerErrors.resumePresenter();
                    } else if (e.getCause().getMessage().contains(ERROR_404)) {
                        playerErrors.showNoStreamError();
                    } else if (e.getCause().getMessage().contains(UNKNOWN_ERROR) || e.getCause().getMessage().contains(DECRYPTING_ERROR)) {
                        playerErrors.showUnknownPlayerError();
                    } else if (e.getCause().getMessage().contains(SOCKET_TIMEOUT_EXCEPTION)) {
                        playerErrors.showRetryDialog();
                    } else {
                        playerErrors.showDefaultError();
                    }
                } else {
                    playerErrors.showDefaultError();
                }
            }
        }
    }

    /**
     * Builds a description from the error type prefix, the cause class name and any recognised
     * code; for example a source error whose cause message contains "Response code: 404" gives
     * "ExoPlayer source error: " plus the cause class name plus ": Response code: 404".
     */
    private static String describeError(ExoPlaybackException error) {
        String prefix;

        switch (error.type) {
            case ExoPlaybackException.TYPE_RENDERER:
                prefix = "ExoPlayer renderer error: ";
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                prefix = "ExoPlayer unexpected error: ";
                break;
            case ExoPlaybackException.TYPE_SOURCE:
                prefix = "ExoPlayer source error: ";
                break;
            default:
                prefix = "ExoPlayer unknown error: ";
                break;
        }

        Throwable exception = error.getCause();
        if (exception == null)
            return prefix + "no more details";
        // A cause with no message is matched by its class name, which normally contains none of
        // the codes, so only the prefix and class name remain.
        String expName = exception.getMessage() == null ?
                exception.getClass().getName() : exception.getMessage();
        String errorCode = null;

        if (expName.contains("Response code: 403")) {
            errorCode = "Response code: 403";
        } else if (expName.contains("Response code: 404")) {
            errorCode = "Response code: 404";
        } else if (expName.contains(UNKNOWN_ERROR)) {
            errorCode = UNKNOWN_ERROR;
        } else if (expName.contains(DECRYPTING_ERROR)) {
            errorCode = DECRYPTING_ERROR;
        }

        // Socket timeouts are not among the codes, so their description ends at the class name.
        return prefix + exception.getClass().getName() + (errorCode != null ? ": " + errorCode : "");
    }
}
