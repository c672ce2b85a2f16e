/*
 * A FrameLayout that lays an indeterminate progress spinner over its other children on demand,
 * creating the spinner lazily on the first showProgress call. showProgress and hideProgress toggle
 * the spinner, with an optional alpha fade. Calling hideProgress before any show does nothing.
 */
package app.norvator.tv.norvator.base_for_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds list content and shows an indeterminate progress bar over it while loading.
 */
public class ProgressWidget extends FrameLayout {

    /**
     * Null until the first showProgress; hideProgress returns early while it is null.
     */
    private ProgressBar progressBar;

    public ProgressWidget(Context context) {
        super(context);
    }

    public ProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showProgress(boolean animate) {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            // Added after the existing children, so the FrameLayout draws it on top of them,
            // centred and at its own size.
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Stops a running fade first. A cancelled hide fade does not run its end action, so it
        // cannot set the bar GONE after this show.
        progressBar.animate().cancel();
        // With animate, the bar starts fully transparent and fades in to 1. Without it, the bar
        // appears at once.
        progressBar.setAlpha(animate ? 0f : 1f);
        progressBar.setVisibility(VISIBLE);
        if (animate) {
            progressBar.animate().alpha(1f);
        }
    }

    public void hideProgress(boolean animate) {
        if (progressBar == null) {
            return;
        }
        if (animate) {
            // Visibility becomes GONE only when the fade ends normally; a later showProgress
            // cancels the fade before that.
            progressBar.animate().alpha(0f).withEndAction(() -> progressBar.setVisibility(GONE));
        } else {
            progressBar.setVisibility(GONE);
        }
    }
}
