/*
 * Drives the player controls for live and restart channel playback, on top of the shared
 * `PlaybackControlsView` base. The channel strip is built lazily from the first list it is given,
 * and a click or a horizontal swipe goes through `switchChannel`: it sets a new media identifier,
 * highlights the row, resets the seek bar and asks the presenter to release the player. The
 * restart flag picks the seek bar mode (1 restart, 0 live) and the label, and it is re-applied
 * whenever playback state changes. `setPresenter` must run before any path that calls
 * `getPresenter`, because click handlers and several overrides cast the base presenter to
 * `PlayerPresenter`.
 */
package app.norvator.tv.norvator.playback.controls;

import android.support.v4.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.Condition;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.playback.MediaIdentifier;
import app.norvator.tv.norvator.playback.PlayerView;
import app.norvator.tv.norvator.playback.presenter.BasePlayerPresenter2;
import app.norvator.tv.norvator.playback.presenter.PlayerPresenter;
import app.norvator.tv.norvator.stats.PlayerStatsTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class ChannelOverlay extends PlaybackControlsView implements PlaybackControls {

    /**
     * Delay before the controls animate after playback starts; the value returned by
     * `getUiAnimationDelay`.
     */
    private static final long DELAY_ANIMATION_AFTER_START = TimeUnit.SECONDS.toMillis(3);

    private ChannelAdapter channelsAdapter;
    private List<Channel> channelList;
    private boolean isRestart;

    public ChannelOverlay(LifecycleObservableActivity activity, PlayerView player, PlayerStatsTracker statsTracker, boolean isRestart) {
        super(activity, player, statsTracker);
        this.isRestart = isRestart;
        initRestartState();
    }

    private void initRestartState() {
        // 1 = restart mode before the player is active, 0 = live mode
        int playerType = isRestart && !player.isMirroring() ? 1 : 0;
        // When the player is mirroring, live mode is forced even while the restart flag is set.
        // The seek bar is re-attached each time, so its mode and its enabled state follow this
        // value.
        controlsState.setType(playerType);
        setTypeString(isRestart);
        seekBarController.attach(playerType, binding.progressContainer);
    }

    @Override
    public PlaybackControls2 setProgram(Program program) {
        // Shows the next program's start time and title as the secondary title line, using the
        // program time format.
        controlsState.setSecondTitle(getContext().getString(R.string.next_program, UProgram.TIME_FORMAT.format(new Date(program.getStartTime())), program.getTitle()));
        return this;
    }

    @Override
    public void showCondition(int type, Condition<Boolean> condition) {
        super.showCondition(type, condition);
        // Type 1 disables the channel strip and stops play-when-ready; every other type turns both
        // back on.
        boolean enabled = type != 1;
        controlsState.setChannelListEnabled(enabled);
        getPresenter().setPlayWhenReady(enabled);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Scrolls once loading ends, so the playing channel is in view after the player comes up.
        smoothScrollToSelectedChannel();
    }

    @Override
    protected long getUiAnimationDelay() {
        return DELAY_ANIMATION_AFTER_START;
    }

    private PlayerPresenter getPresenter() {
        // Throws `ClassCastException` if the presenter set through `setPresenter` is not a
        // `PlayerPresenter`.
        return (PlayerPresenter)presenter;
    }

    @Override
    public void setPresenter(BasePlayerPresenter2 presenter) {
        super.setPresenter(presenter);
        // Restart asks the presenter for a new player and Live asks it to return to live. The seek
        // bar reports restart timestamps to the presenter's playback time listener.
        controlsState.setOnRestartClick(() -> getPresenter().needsNewPlayer());
        controlsState.setOnLiveClick(() -> getPresenter().returnToLive());
        seekBarController.setRestartTimeStampListener(getPresenter().playbackTimeListener);
    }

    @Override
    public PlaybackControls schedule(long start, long end, Runnable run) {

        // The callback fires only when both bounds are positive. Otherwise any pending callback is
        // cleared, but the last program end time stays stored.
        if (start > 0 && end > 0) {
            seekBarController.setProgramEnd(start, end);
            seekBarController.setProgramEndCallback(run);
        } else {
            seekBarController.setProgramEndCallback(null);
        }
        return this;
    }

    @Override
    public void setTitle2(String channelId) {

        // Needs `setChannelList` to have run first, because that is where `channelsAdapter` is
        // created.
        channelsAdapter.selectChannel(channelId);
        smoothScrollToSelectedChannel();
    }

    @Override
    public void setChannelList(List<Channel> list) {

        // The first call makes a private copy of the list that the adapter shares. Later calls
        // refill that same copy in place and notify, so the adapter never has to be replaced.
        if (binding.channelList.getAdapter() == null) {
            channelList = new ArrayList<>(list.size());
            channelList.addAll(list);
            channelsAdapter = new ChannelAdapter(activity, channelList, onChannelChangeListener);
            binding.channelList.setAdapter(channelsAdapter);
            // The initial highlight comes from the channel the player currently holds. The jump to
            // it has no animation, so the strip opens already positioned.
            channelsAdapter.selectChannel(player.getMediaIdentifier().getId());
            scrollToSelectedChannel();
        } else {
            channelList.clear();
            channelList.addAll(list);
            binding.channelList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasChannelList() {
        // True once `setChannelList` has run at least once.
        return channelList != null;
    }

    /**
     * Handles row clicks: it logs a zap with the station id as a string, switches to the channel
     * and scrolls to it.
     */
    private ChannelAdapter.ChannelSelectListener onChannelChangeListener = (channelId, channelStationId) -> {
        ExApplication.getDataManager().getAnalyticsAgent().logZap("" + channelStationId);
        switchChannel(channelId, channelStationId);
        smoothScrollToSelectedChannel();
    };

    private void scrollToSelectedChannel() {
        for (Channel c : channelList) {
            if (c.getId().equals(player.getMediaIdentifier().getId())) {
                // Stops at the first channel whose id matches; if none matches, nothing scrolls.
                binding.channelList.getLayoutManager().scrollToPosition(channelList.indexOf(c));
                binding.channelList.getAdapter().notifyDataSetChanged();
                break;
            }
        }
    }

    private void smoothScrollToSelectedChannel() {
        // Null-guarded, so it does nothing before the first channel list arrives; `hideLoading`
        // can run before the list is set.
        if (channelList != null) {
            for (Channel c : channelList) {
                if (c.getId().equals(player.getMediaIdentifier().getId())) {
                    binding.channelList.smoothScrollToPosition(channelList.indexOf(c));
                }
            }
        }
    }

    private void switchChannel(String channelId, long channelStationId) {
        // The new identifier carries stats type "s", the same value `setRestart(false)` applies.
        player.setMediaIdentifier(new MediaIdentifier(channelId, channelStationId, "s"));
        channelsAdapter.selectChannel(channelId);
        // Resetting also cancels the seek bar's polling timer, so updates stop until the timer is
        // started again.
        seekBarController.reset();
        getPresenter().releasePlayer();
    }

    @Override
    protected void setupTouchListeners() {
        // route touches on the overlay to the channel gesture detector
        setOnTouchListener((v, event) -> channelGestureDetector.onTouchEvent(event));
        // The same detector serves the overlay and its container, so a gesture works wherever it
        // begins.
        binding.overlayContainer.setOnTouchListener((v, event) -> channelGestureDetector.onTouchEvent(event));
    }

    private final GestureDetector channelGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture at ACTION_DOWN; otherwise the touch listener would
            // get no later events and taps and flings would not be seen.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Pins the controls before toggling them, so a tap keeps them on screen.
            controlsPinned = true;
            toggleControls(false, true);

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean consumed = false;
            try {
                float diffY = e1.getY() - e2.getY();
                // Drags that move more than 300 px vertically are not treated as zaps.
                if (Math.abs(diffY) > 300) {
                    return false;
                }

                float diffX = e1.getX() - e2.getX();
                // A leftward swipe, for example from x=400 to x=300 (diffX 100), zaps with +1; a
                // rightward one zaps with -1. Both need more than 50 px of travel and a speed
                // above 10. Any exception is printed and the fling is reported as not consumed.
                if (diffX > 50 && Math.abs(velocityX) > 10) {
                    zap(1);
                    consumed = true;
                } else if (diffX < -50 && Math.abs(velocityX) > 10) {
                    zap(-1);
                    consumed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return consumed;
        }
    });

    @Override
    public void setPlaybackSegments(List<? extends Pair<Long, Long>> list, ValueListener<Long> onBlackout) {
        seekBarController.setBlackouts(list, onBlackout);
    }

    @Override
    public boolean isRestartMode() {
        return isRestart;
    }

    @Override
    public void onPlaybackStateChanged() {
        super.onPlaybackStateChanged();
        // Re-applies the restart mode, since mirroring may have changed, and sets the seek bar
        // duration to the current program's end time when there is a program.
        initRestartState();
        updateProgramEnd();
    }

    private void updateProgramEnd() {
        if (getPresenter().getCurrentProgram() != null){
            seekBarController.setDuration(getPresenter().getCurrentProgram().getEndTime());
        }
    }

    @Override
    public void setRestartEnabled(boolean enabled) {
        controlsState.setRestartEnabled(enabled);
    }

    @Override
    public boolean canShowControls() {
        // The controls can be shown only while restart is enabled.
        return controlsState.isRestartEnabled();
    }

    @Override
    public void setRestart(boolean restart) {
        // Stops the stats controller first, then switches the label, the record action, the media
        // type and the stats type ("q" for restart, "s" for live), and re-attaches the seek bar in
        // the new mode.
        if (player.getStatsController() != null) {
            player.getStatsController().stop();
        }
        isRestart = restart;
        setTypeString(isRestart);
        setShouldRecordIconBeShown(player.getPresenter().isAdPlaying());
        player.getMediaIdentifier().setType(restart ? MediaIdentifier.MediaType.RESTART : MediaIdentifier.MediaType.CHANNEL);
        player.getMediaIdentifier().setStatsType(restart ? "q" : "s");
        initRestartState();
    }

    private void setTypeString(boolean restart) {
        String type = restart ? activity.getString(R.string.restart_label) : activity.getString(R.string.live);
        controlsState.setTypeString(type);
    }

    // zap channel
    private void zap(int direction) {
        // Swipe zapping is ignored while in restart mode. A null channel from the presenter means
        // there is nothing to move to in that direction.
        if (isRestartMode()) {
            return;
        }
        Channel next = getPresenter().getZappedChannel(direction);
        if (next != null) {
            ExApplication.getDataManager().getAnalyticsAgent().logSwipeZap("" + next.getLangStationId());
            switchChannel(next.getId(), next.getLangStationId());
            smoothScrollToSelectedChannel();
        }
    }

    @Override
    public void setRecordingItem(boolean isRecorded) {
        controlsState.setRecorded(isRecorded);
    }

    @Override
    public void setShouldRecordIconBeShown(boolean shouldShow) {
        // When shown, the record click runs `PresenterRunnable`, which calls the presenter's
        // `onHidden`; otherwise the click action is cleared.
        Runnable run = shouldShow ? PresenterRunnable.of(getPresenter()) : null;
        controlsState.setOnRecordClick(run);
    }

    @Override
    public void setRestartStartTime(long startTime) {
        seekBarController.setRestartStartTime(startTime);
    }
}
