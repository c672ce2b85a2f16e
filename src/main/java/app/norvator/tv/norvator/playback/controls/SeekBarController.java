/*
 * Owns the player seek bar: it inflates it once, keeps progress and duration in observable longs
 * bound to the layout, and polls the player every second. What those values mean depends on the
 * mode set by `attach`: 0 is live, where progress is the wall clock, 1 is restart, where duration
 * grows from the restart start time, and 2 is on-demand, where both come from the player. Each
 * poll can fire the blackout, program-end and stream-almost-end callbacks. User drags pause
 * polling updates, then turn into relative seeks, which trick-play and fast-forward limits can
 * block.
 */
package app.norvator.tv.norvator.playback.controls;

import android.databinding.ObservableLong;
import android.support.v4.util.Pair;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.databinding.PlayerSeekBarBinding;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.playback.cast.PlayerController;

import io.reactivex.Flowable;


import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

import nl.wellaria.qualityofservice.QosReporter;
import nl.wellaria.qualityofservice.object.StreamSnapshot;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class SeekBarController {

    /**
     * The seek bar always spans 0 to 1000, and positions are scaled to that range.
     */
    private static final int PROGRESS_BAR_MAX = 1000;

    private final ObservableLong progress = new ObservableLong(0);
    private final ObservableLong duration = new ObservableLong(0);
    private PlayerSeekBarBinding binding;
    private boolean updateSeekBar = true;
    private LifecycleObservableActivity activity;
    private io.reactivex.disposables.Disposable timerSubscription;
    private PlayerController player;
    private Runnable programEndCallback;
    private long programEndTime;
    private long restartStartTime;
    private List<? extends Pair<Long, Long>> blackoutList;
    private ValueListener<Long> onBlackout;
    private ValueListener<Long> streamAlmostEndCallback;
    /**
     * -1 means "not yet computed"; the first restart-mode poll fills it in, and
     * `resetRestartDuration` clears it again.
     */
    private long restartStreamDuration = -1; // restart stream duration = program end - restart offset + stream overlap
    private long streamOverlap;
    private boolean fastForwardDisabled;
    private boolean trickPlayDisabled;

    private ValueListener<Long> restartTimeStampListener;

    /**
     * Furthest point the user may reach while fast-forward is disabled; it is also drawn as the
     * secondary progress.
     */
    private Long stopmarker=0L;

    private QosReporter qoSManager;

    SeekBarController(LifecycleObservableActivity activity, QosReporter qoSManager) {
        this.activity = activity;
        this.qoSManager = qoSManager;
    }

    public void attach(int type, ViewGroup container) {
        // The layout is inflated only on the first call; later calls just switch the mode and
        // re-enable the bar, which is disabled in live mode 0.
        if (binding == null) {
            binding = PlayerSeekBarBinding.inflate(activity.getLayoutInflater(), container, true);
            binding.setDuration(duration);
            binding.setProgress(progress);
        }
        binding.seekBar.setEnabled(type != 0);
        binding.seekBar.setMax(PROGRESS_BAR_MAX);
        binding.seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        binding.setMode(type);
    }

    public static void formatRemainingTime(final TextView remainingTimeText, final long remainingTime) {
        final String formattedTime;
        // For example, 65000 ms formats as "00:01:05". The leading "00:" is then dropped, giving
        // "-01:05", while 3725000 ms stays "-01:02:05". Anything of one second or less shows
        // "00:00".
        formattedTime = new LocalDateTime(remainingTime, DateTimeZone.UTC).toString("HH:mm:ss");
        String minuteFormattedTime;
        if (formattedTime.substring(0, 2).contains("00")) {
            minuteFormattedTime = formattedTime.replaceFirst("00:", "");
        } else {
            minuteFormattedTime = formattedTime;
        }
        remainingTimeText.setText(remainingTime > TimeUnit.SECONDS.toMillis(1) ? "-" + minuteFormattedTime : "00:00");
    }

    public static void setSeekProgress(SeekBar seekBar, long position, long duration) {
        seekBar.setProgress(toSeekProgress(position, duration));
    }

    void start(PlayerController player) {
        // The player reference is replaced on every call, but a new timer is created only when
        // none is running. After `cancelTimer`, a call to `start` resumes polling.
        this.player = player;

        // poll the player position once per second on the main thread, bound to the activity lifecycle
        if (timerSubscription == null) {
            timerSubscription = Flowable
                    .interval(1, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .doOnError(Throwable::printStackTrace)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .toObservable()
                    .compose(ActivityFunction.of(activity))
                    .subscribe(t -> updateProgress(this.player.getPosition(), this.player.getDuration()));
        }
    }

    private void updateProgress(long position, long duration) {

        // Skipped while the user is dragging the thumb, so a poll does not move it from under
        // their finger; also skipped before `attach`.
        if (!updateSeekBar || binding == null) {
            return;
        }

        int mode = binding.getMode();
        // Only in mode 2, on-demand, are the player's position and duration shown directly; modes
        // 0 and 1 compute their own values below.
        if (mode != 0 && mode != 1) {
            this.progress.set(position);
            this.duration.set(duration);
        }

        final long durationMs;
        final long positionMs;

        switch (mode) {
            case 0:
                binding.seekBar.setSecondaryProgress(0);
                // In live mode, progress is the current wall-clock time. Blackouts and the program
                // end are checked against that clock, not against the stream position.
                positionMs = System.currentTimeMillis();

                progress.set(positionMs);

                checkBlackout(positionMs);
                checkProgramEnd(programEndTime, positionMs);
                break;
            case 1:
                // For example, with a restart start time T, a current time of T+600000 and a
                // position of 200000: duration is 600000, and the timestamp is
                // T+600000-(600000-200000) = T+200000, the wall-clock time now playing.
                durationMs = System.currentTimeMillis() - restartStartTime;
                positionMs = position;

                this.duration.set(durationMs);
                progress.set(position);

                // Computed once per restart: program end minus the binding's restart offset, plus
                // the stream overlap.
                if (restartStreamDuration == -1) {
                    restartStreamDuration = programEndTime - binding.getRestartOffset() + streamOverlap;
                }

                checkStreamAlmostEnd(restartStreamDuration, positionMs);

                final long timeStamp = System.currentTimeMillis() - (durationMs - position);
                // The listener is told the timestamp only once playback has a positive position.
                // Blackouts are still checked against the timestamp in every case.
                if (restartTimeStampListener != null && position > 0) {
                    restartTimeStampListener.give(timeStamp);
                }
                checkBlackout(timeStamp);

                break;
            case 2:
                checkStreamAlmostEnd(duration, position);
                break;
        }
    }

    private void checkStreamAlmostEnd(long duration, long position) {
        if (streamAlmostEndCallback != null && duration > 0 && position > 0) {
            // Reports the remaining time in whole seconds, for example duration 600000 and
            // position 540000 give 60.
            streamAlmostEndCallback.give(TimeUnit.MILLISECONDS.toSeconds(duration - position));
        }
    }

    private void checkProgramEnd(long programEndTime, long currentTime) {
        // Fires once, when the current time reaches the end time, then clears itself so later
        // polls do not repeat it.
        if (programEndCallback != null && programEndTime > 0 && currentTime >= programEndTime) {
            programEndCallback.run();
            programEndCallback = null;
        }
    }

    void setRestartTimeStampListener(ValueListener<Long> restartTimeStampListener) {
        this.restartTimeStampListener = restartTimeStampListener;
    }
    
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // While dragging, only the remaining-time label follows the thumb; no seek happens
                // until the touch ends.
                final long progressMs = toMillis(progress, binding.getDuration().get());
                final long remainingTime = binding.getDuration().get() - progressMs;
                formatRemainingTime(binding.remainingTimeText, remainingTime);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            updateSeekBar = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            updateSeekBar = true;
            if (activity == null || activity.isFinishing() || player == null) {
                return;
            }
            final long progressMs = toMillis(seekBar.getProgress(), binding.getDuration().get());
            // Converts the thumb to a target in milliseconds, then passes the offset from the
            // current progress, because `seek` takes a relative amount.
            seek(progressMs -progress.get());
        }
    };

    public void setDuration(long duration) {
        this.duration.set(duration);
        // Also runs one update with position 0; in on-demand mode this resets the displayed
        // progress to 0.
        updateProgress(0, duration);
    }

    public void setProgress(long progress) {
        updateProgress(progress, duration.get());
        // Each explicit position also becomes the stop marker, drawn as the secondary progress.
        setStopMarker(progress);
    }

    private void setStopMarker(long stopMarker){
        this.stopmarker = stopMarker;
        binding.seekBar.setSecondaryProgress(toSeekProgress(stopMarker, duration.get()));
    }

    void setProgramEnd(long progress, long end) {
        // The first argument is the program start shown in the layout, despite its name; the
        // second is the end time that `checkProgramEnd` compares against.
        binding.setPosition(progress);
        this.programEndTime = end;
    }

    void reset() {
        this.fastForwardDisabled = false;
        this.trickPlayDisabled = false;
        // Progress and duration are set to the negated default-time-zone offset at epoch 0, not to
        // 0. Blackouts are dropped, the trick-play and fast-forward limits are cleared, and
        // polling stops.
        long offset = -DateTimeZone.getDefault().getOffset(0);
        this.progress.set(offset);
        this.duration.set(offset);
        this.blackoutList = null;
        this.onBlackout = null;
        this.binding.invalidateAll();
        cancelTimer();
    }

    void release() {
        if (binding != null) {
            binding.seekBar.setOnSeekBarChangeListener(null);
        }
        // After release, the listener field is null, so a later `attach` installs no listener.
        seekBarChangeListener = null;
        cancelTimer();
    }

    void setProgramEndCallback(Runnable programEndCallback) {
        this.programEndCallback = programEndCallback;
    }

    void setBlackouts(List<? extends Pair<Long, Long>> blackoutList, ValueListener<Long> onBlackout) {
        this.blackoutList = blackoutList;
        this.onBlackout = onBlackout;
    }

    private void checkBlackout(long positionMs) {
        // `player` is dereferenced here, so blackouts take effect only after `start` has given the
        // controller a player, and only while it is playing.
        if (blackoutList == null || onBlackout == null || !player.isPlaying()) {
            return;
        }

        for (Pair<Long, Long> segment : blackoutList) {
            // Segments are half-open [first, second). For example, (1000, 5000) at position 3000
            // reports 5000, the segment's end. Only the first matching segment is reported.
            if (segment.first <= positionMs && segment.second > positionMs) {
                onBlackout.give(segment.second); // jump to the end of the segment!
                return;
            }
        }
    }

    void setFastForwardDisabled(boolean disabled) {
        fastForwardDisabled = disabled;
    }

    void setTrickPlayDisabled(boolean trickPlayDisabled) {
        this.trickPlayDisabled = trickPlayDisabled;
    }

    private static int toSeekProgress(long position, long duration) {
        // For example, position 30000 of 120000 gives 250; a duration of zero or less gives 0
        // instead of dividing.
        return (duration <= 0) ? 0 : (int) ((position * PROGRESS_BAR_MAX) / duration);
    }

    static long toMillis(int seekProgress, long duration) {
        // The inverse scaling, with the product done in long arithmetic: for example, 250 of
        // 120000 gives 30000.
        return (seekProgress * duration) / PROGRESS_BAR_MAX;
    }

    void setStreamAlmostEndCallback(ValueListener<Long> callback) {
        this.streamAlmostEndCallback = callback;
    }

    void resetRestartDuration() {
        this.restartStreamDuration = -1;
    }

    void setStreamOverlap(long streamOverlap) {
        this.streamOverlap = streamOverlap;
    }

    void cancelTimer() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    void setRestartStartTime(long restartStartTime) {
        this.restartStartTime = restartStartTime;
    }

    void seek(long duration) {

        // With trick play disabled, every seek shows a message instead of moving.
        if (trickPlayDisabled) {
            DialogFactory.showMessageDialog(activity, true, R.string.player_trick_play_disabled_Title, activity.getString(R.string.player_trick_play_disabled_message), null);
            return;
        }

        long newPos = this.progress.get()+duration;

        if (fastForwardDisabled) {
            // The stop marker only moves forward, to the current progress, and a seek past it is
            // refused with a message.
            this.stopmarker = this.stopmarker>progress.get()?this.stopmarker:this.progress.get();
            if (this.stopmarker < newPos) {
                DialogFactory.showMessageDialog(activity, true, R.string.player_fast_forward_disabled_Title, activity.getString(R.string.player_fast_forward_disabled_message), null);
                return;
            } else {
                binding.seekBar.setSecondaryProgress(toSeekProgress(stopmarker, this.duration.get()));
            }
        }

        // The target is capped at the duration but has no lower bound, so a large backward offset
        // can produce a negative position.
        newPos = newPos > this.duration.get() ? this.duration.get() : newPos;
        if (player != null) {
            player.seekTo(newPos);
        }
        // The QoS reporter, when present, is told the player is seeking once the seek is issued.
        if (qoSManager != null) {
            qoSManager.setPlayerState(StreamSnapshot.PlayerState.SEEKING, true);
        }
    }

}
