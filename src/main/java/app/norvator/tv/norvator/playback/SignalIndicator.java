/*
 * Draws a signal-strength meter as a row of bars of rising height, rebuilding the bars on every
 * update and lighting those up to the given level.
 */
package app.norvator.tv.norvator.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.databinding.SignalIndicatorBarBinding;
import app.norvator.tv.norvator.databinding.SignalIndicatorBinding;

import nl.wellaria.gelsennettv.R;

public class SignalIndicator extends FrameLayout {
    /**
     * Heights of the tallest and shortest bar; bars between them are spaced evenly.
     */
    private static final float MAX_HEIGHT = 50;
    private static final float START_HEIGHT = 10;

    private SignalIndicatorBinding binding;

    public SignalIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and the binding stays null.
        if (!isInEditMode()) {
            binding = SignalIndicatorBinding.inflate(LayoutInflater.from(context), this, true);
        }
    }

    /**
     * Fewer than two levels hides the view. Level is the zero-based index of the last lit bar:
     * with maxLevel 5 the step is 40 / 4 = 10, heights run 10, 20, 30, 40, 50, and level 2 lights
     * the first three bars. A negative level lights none.
     */
    public void setSignalLevel(int level, int maxLevel) {
        if (maxLevel < 2) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            binding.barsContainer.removeAllViews();
            float barHeight = (MAX_HEIGHT - START_HEIGHT) / (maxLevel - 1);
            for (int i = 0; i < maxLevel; i++) {
                SignalIndicatorBarBinding bareBarBinding = SignalIndicatorBarBinding.inflate(LayoutInflater.from(getContext()), binding.barsContainer, true);
                // Heights are in pixels, truncated to int.
                bareBarBinding.indicatorView.getLayoutParams().height = (int) (START_HEIGHT + (i * barHeight));
                if (i <= level) {
                    bareBarBinding.indicatorView.setImageResource(R.drawable.signal_bar_on);
                } else {
                    bareBarBinding.indicatorView.setImageResource(R.drawable.signal_bar_off);
                }
            }
        }
    }
}
