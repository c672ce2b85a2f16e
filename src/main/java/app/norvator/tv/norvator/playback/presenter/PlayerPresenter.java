/*
 * Presents live TV channel playback: it loads the channel list, station groups, branding, the live
 * program and the channel's program schedule in one reactive chain, then starts either the live
 * stream or a restart stream. mCurrentChannel, currentProgram, mChannelList, resumePosition and
 * currentState are shared by all of these steps, so most loaders overwrite them as side effects
 * rather than passing data along. Afterwards playbackTimeListener follows the playback clock to
 * swap programs, and the scheduler's blackout checks pause playback and post delayed runnables to
 * resume it. Zapping, recording, casting and STB state all read the same current channel and
 * program.
 */
package app.norvator.tv.norvator.playback.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.Log;

import app.norvator.tv.norvator.datasource.SafetyNetChecker;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.RestartStreamUrl;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.ProgramDiffUtil;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.program.UViewProgram;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.network.DefaultDrawables;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.playback.PlayerErrors;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.checks.CheckFactory;
import app.norvator.tv.norvator.playback.cast.PlayerControllerBase;
import app.norvator.tv.norvator.playback.controls.PlaybackControls;
import app.norvator.tv.norvator.restart.RestartPlayback;
import app.norvator.tv.norvator.stats.errors.PlayerErrorCode;
import app.norvator.tv.norvator.stb.StbEventBundles;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.CompletableSource;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;

public class PlayerPresenter extends BasePlayerPresenter2 {
    /**
     * Subtracted from the computed restart position when a restart begins near live, so the player
     * starts 30 000 ms behind the buffered edge.
     */
    private static final long SAFETY_DELAY_FOR_RESTART_STREAM_BUFFER = TimeUnit.SECONDS.toMillis(30);

    /**
     * Every channel from getAllChannels; lookups by media identifier id search this list, so it
     * must be filled before any channel-specific step runs.
     */
    private List<Channel> mChannelList = new ArrayList<>();
    /**
     * Starts as an empty Channel rather than null, so the many getId().isEmpty() checks in this
     * class mean "no channel loaded yet".
     */
    private Channel mCurrentChannel = new Channel();

    /**
     * Program shown and used for restart, recording and blackout checks; it stays null until
     * setCurrentProgram accepts an already started program or loadLiveProgram stores a non-live
     * one.
     */
    @Nullable
    private Program currentProgram;

    /**
     * Stays null when the constructor returns early, so every use is guarded.
     */
    @Nullable
    private PlaybackStrategy pvrPresenter;
    /**
     * Set to 0 by playLiveStream, to 1 by setRestartOffset and to 2 by restartProgram;
     * setRestartOffset checks for 1 to decide whether to keep the player's own progress.
     */
    private int currentState = 2;

    /**
     * First blackout window handed over by the scheduler; getPlaybackState and buildMediaInfo only
     * test whether it is set.
     */
    @Nullable
    private Pair<Long, Long> mNearestBlackout;
    /**
     * Pending blackout-resume callbacks posted on the ratio frame layout, kept so onSessionEnd can
     * cancel them.
     */
    private ArrayList<Runnable> runnables = new ArrayList<>();
    private PlaybackControls controls;
    /**
     * Copy of mChannelList, reduced to playable channels when the flavor asks for it;
     * getZappedChannel steps through this list.
     */
    private List<Channel> zappingChannelList = new ArrayList<>();
    private PlayerErrors playerErrors;
    /**
     * Emitter of the latest zap's Completable; completing it ends the previous zap chain through
     * takeUntil.
     */
    @Nullable
    private io.reactivex.CompletableEmitter onZapEmitter;
    /**
     * Orientation flag cached by setPlayWhenReady, so later internal calls reuse the last value
     * the view passed in.
     */
    private boolean isLand;

    /**
     * Called with the playback position in ms, and moves the UI to whichever program covers that
     * time.
     */
    public ValueListener<Long> playbackTimeListener = new ValueListener<Long>() {
        @Override
        public void give(Long value) {
            onTimeChanged(value);
        }

        public void onTimeChanged(Long timeMs) {
            // Without a loaded channel or schedule there is nothing to compare, so the tick is
            // ignored.
            if (mCurrentChannel.getId().isEmpty() || mCurrentChannel.getPrograms().isEmpty())
                return;
            List<app.norvator.tv.norvator.ds.models.program.Program> programList = mCurrentChannel.getPrograms();
            // A program covers timeMs when start <= timeMs < end; for a program running 1000–2000
            // ms, 1500 matches and 2000 does not.
            final app.norvator.tv.norvator.ds.models.program.Program currentProgram = CollectionFilters.findFirst(programList, program -> program.getStartTime() <= timeMs && program.getEndTime() > timeMs);
            // Looked up in the same list so the controls can show what follows the matched
            // program.
            final app.norvator.tv.norvator.ds.models.program.Program nextProgram = UProgram.findNextProgram(currentProgram, programList);

            // The program task has to complete before the UI switches; if it fails, the controls
            // are shown and refreshed instead.
            if (currentProgram != null //If there is a program for current time
                    && !ProgramDiffUtil.areTheSame(PlayerPresenter.this.currentProgram, currentProgram)) //and the program data is changed
                createProgramTask(currentProgram).subscribe(() -> {
                    setCurrentProgram(currentProgram);
                    showProgramInfo(nextProgram);
                }, throwable -> stopPlayback());
            else if (PlayerPresenter.this.currentProgram != null //Otherwise, if there is a current program
                    && timeMs > PlayerPresenter.this.currentProgram.getEndTime()) //and the current timestamp is after currentProgram end time
                scheduleLiveRefresh();
        }
    };

