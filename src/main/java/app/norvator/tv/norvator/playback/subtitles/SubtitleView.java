/*
 * Displays subtitles in a single TextView pinned to the bottom centre of a frame layout, kept in
 * step with a playback clock supplied from outside. While the view is attached, a ticker polls the
 * clock every 500 ms. It looks up the covering caption in the parser, queues it if it is new, and
 * posts an updater. The updater shows the caption's text and posts a cleaner that blanks it after
 * the caption's duration. The Handler exists only between attach and detach, and detach removes
 * all three runnables.
 */
package app.norvator.tv.norvator.playback.subtitles;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

import nl.wellaria.gelsennettv.R;

public class SubtitleView extends FrameLayout {

    private final static String TAG = SubtitleView.class.getSimpleName();

    /**
     * Must report the playback position in milliseconds, the same scale as the parsed caption
     * times.
     */
    public interface SubtitleTimer {
        long getTime();
    }

    private SubtitleParser mPlayerSubtitles;
    private SubtitleTimer mTimer;

    public final void setTimerCallback(SubtitleTimer timer) {
        mTimer = timer;
    }

    private Handler mHandler;

    private final TextView mTextView;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without attaching so it can be added below with explicit full-size,
        // bottom-centre layout params.
        mTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.subtitle_text, this, false);
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on attach, so runnables run on the thread that attached the view.
        mHandler = new Handler();
        mHandler.post(mTicker);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mUpdater);
        mHandler.removeCallbacks(mTicker);
        mHandler.removeCallbacks(mCleaner);
        mHandler = null;
    }
    /**
     * Reposts itself every 500 ms until detach, and keeps polling even while no timer is set.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mTimer != null) {
                scheduleCaption(mTimer.getTime());
            }
            mHandler.postDelayed(this, 500);
        }
    };

    /**
     * Because captionAt only returns a caption whose start is at or before the time, the delay
     * below is zero or negative and the updater runs on the next loop pass. For example, a caption
     * from 1000 to 3000 seen at 1500 is shown at once. Its cleaner fires 2000 ms later, near 3500.
     */
    private void scheduleCaption(long time) {
        if (mPlayerSubtitles != null) {
            SubtitleParser.Caption next = mPlayerSubtitles.captionAt(time);
            SubtitleParser.Caption last = mLastScheduled;
            if (!mLines.isEmpty()) {
                last = mLines.getLast();
            }
            // avoid looping if already got this caption
            if (next != null && last != next) {
                mLines.add(next);
                mLastScheduled = next;
                if (next != null) {
                    long nextStart = next.startTime - time;
                    long nextEnd = next.endTime - time;
                    mHandler.postDelayed(mUpdater, nextStart);

                }
            }
        }
    }


    private final Runnable mUpdater = this::showNextLine;
    private final Runnable mCleaner = this::clearText;

    /**
     * FIFO between scheduleCaption, which adds, and showNextLine, which polls.
     */
    private final LinkedList<SubtitleParser.Caption> mLines = new LinkedList<>();

    /**
     * Remembers the last queued caption so it is not queued again after the queue drains.
     */
    private SubtitleParser.Caption mLastScheduled;

    private void showNextLine() {
        final SubtitleParser.Caption next = mLines.poll();
        if (next != null) {
            mTextView.setText(next.text);
            // Drops the previous caption's pending clear so it cannot blank the new text early.
            mHandler.removeCallbacks(mCleaner);
            mHandler.postDelayed(mCleaner, next.endTime - next.startTime);
        }
    }

    private void clearText() {
        mTextView.setText("");
    }

    public SubtitleParser getPlayerSubtitles() {
        return mPlayerSubtitles;
    }

    /**
     * Replacing the parser does not clear queued captions or the shown text; the new parser is
     * consulted from the next tick.
     */
    public void setPlayerSubtitles(SubtitleParser playerSubtitles) {
        this.mPlayerSubtitles = playerSubtitles;
    }
}
