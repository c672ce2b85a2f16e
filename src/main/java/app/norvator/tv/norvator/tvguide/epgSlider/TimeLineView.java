/*
 * Shows a scrollable 24-hour ruler with an indicator for the current local time, and publishes the
 * time for the ruler's scroll offset as an Observable of epoch millis. Scroll events, a one-minute
 * timer and the window becoming visible all lead to onScrollChanged, which pushes a timestamp
 * through the shared emitter and moves and tilts the indicator toward the now position. Pixels and
 * seconds convert through secWidthRepresentation. Touching the list sets manualScrolling, which
 * stops the timer from re-centring until the indicator is tapped or the window becomes visible
 * again.
 */
package app.norvator.tv.norvator.tvguide.epgSlider;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.common.ui.CenterItemLayoutManager;
import app.norvator.tv.norvator.databinding.TimeLineBinding;

import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;


import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class TimeLineView extends FrameLayout {
    private static final String TAG = "TimeLineView";

    private static final int TIMESTAMP_THROTTLE_MS = 200;
    private static final int MAX_ANGLE = 90;
    static final long SLOT_DURATION = TimeUnit.MINUTES.toMillis(30);
    /**
     * 48 half-hour slots plus one, so the ruler's 49 items end on the next midnight.
     */
    static final int SLOT_COUNT = (int) (TimeUnit.DAYS.toMillis(1) / SLOT_DURATION) + 1;

    private final float secWidthRepresentation;
    private final int itemWidth;

    private ViewTreeObserver.OnScrollChangedListener listener = () -> onScrollChanged();

    private Emitter<? super Long> timeLineEmitter;

    private io.reactivex.disposables.Disposable timerSubscription;
    private int currentPosition;

    final private Observable<Long> timeLineObservable;

    private int maxDistance;
    private Handler handler = new Handler();
    private volatile boolean manualScrolling;
    private TimeLineBinding binding;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = TimeLineBinding.inflate(LayoutInflater.from(context), this, true);
        binding.setLandTablet(getResources().getBoolean(R.bool.is_land_tablet));
        itemWidth = (int) getResources().getDimension(R.dimen.time_line_item_width);
        // Pixels per second of the day: 48 item widths span 86,400 seconds, so with a 100 px item
        // this is 4800 / 86400, about 0.056 px per second.
        secWidthRepresentation = (float) (SLOT_COUNT - 1) * itemWidth / TimeUnit.DAYS.toSeconds(1);
        updateCurrentPosition();

        // The first subscriber creates the emitter and gets the current timestamp at once;
        // publish().refCount() shares that one emitter with later subscribers, and throttleFirst
        // lets through at most one value per 200 ms window.
        timeLineObservable = Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            timeLineEmitter = emitter;
            timeLineEmitter.onNext(getTimeLineTimeStamp());
        }).publish().refCount().throttleFirst(TIMESTAMP_THROTTLE_MS, TimeUnit.MILLISECONDS)
                .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>)
                        subscription -> {
                            // For a subscriber joining after the emitter exists, the current
                            // timestamp is pushed again so it need not wait for the next scroll,
                            // unless the throttle drops it.
                            if (timeLineEmitter != null) {
                                timeLineEmitter.onNext(getTimeLineTimeStamp());
                            }
                        });

        binding.timeLineList.setAdapter(new TimeLineAdapter());
        binding.timeLineList.setOnTouchListener((view, motionEvent) -> {
            // Returning false leaves the touch to the list's own scrolling; the flag only stops
            // the timer from pulling the list back to now.
            manualScrolling = true;
            return false;
        });

        binding.indicatorView.setOnClickListener(view -> scrollToCurrentPosition());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Log.d(TAG, "subscribe timerSubscription");
        binding.timeLineList.getViewTreeObserver().addOnScrollChangedListener(listener);
        subscribeTimer();
    }

    private void subscribeTimer() {
        // The interval ticks off the UI thread, so both steps are posted to the handler created
        // with the view.
        timerSubscription = Flowable.interval(1, TimeUnit.MINUTES).onBackpressureDrop().doOnError(Throwable::printStackTrace).subscribe(o -> {
            handler.post(this::refreshTimeLine);
            if (!manualScrolling)
                handler.post(this::scrollToCurrentPosition);
        });
    }

    private void refreshTimeLine() {
        updateCurrentPosition();
        onScrollChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "unsubscribe timerSubscription");
        binding.timeLineList.getViewTreeObserver().removeOnScrollChangedListener(listener);
        // Completing and clearing the emitter ends the shared stream and stops onScrollChanged
        // from emitting into it.
        timerSubscription.dispose();

        if (timeLineEmitter != null) {
            timeLineEmitter.onComplete();
            timeLineEmitter = null;
        }
    }

    private void updateCurrentPosition() {
        int seconds = DateTime.now(DateTimeZone.getDefault()).getSecondOfDay();
        // At 12:00 local time, 43,200 seconds at about 0.056 px per second gives 2400 px, the
        // start of item 24 for a 100 px item.
        currentPosition = (int) (seconds * secWidthRepresentation);
    }

    private void onScrollChanged() {
        // maxDistance stays 0 until the first scroll event, when the views are laid out, so the
        // anchor and list sizes are read and the layout manager is built on that pass.
        if (maxDistance == 0) {
            updateMaxDistance();
            setupLayoutManager();
        }

        int scrollX = binding.timeLineList.computeHorizontalScrollOffset();
        if (timeLineEmitter != null) {
            timeLineEmitter.onNext(offsetToTimeStamp(scrollX));
        }
        int distance = currentPosition - scrollX;
        // The translation is the gap between the now position and the scroll offset, clamped to
        // plus or minus maxDistance so the indicator stays in view.
        if (distance < -maxDistance) {
            distance = -maxDistance;
        } else if (distance > maxDistance) {
            distance = maxDistance;
        }

        if (distance != binding.indicatorView.getTranslationX()) {
            binding.indicatorView.setTranslationX(distance);

            // tilt the indicator as it gets close to the edge
            int angleDistance = maxDistance - Math.abs(distance);
            if (angleDistance <= MAX_ANGLE) {
                // Within 90 px of the clamp the tilt grows one degree per pixel: with maxDistance
                // 300 and distance 250, angleDistance is 50 and the rotation is -40; at the clamp
                // it reaches 90.
                int angle = MAX_ANGLE - angleDistance;
                binding.indicatorView.setRotation(distance > 0 ? -angle : angle);
            } else {
                binding.indicatorView.setRotation(0);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        switch (visibility) {
            case VISIBLE:
                // Restarts only when no live timer exists, first refreshing the position and then
                // scrolling back to now, which also clears manualScrolling.
                if (timerSubscription == null || timerSubscription.isDisposed()) {
                    refreshTimeLine();
                    subscribeTimer();
                    scrollToCurrentPosition();
                }
                break;
            case INVISIBLE:
            case GONE:
                if (timerSubscription != null && !timerSubscription.isDisposed())
                    timerSubscription.dispose();
                break;
        }
    }

    private void updateMaxDistance() {
        maxDistance = (int) binding.anchorView.getX() - (binding.indicatorView.getHeight() / 2);
    }

    private void setupLayoutManager() {
        int offset = (binding.timeLineList.getWidth() / 2) - itemWidth / 2;
        CenterItemLayoutManager layoutManager = new CenterItemLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, offset);
        binding.timeLineList.setLayoutManager(layoutManager);
        // The offset centres an item; the jump goes to the item holding now, shifted by the
        // remainder: 2450 px with 100 px items gives item 24 and offset -50.
        layoutManager.scrollToPositionWithOffset(currentPosition / itemWidth, -(currentPosition % itemWidth));
    }

    private void scrollToCurrentPosition() {
        manualScrolling = false;
        binding.timeLineList.smoothScrollBy(currentPosition - binding.timeLineList.computeHorizontalScrollOffset(), 0);
        binding.indicatorView.setTranslationX(0);
        binding.indicatorView.setRotation(0);
    }

    private long getTimeLineTimeStamp() {
        return offsetToTimeStamp(binding.timeLineList.computeHorizontalScrollOffset());
    }

    private long offsetToTimeStamp(float scrollX) {
        // Midnight of the current local date, taken as a UTC wall time, in epoch millis.
        long todayStart = new LocalDate(DateTimeZone.getDefault()).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        // Pixels back to whole seconds of the day, added as millis to the day's start.
        long time = ((long) (scrollX / secWidthRepresentation)) * 1000L + todayStart;
        // The sum is a local wall time read as UTC; subtracting the zone offset gives the real
        // instant, so in UTC+1, 12:00 on the ruler becomes 11:00 UTC.
        return time - DateTimeZone.getDefault().getOffset(time);
    }

    public Observable<Long> getTimeLineObservable() {
        return timeLineObservable;
    }

}