    /**
     * When the view has no media identifier the constructor stops before storing controls and
     * playerErrors or creating pvrPresenter, so none of the loading chain runs.
     */
    public PlayerPresenter(ServiceComponent serviceComponent, LifecycleObservableActivity activity, PlayerView playback, PlaybackControls controls, CheckFactory checkFactory, PlayerErrors playerErrors) {
        super(serviceComponent, activity, playback, checkFactory);
        if (playback.getMediaIdentifier() == null) {
            return;
        }
        this.controls = controls;
        this.playerErrors = playerErrors;
        // Recording strategy; it may be null, which is why every recording path checks it.
        pvrPresenter = PlaybackStrategy.createStrategy(provider, activity);
        initialize();
    }

    private void initialize() {
        playback.setKeepScreenOn(true);
        // The channel list is loaded first because the station id of the media identifier is taken
        // from the matching channel, and loadBrandingForGroups parses that id in the next step.
        loadChannelList()
                .flatMap((Function<Object, ObservableSource<List<StationGroup>>>) ignoredChannelData ->
                {
                    Channel channel = CollectionFilters.findFirst(mChannelList, it -> it.getId().equals(playback.getMediaIdentifier().getId()));
                    //Update MediaIdentifier with the langStationId of the channel
                    if (channel != null)
                        playback.getMediaIdentifier().setStationId(channel.getLangStationId());
                    // Station groups are fetched only after the station id is updated, so the
                    // group lookup uses the channel's langStationId.
                    return provider.getProgramApi().getStationGroups();
                })
                .flatMap((Function<List<StationGroup>, ObservableSource<BrandingSettings>>) this::loadBrandingForGroups)
                .doOnNext((Consumer<BrandingSettings>) brandingSettings -> PlayerPresenter.this.branding = brandingSettings)
                .flatMap((Function<BrandingSettings, ObservableSource<Object>>) ignoreBranding -> loadLiveProgram())
                .flatMap((Function<Object, ObservableSource<Object>>) ignoreProgram -> loadCurrentChannelInfo())
                .doFinally(() -> playback.setKeepScreenOn(false))
                .subscribe((Consumer<Object>) ignored -> {
                    // The zapping list is rebuilt on success and on failure alike, so channel
                    // switching still works when the current channel fails to load.
                    updateZappingList();
                    startPlaybackDelayed(true);
                }, (Consumer<Throwable>) throwable -> {
                    updateZappingList();
                    stopPlayback();
                });
        // Recordings load in parallel with the playback chain, and the record icons refresh once
        // they arrive.
        if (pvrPresenter != null)
            pvrPresenter.loadRecordings(() -> refreshRecordingState());
    }

    /**
     * Clearing both fields before a reload means stale program data cannot leak into the next
     * channel's checks.
     */
    private void resetCurrentChannel() {
        this.mCurrentChannel = new Channel();
        this.currentProgram = null;
    }

    @Override
    public void setupView() {
        playChannel(false, false);
    }

    /**
     * Reloads the same chain as releasePlayer without a zap guard, then unblocks playback; the
     * restart path uses it with canRestart true so the controls come up in restart mode.
     */
    private void playChannel(boolean startImmediately, boolean canRestart) {
        loadChannelsAndBranding(canRestart)
                .subscribe((Consumer<Object>) ignored -> {
                    // The second title line is set to the media identifier id once loading has
                    // finished.
                    controls.setTitle2(playback.getMediaIdentifier().getId());
                    unblockPlayback(startImmediately);
                }, (Consumer<Throwable>) throwable -> stopPlayback());
    }

    /**
     * Playback starts only when the channel has a stream or the mirror target is an STB; otherwise
     * the controls are shown and the super call is skipped.
     */
    @Override
    public void startPlaybackDelayed(boolean startImmediately) {
        // The controls are refreshed only while mirroring or when the local player is idle, so a
        // running local playback is not redrawn.
        if (UChannel.doesHaveStream(mCurrentChannel) || playback.getMirrorHandler().getStreamType() == StreamDeviceType.STB) {
            if (playback.isMirroring() || !player.isPlaying())
                updateControls();
        } else {
            stopPlayback();
            return;
        }
        super.startPlaybackDelayed(startImmediately);
    }

    /**
     * Reloads the current channel for a zap; each call cancels the chain of the previous call, so
     * fast channel switching only plays the last channel.
     */
    public void releasePlayer() {
        // Completing the old emitter fires takeUntil on the previous chain and disposes it.
        if (onZapEmitter != null)
            onZapEmitter.onComplete();
        //save the current zap callback so that if user switched between channels really fast, old zapping task would be unSubscribed.
        io.reactivex.Completable zapCallback = io.reactivex.Completable.create(emitter -> this.onZapEmitter = emitter);
        // Playback restarts immediately if the player was already playing or mirroring, so zapping
        // during playback does not wait for a user action.
        loadChannelsAndBranding(false)
                .compose((ObservableTransformer<Object, Object>) upstream -> upstream.takeUntil(zapCallback.toObservable()))
                .subscribe((Consumer<Object>) ignored -> startPlaybackDelayed(player.isPlaying() || playback.isMirroring()), (Consumer<Throwable>) throwable -> stopPlayback());
    }

    /**
     * Load the station groups, the branding of the current channel's group and the current channel info
     *
     * @param canRestart whether the controls are set to restart mode
     */
    private io.reactivex.Observable<Object> loadChannelsAndBranding(boolean canRestart) {
        // The current channel and program are reset before loading, so the loaders below rebuild
        // them from the media identifier.
        resetCurrentChannel();
        playback.setKeepScreenOn(true);
        controls.setRestart(canRestart);
        return provider.getProgramApi().getStationGroups()
                .flatMap((Function<List<StationGroup>, ObservableSource<BrandingSettings>>) this::loadBrandingForGroups)
                .doOnNext((Consumer<BrandingSettings>) brandingSettings -> PlayerPresenter.this.branding = brandingSettings)
                .flatMap((Function<BrandingSettings, ObservableSource<Object>>) o -> loadLiveProgram())
                .flatMap((Function<Object, ObservableSource<Object>>) o -> loadCurrentChannelInfo())
                .doFinally(() -> playback.setKeepScreenOn(false));
    }

