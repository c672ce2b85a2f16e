/*
 * Base for presenters that play a program on a channel, holding the channel, program, branding and
 * the controls presenter. unblockPlayback pairs a resume position with a stream URL, runs the
 * scheduler's stream checks and then asks the player to play. Subclasses supply the URL and
 * position sources, the stream type, and the broadcast action and extras used when a new player is
 * needed. Other methods fill the controls with program metadata, run channel and flag checks with
 * errors swallowed, and reject recordings outside the user's offer.
 */
package app.norvator.tv.norvator.playback.presenter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.norvator.tv.norvator.datasource.SafetyNetChecker;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.ds.models.listeners.Condition;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.network.DefaultDrawables;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;

import io.reactivex.Maybe;

import com.google.android.gms.cast.MediaInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

abstract class BasePlayerPresenter extends BasePlayerPresenter2 {

    /**
     * Controls presenter that receives titles, images, media info, buffer position and branding.
     */
    PlaybackControls2 presenter;
    protected Channel channel;
    protected BrandingSettings branding2;
    protected Program program;
    protected List<StationGroup> stationGroups;

    BasePlayerPresenter(ServiceComponent component, LifecycleObservableActivity activity, PlayerView playbackView, PlaybackControls2 controlsPresenter, CheckFactory checkFactory) {
        super(component, activity, playbackView, checkFactory);
        this.presenter = controlsPresenter;
    }

    @Override
    public void unblockPlayback(boolean needsPinProtection) {
        super.unblockPlayback(needsPinProtection);
        Maybe<Long> positionSource = Maybe.just(Long.valueOf(resumePosition));
        final Maybe<Long> finalPositionSource;
        // A fresh position is requested only when the media differs from the last one, compared by
        // the identifier's toString; otherwise the stored resumePosition is reused.
        if (lastMediaId == null || !lastMediaId.equals(playback.getMediaIdentifier()
                .toString())) {
            finalPositionSource = createPositionSource();
        } else {
            finalPositionSource = positionSource;
        }
        Maybe<MediaUrl> urlEvent = createUrlSource();
        // zip emits only when both sources emit; if either completes empty, nothing is played and
        // neither handler below runs.
        Maybe<MediaUrl> mediaUrlEvent = Maybe.zip(finalPositionSource, urlEvent, (position, streamUrl) -> {
            // The position is stored and sent to the controls as a side effect before the URL is
            // passed on.
            resumePosition = position;
            presenter.setBufferPosition(position);
            return streamUrl;
        });
        // Stream checks run with the URL and position, play is issued only when they complete, and
        // an error in either source shows the controls.
        mediaUrlEvent.subscribe(url -> {
            scheduler.checkStreamUrl(url, resumePosition, () -> {
                playback.showControls();
                throw new RuntimeException("Stream Checks didn't passed.");
            }).subscribe(() -> {
                // Example: no PIN protection and autoplay off calls playFrom; PIN protection or
                // autoplay calls playImmediatelyFrom.
                if (!needsPinProtection && !playback.getMediaIdentifier()
                        .isAutoplayEnabled()) {
                    player.playFrom(url, resumePosition);
                } else {
                    player.playImmediatelyFrom(url, resumePosition);
                }
            }, Throwable::printStackTrace);
        }, error -> playback.showControls());
    }


    protected abstract Maybe<MediaUrl> createUrlSource();

    protected abstract Maybe<Long> createPositionSource();

    void releasePlayer() {
        // Runs only when both program and channel are known; the channel's program list is
        // replaced by this single program before the controls get title, channel icon, cover,
        // genres and minimum age.
        if (program != null && channel != null) {
            channel.setPrograms(Collections.singletonList(program));
            presenter
                    .setTitle(program.getTitle())
                    .setPosterImage(UViewChannel.getUrlToImageForChannelLarge(channel.getIconUrl()),
                            DefaultDrawables.getDefaultChannelIcon(activity),
                            false, isReady())
                    .setMediaInfo(provider,
                            program.getCover(),
                            null,
                            playback.getMediaIdentifier().getType(), isReady() || playback.isMirroring())
                    .setSecondTitle(program.getGenres())
                    .setMinimumAge(program.getMinimumAge(), provider);
        }
    }

