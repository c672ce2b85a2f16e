/*
 * Hosts the video player inside a host activity: it inflates the player layout, resolves a
 * MediaIdentifier from the launch extras, and then injects the presenter, controls, stats and cast
 * helpers through a player component built for that media type. It then follows the activity's
 * lifecycle stream, where events 1 to 5 go to handleCreate through handleDestroy, to create,
 * resume and pause the player, register receivers and start or stop the cast session; onStart and
 * onStop replay the same handlers for hosts that drive them directly. It also builds and updates
 * the options menu and implements the PlayerView callbacks that the presenter calls back into.
 * blockPlayback and the subtitle flags are shared between those callbacks, the menu code and the
 * lifecycle handlers, and createOptionsMenu must have run before any method that touches a menu
 * item.
 */
package app.norvator.tv.norvator.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.MenuBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.GooglePlayServicesChecker;
import app.norvator.tv.norvator.databinding.VideoPlayerBinding;
import app.norvator.tv.norvator.datasource.SafetyNetChecker;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.listeners.Condition;
import app.norvator.tv.norvator.ds.models.stream.StreamDeviceType;
import app.norvator.tv.norvator.no_connection.ConnectionMonitor;
import app.norvator.tv.norvator.no_connection.NoConnectionActivity;
import app.norvator.tv.norvator.playback.controls.PlaybackControls2;
import app.norvator.tv.norvator.playback.controls.QosOverlayView;
import app.norvator.tv.norvator.playback.cast.PlayerController;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;
import app.norvator.tv.norvator.playback.presenter.ChannelReplayController;
import app.norvator.tv.norvator.playback.subtitles.SubtitleView;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.stats.PlayerStatsModel;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import nl.wellaria.gelsennettv.R;

public class PlayerLayout extends FrameLayout implements PlayerView {
    private static final String TAG = "PlayerActivity";

    /**
     * Inflated with attachToRoot true, so the views are attached to the given parent rather than
     * to this FrameLayout; the surface, subtitle view, progress bar and controls container are all
     * reached through it.
     */
    private VideoPlayerBinding binding;

    /**
     * When true, handleResume and handlePause skip resuming or pausing the player, receiver
     * registration and the cast session; handleCreate, handleStop and handleDestroy still run.
     */
    private boolean wasRecreationCalled = false;
    /**
     * Set only after handleResume has registered the three receivers, so handlePause unregisters
     * them once per registration; unregistering a receiver that was never registered would throw.
     */
    private boolean shouldUnregisterReceivers = false;
    /**
     * Set to true by every setSubtitlesEnabled call, whatever its argument, and to false only by
     * disableSubtitles; it is one of the conditions for showing the subtitles menu item.
     */
    private boolean subtitlesEnabled = false;
    /**
     * While true, updateMenuVisibility does not re-apply the subtitle state, which would otherwise
     * set subtitlesEnabled back to true after a failure.
     */
    private boolean subtitlesFailed = false;

    /**
     * The subtitles on or off state as last written by setControlsEnabled; menu clicks toggle it.
     */
    private boolean subtitlesVisible = false;

    /**
     * Set by showControls and setPlaybackBlocked. Cleared by handleIntent and setMediaIdentifier.
     * While true, resume does not restart the player and connection-type changes do not refresh
     * the UI.
     */
    private boolean blockPlayback;

    @Inject
    PlayerStatsTracker statsController;

    @Inject
    PlaybackController mirrorHandler;

    @Inject
    BasePlayerPresenter2 presenter;

    @Inject
    PlaybackControls2 controls;

    @Inject
    PlayerErrors playerErrors;

    /**
     * Assigned only when the flavor enables SafetyNet, which is why every later use is
     * null-checked.
     */
    private SafetyNetChecker mSafetyNetChecker;

    /**
     * Created after the resolve subscription in the constructor, so setPlayingStatusOfPlayer
     * checks it for null; handleDestroy completes it, and later emissions are dropped.
     */
    private io.reactivex.subjects.PublishSubject<Boolean> playerStatusPublishSubject;

    private LifecycleObservableActivity activity;