    /**
     * Fetches the channel by id (setting locId and restart availability), then the full channel
     * with its schedule from mChannelList, then applies it to the UI.
     */
    private io.reactivex.Observable<Object> loadCurrentChannelInfo() {
        return loadChannelPrograms()
                .flatMap((Function<Object, ObservableSource<Channel>>) ignoredProgramData -> loadCurrentChannelWithPrograms())
                .flatMap((Function<Channel, ObservableSource<Object>>) this::loadChannelPlayback);
    }

    /**
     * Picks branding for the group containing the current station; the id -1 is requested when no
     * group has that station.
     */
    private io.reactivex.Observable<BrandingSettings> loadBrandingForGroups(List<StationGroup> groups) {
        // Throws NumberFormatException if the media identifier's station id is not numeric, which
        // fails the whole loading chain.
        int stationId = UChannel.stationIdFromLangStationId(Long.parseLong(playback.getMediaIdentifier().getStationId()));
        StationGroup groupForCurrentChannel = CollectionFilters.findFirst(groups, it -> it.hasStation(stationId));
        return provider.getBrandingApi().observeBrandingById(groupForCurrentChannel != null ? groupForCurrentChannel.getId() : -1);
    }

    /**
     * Load the program of the media locId, if any; a program that is not live stops the playback and fails the chain
     */
    private io.reactivex.Observable<Object> loadLiveProgram() {
        // Reset here and set again only for a non-live program, so isReady sees loading state just
        // for that case.
        isLoading = false;
        final String locId = playback.getMediaIdentifier().getLocId();
        // With no locId, one placeholder item is emitted so the chain continues straight to the
        // channel info.
        return locId == null
                ? io.reactivex.Observable.just(new Object())
                : provider.getProgramApi().getProgramByLocId(locId).map(program -> {
            //If program stream is playable
            if (UProgram.isLive(program))
                return new Object();

            //Else stop playback and show the program with its channel data
            isLoading = true;
            // A non-live program cannot be streamed, so playback is stopped and its data is shown
            // as the current program instead.
            stopPlayback();
            controls.hideControlsForPlayback();

            // The program is stored directly, without going through setCurrentProgram's start-time
            // check, so a future program can be shown too.
            currentProgram = program;
            Channel channel = CollectionFilters.findFirst(mChannelList, it -> it.getId().equals(playback.getMediaIdentifier().getId()));
            if (channel != null) {
                mCurrentChannel = channel;
                mCurrentChannel.getPrograms().clear();
                mCurrentChannel.getPrograms().add(program);
                broadcastChannelData();
                setPlayWhenReady(isLand);
            }
            // Throwing ends the loading chain, so neither channel info nor playback runs, and the
            // subscriber's error handler calls stopPlayback.
            throw new RuntimeException("Not Live Program");
        });
    }

    /**
     * Replaces mChannelList with the server list and emits one placeholder item, so it can be
     * chained with flatMap.
     */
    private io.reactivex.Observable<Object> loadChannelList() {
        return provider.getProgramApi().getAllChannels()
                .compose((ObservableTransformer<List<Channel>, List<Channel>>) this::bindUntilEnd)
                .flatMap((Function<List<Channel>, ObservableSource<Object>>) cl -> {
                    // Cleared and refilled in place rather than replaced, so other holders of this
                    // list object keep seeing the current channels.
                    mChannelList.clear();
                    mChannelList.addAll(cl);
                    return io.reactivex.Observable.just(new Object());
                });
    }

    /**
     * Load programs for current channel by channel id
     */
    private io.reactivex.Observable<Object> loadChannelPrograms() {
        // Looks up the single channel of the media identifier to point locId at its first program
        // and to decide whether restart is offered.
        return provider.getProgramApi().getChannel(playback.getMediaIdentifier().getId())
                .compose((ObservableTransformer<Channel, Channel>) this::bindUntilEnd)
                .flatMap((Function<Channel, ObservableSource<Object>>) channel -> {
                    // Because hasPrograms comes first in the && chain, getPrograms().get(0) below
                    // is only reached when at least one program exists.
                    boolean hasPrograms = channel != null && !channel.getPrograms().isEmpty();
                    if (hasPrograms)
                        playback.getMediaIdentifier().setLocId(channel.getPrograms().get(0).getLocId());

                    // Restart is never enabled when mirroring to Chromecast, whatever the channel
                    // flags say.
                    controls.setRestartEnabled(hasPrograms
                            && playback.getMirrorType() != StreamDeviceType.CHROMECAST
                            && RestartPlayback.canRestart(channel, channel.getPrograms().get(0).getFlags(), provider.getFlavorConstants().isFeatureRestart()));

                    // Cancels pending blackout-resume runnables from the previous session before
                    // new playback is set up.
                    onSessionEnd();
                    return io.reactivex.Observable.just(new Object());
                });
    }