    @Override
    void stopPlayback() {
        // Controls are always shown; with program and channel known, the media info switches to
        // the channel's live snapshot URL.
        playback.showControls();
        if (program != null && channel != null) {
            presenter.setMediaInfo(provider,
                    program.getCover(),
                    UChannel.getLiveSnapUrl(channel, true, provider),
                    playback.getMediaIdentifier().getType(), false);
        }
    }

    @Override
    public void startPlayback() {
        // Needs a non-null channel; a failed adult-flag check is swallowed by onErrorComplete.
        scheduler.getDataChecks().checkAdultFlag(UChannel.isPinProtected(channel.getFlags())).onErrorComplete().subscribe();
    }

    @Override
    public SafetyNetChecker getMediaSource() {
        // The gate's callback runs the channel flag check, swallowing its errors, and returns
        // null.
        return scheduler.getDataChecks().createGate(() -> {
            scheduler.getDataChecks().checkFlags(channel.getFlags()).onErrorComplete().subscribe();
            return null;
        });
    }

    @Override
    public int getPlaybackState() {
        // Always 1; TvStickPlayer passes this value as its stopmarker flags, so bit 1 is
        // requested.
        return 1;
    }

    @Override
    public void updateUi() {
        // Without a channel no check runs; with one, only a failure has an effect, showing the
        // controls.
        if (channel == null)
            return;

        scheduler.checkChannel(channel)
                .subscribe(() -> {

                }, error -> playback.showControls());
    }

    @Override
    public MediaInfo buildMediaInfo(MediaUrl streamUrl, JSONObject urls) {
        return CastMediaInfoBuilder.buildProgramMediaInfo(playback, streamUrl, program, channel, urls);
    }

    @Override
    public VodAsset getVodItem() {
        return CastMediaInfoBuilder.createProgramStreamInfo(channel, program, playback.getMediaIdentifier().getStatsType(), getStreamType(), provider);
    }

    protected abstract String getStreamType();

    @Override
    public String getChannelId() {
        // Always null, so TvStickPlayer starts play without fetching subtitles.
        return null;
    }

    @Override
    public void onSessionEnd() {

    }

    boolean checkRecordingOffer(Condition<Boolean> userHasOffer) {
        // Returns false when there is no program or the user has the offer; otherwise it marks
        // loading, stops for a non-empty cover, requests a new player when a channel exists, and
        // throws, so it never returns true.
        if (program != null && !userHasOffer.check()) {
            isLoading = true;
            if (!program.getCover().isEmpty()) {
                stopPlayback();
            }
            if (channel != null) {
                channel.setPrograms(Collections.singletonList(program));
                needsNewPlayer();
            }
            throw new RuntimeException("Recording not in user offer");
        }
        isLoading = false;
        return false;
    }

    protected void needsNewPlayer() {
        // The subclass chooses the action and adds extras after channel and branding are set;
        // branding reaches the controls after the broadcast is sent.
        Intent intent = new Intent(getIntentAction());
        intent.putExtra("ChannelData", channel);
        intent.putExtra("BrandingData", branding2);
        configureBroadcast(intent);
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(intent);
        presenter.setBranding(branding2);
    }

    protected abstract void configureBroadcast(Intent intent);

    protected abstract String getIntentAction();

    @Override
    public boolean canResume() {
        return true;
    }

    @Override
    public String getContentId() {
        // Null until a program is set.
        return program == null ? null : program.getTitle();
    }

    @Override
    public String getStreamId() {
        // Null until a program is set; otherwise the program's description from
        // CastMediaInfoBuilder.
        return program == null ? null : CastMediaInfoBuilder.describeProgram(program);
    }


}