    private MenuItem mSubsItem;
    private MenuItem mWatchOnTvItem;
    private MenuItem mVolumeItem;
    private MenuItem recordItem;
    private MenuItem tvStickItem;
    private List<MenuItem> listOfOverflowItems;

    /**
     * Releases the presenter when the local "offerChanged" broadcast arrives; registered in
     * handleResume and unregistered in handlePause.
     */
    private BroadcastReceiver mOffersObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.release();
        }
    };
    /**
     * Created only if the presenter reports a connected device at setup; otherwise
     * getQoSPlayerControls returns null.
     */
    private QosOverlayView mQoSPlayerControls;

    private MediaIdentifier mMediaIdentifier;
    private ServiceComponent component;
    private GooglePlayServicesChecker playServicesChecker;
    @Inject PlayerStatsModel statsTracker;

    /**
     * On losing the connection it opens NoConnectionActivity. On a change of connection type it
     * updates the stats connection type, but only when a QoS manager exists, and refreshes the
     * presenter UI unless playback is blocked.
     */
    private final ConnectionMonitor mNetworkReceiver = new ConnectionMonitor(new ConnectionMonitor.ConnectionListener() {

        @Override
        public void onConnectionChanged(boolean isConnected) {

            if (!isConnected) {
                NoConnectionActivity.start(activity);
            }
        }

        @Override
        public void onConnectionTypeChanged(ConnectionMonitor.ConnectionType connectionType) {
            if (statsController != null && statsController.getQoSManager() != null) {
                statsController.updateConnectionType();
            }
            if (presenter != null && !blockPlayback) {
                presenter.updateUi();
                Log.d(TAG, "connection Type: " + connectionType);
            }
        }
    });

    /**
     * The identifier is resolved asynchronously, and setupPlayback continues once it arrives. On
     * error the injected playerErrors does not exist yet, so a new PlayerErrors is built just to
     * show the message.
     */
    public PlayerLayout(LifecycleObservableActivity activity, ViewGroup parent, Bundle extras) {
        super(activity);
        this.activity = activity;
        component = ExApplication.getDataManager();
        playServicesChecker = new GooglePlayServicesChecker(component, activity);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.player_layout, parent, true);
        MediaIdentifierResolver.resolve(extras, activity, component.getFlavorConstants())
                .subscribe(this::setupPlayback,
                        er -> new PlayerErrors(activity, this, component).showErrorResource(R.string.chromecast_mediaId_error));

        playerStatusPublishSubject = io.reactivex.subjects.PublishSubject.create();
    }

    /**
     * The order matters: injection in initPresenter must come first, because the device check, the
     * media source and the lifecycle hooks all use the presenter.
     */
    private void setupPlayback(MediaIdentifier mediaIdentifier) {
        mMediaIdentifier = mediaIdentifier;
        initPresenter();
        if (presenter.isDeviceConnected()) {
            mQoSPlayerControls = new QosOverlayView(getContext());
            binding.controlsContainer.addView(mQoSPlayerControls);
        }
        if (component.getFlavorConstants().isFeatureSafetyNet()) {
            mSafetyNetChecker = presenter.getMediaSource();
            mSafetyNetChecker.connectIfNeeded();
        }
        registerLifecycleHooks();
    }

    /**
     * Builds a new player component from the activity, this view and the media type, and injects
     * it into this object. The presenter is then put in its stopped state, set as the stats
     * model's playback listener and given to the controls, whose view is added to the container.
     */
    private void initPresenter() {
        ExApplication.getAppComponent()
                .newPlayerComponent(new PlaybackModule(activity, this, mMediaIdentifier.getType()))
                .inject(this);

        presenter.onStopPlayback();

        statsTracker.setPlaybackListener(presenter);

        controls.setPresenter(presenter);
        binding.controlsContainer.addView(controls.getView());
    }

    private void registerLifecycleHooks() {
        activity.observeActivity(1).subscribe(this::handleCreate);
        activity.observeActivity(2).subscribe(this::handleResume);
        activity.observeActivity(3).subscribe(this::handlePause);
        activity.observeActivity(4).subscribe(this::handleStop);
        activity.observeActivity(5).subscribe(this::handleDestroy);
    }


    private void handleCreate(Activity activity) {
        mirrorHandler.onStart();
        if (component.getFlavorConstants().isFeatureSafetyNet()) {
            if (mSafetyNetChecker != null) {
                mSafetyNetChecker.connect();
            }
        }
    }

    /**
     * Creates the player lazily from the current identifier. It resumes the player only when
     * playback is not blocked, for example after showControls, so a resumed activity does not
     * restart a stopped stream.
     */
    private void handleResume(Activity activity) {
        if (!wasRecreationCalled) {
            if (presenter.getPlayer() == null) {
                presenter.createPlayer(mMediaIdentifier);
            }
            if (!blockPlayback) {
                presenter.getPlayer().resume();
            }
            shouldUnregisterReceivers = true;
            //register all receivers
            activity.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            LocalBroadcastManager.getInstance(activity).registerReceiver(mOffersObserver, new IntentFilter("offerChanged"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(presenter.stopReceiver, PvrFilters.getRefreshFilter());

            mirrorHandler.startCastSession();
        }
    }

    private void handlePause(Activity activity) {
        // The resume position is saved only when the activity is finishing and the presenter
        // allows resuming, using the player's current progress and duration.
        if (activity.isFinishing() && presenter.canResume()) {
            presenter.updateResumePosition(presenter.getPlayer().getProgress(),
                    presenter.getPlayer().getDuration(), false);
        }
        if (!wasRecreationCalled) {
            presenter.getPlayer().onPause();
//          unregister receivers
            if (shouldUnregisterReceivers) {
                activity.unregisterReceiver(mNetworkReceiver);
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(mOffersObserver);
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(presenter.stopReceiver);
                shouldUnregisterReceivers = false;
            }
            statsController.stop();

            mirrorHandler.stopCastSession();

        }
    }

    /**
     * Ends the presenter session and marks the player as not playing, which updates the pause icon
     * and emits false to subscribers.
     */
    private void handleStop(Activity activity) {
        mirrorHandler.onStop();
        if (presenter != null) {
            presenter.onSessionEnd();
        }

        setPlayingStatusOfPlayer(false);
        if (component.getFlavorConstants().isFeatureSafetyNet()) {
            if (mSafetyNetChecker != null) {
                mSafetyNetChecker.disconnect();
            }
        }
    }

    /**
     * Logs the back action, disconnects the set-top box, completes the status subject and stops
     * the player if one was created.
     */
    private void handleDestroy(Activity activity) {
        component.getAnalyticsAgent().logBack();

        mirrorHandler.disconnectStb();

        playerStatusPublishSubject.onComplete();

        if (presenter.getPlayer() != null) {
            presenter.getPlayer().onStop();
        }
    }

    /**
     * Stores the identifier under a fixed key only when one has been resolved; a null identifier
     * is simply not saved.
     */
    public void saveInstanceState(Bundle outState) {
        if (mMediaIdentifier != null) {
            outState.putSerializable("tv.norvator.app.tvstick.extra.MediaIdentifier", mMediaIdentifier);
        }
    }

    @SuppressLint("RestrictedApi")
    public boolean createOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_player, menu);
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        mSubsItem = menu.findItem(R.id.menu_subtitles);
        mWatchOnTvItem = menu.findItem(R.id.menu_watch_on_tv);
        mVolumeItem = menu.findItem(R.id.menu_volume);
        recordItem = menu.findItem(R.id.menu_record);
        tvStickItem = menu.findItem(R.id.menu_tvstick);
        listOfOverflowItems = Arrays.asList(mSubsItem, mWatchOnTvItem, mVolumeItem, recordItem, tvStickItem);

        mirrorHandler.setupMenu(menu);

        updateMenuItems();
        setMenuIconColors(menu);
        menu.setGroupVisible(R.id.playback, false);
        return true;
    }

    private void setMenuIconColors(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            tintMenuIcon(item, R.color.player_icons_color);
        }
    }

    /**
     * MULTIPLY tinting scales the icon's own colors by the given color, and the same drawable is
     * set back on the item.
     */
    private void tintMenuIcon(MenuItem item, int colorId) {
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            int color = ContextCompat.getColor(getContext(), colorId);
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            item.setIcon(drawable);
        }
    }

    /**
     * Does nothing until createOptionsMenu has stored the items, so presenter callbacks that
     * arrive early are harmless.
     */
    public void updateMenuItems() {
        if (mWatchOnTvItem != null && mVolumeItem != null) {
            mirrorHandler.handleMenuItem(mWatchOnTvItem);
            if (mirrorHandler.isStbActive()) {
                updateWatchOnTvIcon();
            }
            updateMenuVisibility(getPlayer().isPlaying());
        }
    }

    private void updateMenuVisibility(boolean playing) {
        // Example: playing in landscape shows the volume item and keeps every item in the bar;
        // playing in portrait hides volume and moves the items into the overflow; when not
        // playing, volume is hidden.
        boolean landscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setOverflowActions(playing, landscape);
        mVolumeItem.setVisible(playing && landscape);
        // Subtitles are offered only when they are enabled, the stream goes to neither a set-top
        // box nor a TV stick, the subtitle view has subtitles loaded and playback is running.
        mSubsItem.setVisible(subtitlesEnabled && !(mirrorHandler.getStreamType() == StreamDeviceType.STB || mirrorHandler.getStreamType() == StreamDeviceType.TV_STICK) && (getSubtitleView().getPlayerSubtitles() != null) && playing);
        if (!subtitlesFailed) {
            setSubtitlesEnabled(subtitlesVisible);
        }
    }

    private void setOverflowActions(boolean playing, boolean landscape) {
        // Only the playing-in-portrait case moves items into the overflow; every other combination
        // shows them as actions.
        int showAsAction = playing && !landscape ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_ALWAYS;
        for (MenuItem item : listOfOverflowItems) {
            item.setShowAsAction(showAsAction);
        }
    }

    /**
     * The active tint marks the item only while the stream goes to a set-top box.
     */
    private void updateWatchOnTvIcon() {
        if (mirrorHandler.getStreamType() == StreamDeviceType.STB) {
            tintMenuIcon(mWatchOnTvItem, R.color.player_icons_color_active);
        } else {
            tintMenuIcon(mWatchOnTvItem, R.color.player_icons_color);
        }
    }

    /**
     * Returns false for ids it does not handle, so the caller can pass the item on to its default
     * handling.
     */
    public boolean handleMenuItemClick(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                activity.finish();
                break;
            case R.id.menu_subtitles:
                component.getAnalyticsAgent().logSubtitles(mMediaIdentifier.getId(), !subtitlesVisible);
                // For Chromecast, subtitles are switched on the cast device, and the local icon
                // and state change only when the callback reports the subtitles as visible.
                if (mirrorHandler.getStreamType() == StreamDeviceType.CHROMECAST) {
                    mirrorHandler.setCastEnabled(!subtitlesVisible, visible -> {
                        if (visible) {
                            setControlsEnabled(!subtitlesVisible);
                        }
                    });
                } else {
                    setSubtitlesEnabled(!subtitlesVisible);
                }
                break;
            case R.id.menu_watch_on_tv:
                mirrorHandler.toggleStb();
                updateWatchOnTvIcon();
                break;
            case R.id.menu_tvstick:
                mirrorHandler.stopDiscovery();
                break;
            case R.id.menu_volume:
                component.getAnalyticsAgent().logVolume();
                showVolumeControl();
                break;
            // Recording is handled by passing the click to presenter.onHidden.
            case R.id.menu_record:
                presenter.onHidden();
                break;
            default:
                processed = false;
        }
        return processed;
    }

    @Override
    public void setPlayingStatusOfPlayer(boolean isPlaying) {
        controls.setPauseIcon(isPlaying);
        if (playerStatusPublishSubject != null) {
            playerStatusPublishSubject.onNext(isPlaying);
        }
    }

    public io.reactivex.subjects.PublishSubject<Boolean> getPlayerStatusSubject() {
        return playerStatusPublishSubject;
    }

    @Override
    public void showControls() {
        setPlayingStatusOfPlayer(false);
        setLoading(false);
        controls.onPlayerStopped();
        controls.hideControlsForPlayback();
        if (presenter.getPlayer() != null) {
            presenter.getPlayer().stopPlayback();
        }
        blockPlayback = true;
    }

    @Override
    public void setSubtitlesEnabled(boolean fullscreenState) {
        subtitlesEnabled = true;
        setControlsEnabled(fullscreenState);
        binding.subtitleView.setVisibility(fullscreenState ? VISIBLE : GONE);
    }

    @Override
    public void setControlsEnabled(boolean fullscreenState) {
        this.subtitlesVisible = fullscreenState;
        mSubsItem.setIcon(fullscreenState ? R.drawable.player_subt_on : R.drawable.player_subt_off);
    }

    @Override
    public void disableSubtitles() {
        subtitlesEnabled = false;
        subtitlesFailed = true;
        binding.subtitleView.setVisibility(GONE);
    }

    @Override
    public void setLoading(boolean visible) {
        binding.playerProgress.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showVolumeControl() {
        // ADJUST_SAME with FLAG_SHOW_UI opens the system volume panel for the suggested stream
        // without changing the volume; the RuntimeException passed to the log only records a stack
        // trace.
        final int adjustSameAsSystem = AudioManager.ADJUST_SAME;
        final int streamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
        final int flag = AudioManager.FLAG_SHOW_UI;
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            Log.e(TAG, "showVolume: audioManager is null", new RuntimeException());
        } else {
            am.adjustSuggestedStreamVolume(adjustSameAsSystem, streamType, flag);
        }
    }


    /**
     * Calls the same handlers the lifecycle stream uses, in create then resume order.
     */
    public void onStart(Activity activity) {
        handleCreate(activity);
        handleResume(activity);
    }

    /**
     * Runs pause, stop and destroy in that order, so the resume position is saved and receivers
     * are removed before the session ends.
     */
    public void onStop(Activity activity) {
        handlePause(activity);
        handleStop(activity);
        handleDestroy(activity);
    }

    @Override
    public void onPlaybackEnded() {
        statsController.stop();
        presenter.onVisible();
    }

    @Override
    public void onPlaybackStarted() {
        statsController.onPlaybackStarted(mMediaIdentifier);
        setPlayingStatusOfPlayer(true);
        controls.onPlayerStarted();
        showVolumeItem();
        activity.invalidateOptionsMenu();

        component.getAnalyticsAgent().logPlay(
                mMediaIdentifier.getType() == MediaIdentifier.MediaType.CHANNEL ? mMediaIdentifier.getChannelStationId() : mMediaIdentifier.getId(),
                mMediaIdentifier.getType().toString(),
                isMirroring());
    }

    private void showVolumeItem() {
        // Like setControlsEnabled, this needs the menu to have been created.
        mVolumeItem.setVisible(true);
    }

    @Override
    public void handleIntent(Intent intent) {
        blockPlayback = false;
        subtitlesFailed = false;
        presenter.getPlayer().stopPlayback();
        setPlayingStatusOfPlayer(false);
        setLoading(false);
        controls.onPlayerStopped();

        statsController.stop();
        MediaIdentifierResolver.resolve(intent.getExtras(), activity, component.getFlavorConstants())
                .subscribe(mid -> {
                    // Example: a CHANNEL identifier under a ChannelReplayController recreates the
                    // activity; any other case sets up the view in place.
                    mMediaIdentifier = mid;
                    // channel playback in the channel presenter needs a fresh activity
                    if (isChannelPlayback(mid.getType())) {
                        // presenter.setupView is left to the recreated activity.
                        activity.recreate();
                    } else {
                        presenter.setupView();
                    }
                }, er -> playerErrors.showErrorResource(R.string.chromecast_mediaId_error));
    }

    /**
     * Both conditions must hold; a channel under any other presenter is set up in place.
     */
    private boolean isChannelPlayback(MediaIdentifier.MediaType mediaType) {
        return mediaType == MediaIdentifier.MediaType.CHANNEL && getPresenter() instanceof ChannelReplayController;
    }

    @Override
    public void setMediaIdentifier(MediaIdentifier mediaIdentifier) {
        blockPlayback = false;
        subtitlesFailed = false;
        statsController.stop();
        mMediaIdentifier = mediaIdentifier;
    }

    @Override
    public void switchChannel(MediaIdentifier mediaIdentifier) {
        setMediaIdentifier(mediaIdentifier);
        controls.onPlayerStopped();
        setLoading(false);
        setPlayingStatusOfPlayer(false);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // For request 11, an OK result unblocks playback. Otherwise, for a channel a toast
        // explains that the PIN is required and the player stays open, while other media closes
        // the activity.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.unblockPlayback(true);
            } else {
                //close player unless a channel is playing
                if (mMediaIdentifier.getType().equals(MediaIdentifier.MediaType.CHANNEL)) {
                    Toast.makeText(activity, R.string.pin_required, Toast.LENGTH_LONG).show();
                } else {
                    activity.finish();
                }
            }
        }
        // Requests 12 and 13 act only on an OK result: one reloads the stream after a delay, the
        // other toggles set-top box output.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            presenter.reloadDelayed();
        }
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            mirrorHandler.toggleStb();
        }
    }

    @Override
    public void showNoStbAvailable() {
        Toast.makeText(getContext(), getContext().getString(R.string.no_stb_available), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isMirroring() {
        return mirrorHandler.isMirroring();
    }

    /**
     * True while live TV (a channel) is the current media.
     */
    @Override
    public boolean isLive() {
        // Null-safe, so it returns false before the identifier has resolved.
        return mMediaIdentifier != null && mMediaIdentifier.getType() == MediaIdentifier.MediaType.CHANNEL;
    }

    @Override
    public StreamDeviceType getMirrorType() {
        return mirrorHandler.getStreamType();
    }

    @Override
    public QosOverlayView getQoSPlayerControls() {
        return mQoSPlayerControls;
    }

    @Override
    public boolean isPlaybackActive() {
        // Returns the Play Services availability reported by the checker, not the player's state.
        return playServicesChecker.isAvailable();
    }

    public void setWasRecreationCalled(boolean wasRecreationCalled) {
        this.wasRecreationCalled = wasRecreationCalled;
    }

    public void setControlsCondition(int viewID, Condition<Boolean> condition) {
        controls.showCondition(viewID, condition);
    }

    @Override
    public void reloadStream() {
        presenter.refreshPlayer();
    }

    @Override
    public boolean isBlocked() {
        // True when there is no activity or the activity is finishing.
        return activity == null || activity.isFinishing();
    }

    @Override
    public MediaIdentifier getMediaIdentifier() {
        return mMediaIdentifier;
    }

    @Override
    public PlaybackController getMirrorHandler() {
        return mirrorHandler;
    }

    @Override
    public PlayerErrors getPlayerErrors() {
        return playerErrors;
    }

    @Override
    public PlayerStatsTracker getStatsController() {
        return statsController;
    }

    @Override
    public PlayerController getPlayer() {
        // Null until handleResume creates the player; updateMenuItems calls it without a null
        // check.
        return presenter.getPlayer();
    }

    @Override
    public BasePlayerPresenter2 getPresenter() {
        return presenter;
    }

    @Override
    public PlaybackControls2 getControls() {
        return controls;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return binding.surfaceView;
    }

    @Override
    public SubtitleView getSubtitleView() {
        return binding.subtitleView;
    }

    @Override
    public AspectRatioFrameLayout getRatioFrameLayout() {
        return binding.aspectRatioFrame;
    }

    @Override
    public void setPlaybackBlocked(boolean prevent) {
        blockPlayback = prevent;
    }

    @Override
    public void refreshMediaInfo() {
        component.getAnalyticsAgent().logQuality();
    }

    @Override
    public void playStation(MediaIdentifier stationId) {
        switchChannel(stationId);
    }

    @Override
    public void hideControls() {
        controls.hideControlsForPlayback();
    }

    @Override
    public void closePlayer() {
        activity.finish();
    }
}