    /**
     * Retrieve Channel from a list that was loaded at the beginning
     * after getting channel data as well as programs data, keep it in mCurrentChannel for further usage
     */
    private io.reactivex.Observable<Channel> loadCurrentChannelWithPrograms() {
        // Only the channel whose id matches the media identifier is used; if none matches, the
        // loop ends and an empty Channel is emitted.
        for (Channel currentChannel : mChannelList) {
            //Skip every channel but the one of the media identifier
            if (!currentChannel.getId().equals(playback.getMediaIdentifier().getId()))
                continue;

            //Copy the channel when it is not the current one yet
            if (!mCurrentChannel.getId().equals(currentChannel.getId()))
                mCurrentChannel = currentChannel.copy();

            //Retrieve channel programs
            return provider.getProgramApi()
                    .getChannelsWithPrograms(Collections.singletonList(currentChannel), System.currentTimeMillis(), -2L, 3)
                    .compose((ObservableTransformer<List<Channel>, List<Channel>>) this::bindUntilEnd)
                    .filter((Predicate<List<Channel>>) programs -> !programs.isEmpty())
                    //Take the first channel of the result
                    .map(programs -> programs.get(0));
        }

        //Otherwise just return an empty channel
        return io.reactivex.Observable.just(new Channel());
    }

    /**
     * Wrapped in an Observable so it can sit in flatMap chains; the UI work runs when the item is
     * emitted.
     */
    private io.reactivex.Observable<Object> loadChannelPlayback(Channel currentChannel) {
        return io.reactivex.Observable.just(currentChannel).flatMap((Function<Channel, ObservableSource<Object>>) channel -> {
            // Titles are cleared first, so a channel without programs does not keep the previous
            // channel's texts.
            clearControlTexts();

            //If the channel we're playing right now have programs
            if (!channel.getPrograms().isEmpty()) {
                setupPrograms(channel);
                controls.setRecordingItem(isRecordingNow());
                controls.setShouldRecordIconBeShown(isAdPlaying());

                //CombineWithoutRepeating newly loaded Programs with current playing ones
                ProgramDiffUtil.combineWithoutRepeating(channel.getPrograms(), mCurrentChannel.getPrograms());
                // The loaded channel's list is emptied after being combined with mCurrentChannel's
                // programs.
                channel.getPrograms().clear();
            }
            //If the channel we're playing right now has no programs
            else {
                // With no programs, the channel is broadcast with its current data and the live
                // snapshot is used as the logo.
                broadcastChannelData();

                String url = UChannel.getLiveSnapUrl(channel, true, provider);
                controls.setChannelLogo(url);
                Log.d("onProgramLoadedListener", "There is no Programs for " + mCurrentChannel.getTitle());
            }
            // The poster is refreshed using the cached orientation, whether or not programs were
            // found.
            setPlayWhenReady(isLand);
            // Resources are released only when the player is a PlayerControllerBase; other player
            // types are left as they are.
            if (player instanceof PlayerControllerBase)
                ((PlayerControllerBase) player).releaseResources();
            return io.reactivex.Observable.just(new Object());
        });
    }

    /**
     * Sends the current channel and branding over a local broadcast named "ChannelData", then
     * applies the branding to the controls.
     */
    private void broadcastChannelData() {
        Intent intent = new Intent("ChannelData");
        //Create a copy of currently loaded channel and broadcast only the current program of it
        Channel channel = mCurrentChannel.copy();
        ArrayList<Program> programs = new ArrayList<>();
        programs.add(currentProgram);
        // With no current program, the copy keeps its original programs instead of a list holding
        // one null.
        if (currentProgram != null)
            channel.setPrograms(programs);
        intent.putExtra("ChannelData", channel);
        intent.putExtra("BrandingData", branding);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        controls.setBranding(branding);
    }

    /**
     * Playback is not torn down here: the controls are shown and refreshed so the user sees the
     * channel or program state.
     */
    @Override
    void stopPlayback() {
        playback.showControls();
        updateControls();
    }

    /**
     * Chooses the controls image: the live snapshot while the current program is live, otherwise
     * the program hero cover, which is null when there is no program.
     */
    private void updateControls() {
        String liveSnapUrl = UChannel.getLiveSnapUrl(mCurrentChannel, true, provider);
        String heroCover = currentProgram == null ? null : UViewProgram.getProgramHeroCover(currentProgram.getCover());
        String controlImageUrl = currentProgram == null || !UProgram.isLive(currentProgram) ? heroCover : liveSnapUrl;
        controls.setMediaInfo(provider, controlImageUrl, heroCover, playback.getMediaIdentifier().getType(), isReady());
    }

    /**
     * Checks blackouts for the current channel and program; found windows go to
     * setCurrentProgramBlackouts and the end of a blackout calls restartAfterBlackout.
     */
    @Override
    protected io.reactivex.Completable getTaskQueue() {
        return scheduler.checkBlackouts(mCurrentChannel, currentProgram, controls.isRestartMode(), this::setCurrentProgramBlackouts, this::restartAfterBlackout);
    }

    /**
     * Rechecks channel flags in the current restart mode; only a failure has an effect, which is
     * to show the stopped-state controls.
     */
    @Override
    protected void resetState() {
        scheduler.checkChannelFlags(mCurrentChannel, false, false, controls.isRestartMode())
                .subscribe(() -> {

                }, throwable -> stopPlayback());
    }

    /**
     * Flags are rechecked only for a loaded channel with a stream while the player is idle.
     */
    @Override
    public void release() {
        if (!player.isPlaying() && !mCurrentChannel.getId().isEmpty() && UChannel.doesHaveStream(mCurrentChannel))
            resetState();
    }

    /**
     * A fresh list is built each time rather than changing the old one in place.
     */
    private void updateZappingList() {
        zappingChannelList = new ArrayList<>();
        zappingChannelList.addAll(mChannelList);

        // When the flavor enables this setting, channels the user cannot play are removed from
        // zapping.
        boolean shouldReturnOnlyWatchableChannels = provider.getFlavorConstants().isFeatureShowOnlySubscribedChannelList();
        //Get user watchable channels
        if (shouldReturnOnlyWatchableChannels)
            CollectionFilters.retainMatching(zappingChannelList, Channel::getCanUserPlayIt);

        // The controls' channel list is set only once; later rebuilds change zappingChannelList
        // but not what the controls already hold.
        if (!controls.hasChannelList()) {
            controls.setChannelList(zappingChannelList);
        }
    }

    /**
     * After the base class unblocks, the stream type follows the controls: restart mode resumes
     * the program from its offset, otherwise the live stream plays.
     */
    @Override
    public void unblockPlayback(boolean startImmediately) {
        super.unblockPlayback(startImmediately);
        // In restart mode the stream is resumed with start false, which keeps the offset computed
        // by setRestartOffset.
        if (controls.isRestartMode()) {
            restartStream(false);
        } else {
            playLiveStream(startImmediately);
        }
    }

    /**
     * Open broadcasted program starting from the offset of the stream
     *
     * @param start whether the stream is resumed close to live, see seekToRestart
     */
    private void restartStream(final boolean start) {
        // Expects currentProgram to be set, since its flags are read before the program flag
        // check; the restart URL is fetched only after that check passes.
        scheduler.getDataChecks().checkProgramFlags(mCurrentChannel, currentProgram.getFlags(), true, this::restartAfterBlackout)
                .subscribe(() -> provider.getStreamSource(playback.getMirrorType())
                                .getRestartStreamUrl(playback.getMediaIdentifier().getLocId(), mCurrentChannel.getId())
                                .subscribe((Consumer<RestartStreamUrl>) restartStreamUrl -> {
                                    restartFromStream(restartStreamUrl);
                                    seekToRestart(start, restartStreamUrl);
                                }, throwable -> stopPlayback())
                        , throwable -> stopPlayback());
    }

    /**
     * Fast-forward is allowed only when the channel flags permit restart FF, and the stream URL
     * check must pass before the position is applied.
     */
    private void seekToRestart(boolean start, RestartStreamUrl restartStreamUrl) {
        controls.setFastForwardDisabled(!UChannel.canRestartFF(mCurrentChannel.getFlags()));

        scheduler.checkStreamUrl(restartStreamUrl, resumePosition, () -> null)
                .subscribe(() -> {
                    // getStart() is in seconds, so progress is now minus that offset; for now = 1
                    // 000 000 ms and start = 600 s, progress = 400 000 ms.
                    long progress = System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(restartStreamUrl.getStart());
                    // With start true the position is measured from live: in the example
                    // resumePosition = 400 000 − 30 000 = 370 000 ms.
                    if (start) {
                        resumePosition = progress - SAFETY_DELAY_FOR_RESTART_STREAM_BUFFER;
                        player.playFrom(restartStreamUrl, resumePosition);
                    } else {
                        // With start false the position comes from setRestartOffset, and the
                        // progress value computed above is not used.
                        setRestartOffset(restartStreamUrl.getStart());
                        player.playImmediatelyFrom(restartStreamUrl, resumePosition);
                    }
                    controls.setRestartStartTime(TimeUnit.SECONDS.toMillis(restartStreamUrl.getStart()));
                    controls.showControlsForPlayback();
                }, Throwable::printStackTrace);
    }

    /**
     * Look up the program that follows the current one and offer to restart it;
     * if it is not in the channel schedule yet, reload the channel info first
     *
     * @param restartStreamUrl RestartStreamUrl whose start offset is used for the dialog
     */
    private void restartFromStream(RestartStreamUrl restartStreamUrl) {
        // Works only when the stream reports an end above 0 and a program is current; the next
        // program is the one starting exactly at the current program's end.
        if (restartStreamUrl.getEnd() > 0 && currentProgram != null) {
            // Dialog start is the current program start minus the stream offset in ms; for start 1
            // 000 000 ms and offset 600 s, that gives 400 000 ms.
            final long start = currentProgram.getStartTime() - TimeUnit.SECONDS.toMillis(restartStreamUrl.getStart());
            // If the next program is not in the loaded schedule yet, the channel info is reloaded
            // and the lookup repeated before the dialog is shown.
            Program validProgram = CollectionFilters.findFirst(mCurrentChannel.getPrograms(), prog -> prog.getStartTime() == currentProgram.getEndTime());
            if (validProgram != null)
                showRestartDialog(validProgram, start);
            else
                loadCurrentChannelInfo()
                        .subscribe(ignored -> {
                            Program program = CollectionFilters.findFirst(mCurrentChannel.getPrograms(), prog -> prog.getStartTime() == currentProgram.getEndTime());
                            showRestartDialog(program, start);
                        }, throwable -> stopPlayback());
        }
    }

    /**
     * Nothing is shown when the program is null or its flags do not allow restart; confirming
     * switches to that program and replays the channel in restart mode.
     */
    private void showRestartDialog(Program program, long start) {
        if (program != null && UProgram.isRestartable(program.getFlags()))
            controls.setChannelInfo(program.getTitle(), mCurrentChannel.getTitle(), UViewProgram.getProgramCoverWithFallBacks(program.getCover(), mCurrentChannel))
                    .setNextProgram(start, () -> {
                        restartProgram(program);
                        playChannel(true, true);
                    });
    }

    /**
     * Points the media identifier at the chosen program, stops the current player and switches the
     * view to that identifier.
     */
    private void restartProgram(Program program) {
        MediaIdentifier mediaIdentifier = playback.getMediaIdentifier();
        mediaIdentifier.setLocId(program.getLocId());

        // The player is stopped before switching, so the old stream does not keep playing while
        // the new one loads.
        player.stopPlayback();
        playback.switchChannel(mediaIdentifier);

        this.currentState = 2;
    }

    /**
     * Fetches the channel's live URL from the stream source for the current mirror type, checks
     * it, then plays it right away or through the normal play path.
     */
    private void playLiveStream(boolean startImmediately) {
        // A resume position of -1 marks the live stream as having no restart offset.
        resumePosition = -1L;
        provider.getStreamSource(playback.getMirrorType()).getMediaUrl(mCurrentChannel.getId())
                .subscribe((Consumer<MediaUrl>) mediaUrl -> {
                    // When the URL check fails, a player error is reported for the channel before
                    // the error reaches the subscriber.
                    scheduler.checkStreamUrl(mediaUrl, 0L, () -> {
                        reportPlayerError();
                        return null;
                    }).subscribe(() -> {
                                if (startImmediately)
                                    player.playImmediately(mediaUrl);
                                else
                                    player.play(mediaUrl);
                            }
                            , throwable -> {
                                stopPlayback();
                                throwable.printStackTrace();
                            });
                }, throwable -> stopPlayback());
        // Set synchronously, before the URL request completes.
        this.currentState = 0;
    }

    /**
     * The error code depends on the mirror type: one code for Chromecast, another for every other
     * target, both tagged with the channel id.
     */
    private void reportPlayerError() {
        //Report error for TV and Chromecast separately
        if (playback.getMirrorType() == StreamDeviceType.CHROMECAST)
            playerErrors.reportError(PlayerErrorCode.TV_CHROMECAST_NO_DEVICE_URL.getErrorCode(), mCurrentChannel.getId());
        else
            playerErrors.reportError(PlayerErrorCode.TV_PLAYBACK_NOT_AVAILABLE.getErrorCode(), mCurrentChannel.getId());
    }

    /**
     * On a later call while currentState is 1, the player's own progress is kept; the first call
     * derives the position from the program start and the offset.
     */
    private void setRestartOffset(long offset) {
        if (currentState == 1)
            resumePosition = player.getProgress();
        else {
            // For a program starting at 1 000 000 ms and an offset of 600 s, resume = 1 000 000 −
            // 600 000 = 400 000 ms.
            long resume = currentProgram.getStartTime() - (TimeUnit.SECONDS.toMillis(offset));
            // A result of zero or below becomes 1000 ms, so the player never gets a non-positive
            // position.
            resumePosition = resume <= 0 ? TimeUnit.SECONDS.toMillis(1) : resume;
            currentState = 1;
        }
    }

    //This should be called either as soon as Program Ends to load next program or
    //When channel is loaded but there is no current program playing at this time for this channel.
    private void scheduleLiveRefresh() {
        // Reloads the schedule of the current channel and applies it, then creates the program
        // task for whatever program is current afterwards.
        loadCurrentChannelWithPrograms()
                .flatMap((Function<Channel, ObservableSource<Object>>) this::loadChannelPlayback)
                .flatMapCompletable((Function<Object, CompletableSource>) o -> {
                    // With still no programs, another refresh is scheduled through the controls
                    // using -1 for both times, so polling goes on until programs appear.
                    if (mCurrentChannel.getPrograms().isEmpty())
                        controls.schedule(-1L, -1L, () -> scheduleLiveRefresh());
                    return createProgramTask(currentProgram);
                }).subscribe(() -> {

                }, throwable -> stopPlayback());
    }

    /**
     * Checks whether the given program is live for the current channel in the current restart
     * mode; the end of a blackout calls restartAfterBlackout.
     */
    private io.reactivex.Completable createProgramTask(Program currentProgram) {
        return scheduler.checkProgramLive(mCurrentChannel, currentProgram, controls.isRestartMode(), this::restartAfterBlackout);
    }

    /**
     * Only called for a non-empty program list; the first program is treated as current and the
     * second, if any, as next.
     */
    private void setupPrograms(Channel channel) {
        List<Program> programList = channel.getPrograms();

        // The channel title is copied onto the program so showProgramDetails can show it as the
        // second title.
        programList.get(0).setChannelName(channel.getTitle());

        //Continue with updating the program data to UI
        setCurrentProgram(programList.get(0));

        if (programList.size() > 1)
            showProgramInfo(programList.get(1));
    }

    /**
     * For example, a program starting one minute from now is ignored, so currentProgram, the
     * details and the broadcast stay unchanged.
     */
    private void setCurrentProgram(@Nullable Program nextProgram) {
        //Only accept a program that has already started
        final boolean isCurrentTimeAfterStartTimeOfLoadedProgram = nextProgram != null && nextProgram.getStartTime() <= System.currentTimeMillis();
        if (isCurrentTimeAfterStartTimeOfLoadedProgram) {
            currentProgram = nextProgram;
            showProgramDetails(currentProgram);
            broadcastChannelData();
        }
    }

    /**
     * Null means no following program is known, and the controls keep their previous next-program
     * info.
     */
    private void showProgramInfo(Program program) {
        if (program != null)
            controls.setProgram(program);
    }

    /**
     * Going from live to paused turns the session into a restart, so the user can resume from
     * where they paused.
     */
    @Override
    public void togglePlayPause(boolean immediately) {
        // Evaluated before the super call, so it reflects the player state from before the toggle.
        boolean needsRestart = controls.canShowControls()
                && player.isPlaying()
                && !controls.isRestartMode()
                && hasPlayableChannel();
        // Restart is then started with start true, which places the position 30 s behind live.
        super.togglePlayPause(immediately);
        if (needsRestart) {
            controls.setRestart(true);
            restartStream(true);
        }
    }

    /**
     * External channels are not played here: their URL opens through PlaybackIntents and true is
     * returned so the caller finishes.
     */
    @Override
    protected boolean isFinishing() {
        //External channels are opened in the browser
        boolean shouldBeFinished = UChannel.isExternal(mCurrentChannel.getFlags());
        if (shouldBeFinished)
            PlaybackIntents.openUrl(activity, mCurrentChannel.getUrl());
        return shouldBeFinished;
    }

    /**
     * Fills the title, end position, channel name and age rating, then schedules a live refresh
     * for the program's time span, so the next program loads when this one ends.
     */
    private void showProgramDetails(Program program) {
        controls.setTitle(program.getTitle())
                .setPosition(program.getEndTime())
                .setSecondTitle(program.getChannelName())
                .setMinimumAge(program.getMinimumAge(), provider);

        controls.schedule(program.getStartTime(), program.getEndTime(), () -> scheduleLiveRefresh());
    }

    /**
     * Only the two title lines are cleared; images and position stay as they are.
     */
    private void clearControlTexts() {
        controls.setTitle("");
        controls.setSecondTitle("");
    }

    /**
     * Poster choice: in landscape with a current program the program cover is used with the large
     * channel icon as fallback; otherwise the large channel icon alone.
     */
    @Override
    public void setPlayWhenReady(boolean isLand) {
        this.isLand = isLand;
        if (mCurrentChannel != null) {
            String url = UViewChannel.getUrlToImageForChannelLarge(mCurrentChannel.getIconUrl());
            String image = isLand && currentProgram != null ? UViewProgram.getProgramCoverWithFallBacks(currentProgram.getCover(), url) : url;
            controls.setPosterImage(image, DefaultDrawables.getDefaultChannelIcon(activity), false, isReady());
        }
    }

    /**
     * Only the adult PIN check runs here, driven by the channel's pin-protected flag; its errors
     * are just printed.
     */
    @Override
    public void startPlayback() {
        scheduler.getDataChecks().checkAdultFlag(UChannel.isPinProtected(mCurrentChannel.getFlags()))
                .subscribe(() -> {

                }, Throwable::printStackTrace);
    }

    /**
     * True only when a channel and program are loaded, a recording strategy exists, that strategy
     * can record this program, and the controls are not in restart mode.
     */
    @Override
    public boolean isAdPlaying() {
        return hasPlayableChannel()
                && pvrPresenter != null
                && pvrPresenter.canRecordProgram(mCurrentChannel, currentProgram)
                && !controls.isRestartMode();
    }

    /**
     * Needs both a loaded channel id and a current program.
     */
    private boolean hasPlayableChannel() {
        return !mCurrentChannel.getId().isEmpty() && currentProgram != null;
    }

    /**
     * The returned gate runs the channel flag checks of the current channel each time it is
     * evaluated.
     */
    @Override
    public SafetyNetChecker getMediaSource() {
        return scheduler.getDataChecks().createGate(() -> {
            scheduler.getDataChecks().checkFlags(mCurrentChannel.getFlags());
            return null;
        });
    }

    /**
     * The program counts as recorded only when a program and a recording strategy both exist.
     */
    private boolean isRecordingNow() {
        return currentProgram != null
                && pvrPresenter != null
                && pvrPresenter.isProgramRecorded(currentProgram);
    }

    /**
     * Always null for this presenter.
     */
    @Override
    public String getChannelId() {
        return null;
    }

    /**
     * Cancels every pending blackout-resume runnable and forgets them, but only when the view
     * still has a ratio frame layout.
     */
    @Override
    public void onSessionEnd() {
        if (playback.getRatioFrameLayout() != null) {
            for (Runnable runnable : runnables) {
                playback.getRatioFrameLayout().removeCallbacks(runnable);
            }
            runnables.clear();
        }
    }

    /**
     * Ready when a pin-protected channel has no valid session, or when mirroring while no non-live
     * program is loading.
     */
    @Override
    public boolean isReady() {
        boolean loadingOrActiveOrNeverUnplayed = !isLoading && playback.isMirroring();
        return (UChannel.isPinProtected(mCurrentChannel.getFlags()) && !provider.getSessionApi().isSessionValid()) || loadingOrActiveOrNeverUnplayed;
    }

    /**
     * Starts a recording of the current program through the strategy; without a current program it
     * only logs.
     */
    @Override
    public void onHidden() {
        //Record the current program of the channel
        if (pvrPresenter != null) {
            Program currentProgram = getCurrentProgram();
            if (currentProgram == null)
                Log.d(PlayerPresenter.class.getSimpleName(), "Tried to record channel with empty programs list");
            else
                pvrPresenter.startRecording(mCurrentChannel, currentProgram);
        }
    }

    /**
     * Reconnecting reloads the recordings, so the record icons reflect the server state again.
     */
    @Override
    public void onConnectivityChanged() {
        if (pvrPresenter != null)
            pvrPresenter.loadRecordings(() -> refreshRecordingState());
    }

    /**
     * Turns the session into a restart resumed from the computed offset; channels whose controls
     * cannot be shown are ignored.
     */
    public void needsNewPlayer() {
        if (!controls.canShowControls()) {
            Log.w("PlayerPresenter", "this channel cannot be restarted");
            return;
        }

        controls.setRestart(true);
        restartStream(false);
    }

    /**
     * Leaves restart mode and plays the live stream immediately; expects currentProgram to be set,
     * since its end time becomes the control position.
     */
    public void returnToLive() {
        if (!controls.canShowControls()) {
            Log.w("PlayerPresenter", "this channel cannot be restarted, so cannot return to live");
            return;
        }

        controls.setRestart(false);
        controls.setPosition(currentProgram.getEndTime());
        playLiveStream(true);
    }

    /**
     * Seeking is not handled by this presenter, so position changes from the base class have no
     * effect.
     */
    @Override
    protected void seekTo(final long position) {
        //PlayerPresenter don't support SeekTo
    }

    /**
     * Refreshed after recordings load or connectivity changes, so the record state matches
     * pvrPresenter.
     */
    private void refreshRecordingState() {
        controls.setRecordingItem(isRecordingNow());
        controls.setShouldRecordIconBeShown(isAdPlaying());
    }

    /**
     * Rechecks the current channel; only a failure has an effect, which is to show the
     * stopped-state controls.
     */
    @Override
    public void updateUi() {
        scheduler.checkChannel(mCurrentChannel)
                .subscribe(() -> {

                }, throwable -> stopPlayback());
    }

    /**
     * Returns 2 only when a channel with programs is loaded and a blackout window is known,
     * otherwise 0.
     */
    @Override
    public int getPlaybackState() {
        return !mCurrentChannel.getId().isEmpty()
                && mCurrentChannel.getPrograms().size() > 0
                && mNearestBlackout != null
                ? 2
                : 0;
    }

    /**
     * Receives the scheduler's blackout windows and keeps the first as the nearest; expects a
     * non-empty list, since get(0) throws otherwise.
     */
    private Unit setCurrentProgramBlackouts(List<? extends Pair<Long, Long>> blackOuts) {
        mNearestBlackout = blackOuts.get(0);
        // The controls mark the windows on the timeline and call onBlackoutEnd with a time when a
        // window is reached.
        controls.setPlaybackSegments(blackOuts, time -> onBlackoutEnd(time));

        return null;
    }

    /**
     * On a blackout, a restart session is paused and a live one shows the stopped state;
     * statistics are stopped as well.
     */
    private void onBlackoutEnd(long time) {
        playback.setKeepScreenOn(false);
        if (controls.isRestartMode())
            togglePlayPause(true);
        else
            stopPlayback();

        // The stats controller is optional on the view, so it is stopped only when present.
        if (playback.getStatsController() != null)
            playback.getStatsController().stop();

        Log.d(PlayerPresenter.class.getSimpleName(), "onBlackout " + time + " " + mCurrentChannel);
        // While the view is blocked, no dialog is shown and no resume is scheduled.
        if (!playback.isBlocked()) {
            scheduler.getPlayerOSDEvents().showBlackOutDialog(time, mCurrentChannel);
            if (!controls.isRestartMode()) {
                // Live sessions resume by themselves: the dialog is hidden and playback unblocked
                // once the delay has passed.
                final Runnable blackoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked when the runnable runs, since the view may be blocked or the
                        // player gone by then; in that case it stays in runnables.
                        if (!playback.isBlocked() && PlayerPresenter.this.player != null) {
                            scheduler.getPlayerOSDEvents().hideBlackOutDialog();
                            unblockPlayback(false);
                            runnables.remove(this);
                        }
                    }
                };
                runnables.add(blackoutRunnable);
                // Delay is the given time minus now; a time 5000 ms ahead posts it with a 5000 ms
                // delay.
                playback.getRatioFrameLayout().postDelayed(blackoutRunnable, time - System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns the channel i steps from the current one in the zapping list, wrapping at both ends,
     * or null when the current channel is not in the list.
     */
    @Nullable
    public Channel getZappedChannel(int i) {
        // The match is by id, since mCurrentChannel may be a copy and not the list's own object.
        Channel current = CollectionFilters.findFirst(zappingChannelList, it -> it.getId().equals(mCurrentChannel.getId()));
        int currentIndex = zappingChannelList.indexOf(current);
        if (currentIndex != -1) {
            int newIndex = currentIndex + i;
            // Any negative index wraps to the last channel, e.g. i = -1 at index 0 of 5 channels
            // gives index 4.
            if (newIndex < 0)
                return zappingChannelList.get(zappingChannelList.size() - 1);
            // Past the end wraps to the first channel: i = 1 at index 4 of 5 gives index 5, so
            // index 0 is returned.
            if (newIndex < zappingChannelList.size())
                return zappingChannelList.get(newIndex);
            else if (newIndex >= zappingChannelList.size())
                return zappingChannelList.get(0);
        }
        return null;
    }

    /**
     * Leaves restart mode and unblocks playback once the scheduler's checks pass; it returns null
     * as its Unit value, which lets it be passed as a method reference to the scheduler.
     */
    private Unit restartAfterBlackout() {
        controls.setRestart(false);
        scheduler.runChecks().subscribe(() -> unblockPlayback(false), throwable -> stopPlayback());

        return null;
    }

    @Nullable
    public Program getCurrentProgram() {
        return currentProgram;
    }

    /**
     * The cast info carries the current channel, the URL, whether a blackout window is known and
     * whether restart mode is on.
     */
    @Override
    public MediaInfo buildMediaInfo(MediaUrl mediaUrl, JSONObject data) {
        return CastMediaInfoBuilder.buildChannelMediaInfo(provider, mCurrentChannel, mediaUrl, mNearestBlackout != null, controls.isRestartMode(), data);
    }

    @Override
    public VodAsset getVodItem() {
        return CastMediaInfoBuilder.createLiveStreamInfo(mCurrentChannel, provider);
    }

    /**
     * Null while no channel is loaded, so callers can tell "no title" from an empty title.
     */
    @Override
    public String getMediaTitle() {
        return mCurrentChannel.getId().isEmpty()
                ? null
                : mCurrentChannel.getTitle();
    }

    /**
     * The restart bundle needs the program start time, so currentProgram must be set whenever
     * restart mode is on.
     */
    @Override
    public Bundle saveState() {
        return controls.isRestartMode()
                ? StbEventBundles.restartBundle(mCurrentChannel.getLangStationId(), currentProgram.getStartTime())
                : StbEventBundles.startBroadBundle(mCurrentChannel.getTitle());
    }

    /**
     * Null while no channel is loaded; otherwise the id is the cast builder's description of the
     * channel.
     */
    @Override
    public String getStreamId() {
        return mCurrentChannel.getId().isEmpty()
                ? null
                : CastMediaInfoBuilder.describeChannel(mCurrentChannel);
    }
}
