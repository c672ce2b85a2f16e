/*
 * Draws a circular progress indicator with a centred text label, inflated through a data-binding
 * class. animateProgress runs two animators side by side: one moves the progress bar and one
 * counts the label through the same values. Their duration grows with the size of the change
 * relative to max. setProgress animates from the last target, kept in prevProgress, and unit
 * chooses how the label is formatted. Max, colour and the longest animation duration come from XML
 * attributes or setters.
 */
package tv.norvator.norvator_components;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import tv.norvator.norvator_components.bindings.CircleProgressBarBinding;

import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class CircleProgressBar extends FrameLayout
{
    private CircleProgressBarBinding binding;

    private int prevProgress = 0;
    private int max;
    private int unit;

    private final int DEFAULT_MAX = 100;
    private final int DEFAULT_ANIM_DURATION = 5000;
    private final int MIN_ANIM_DURATION = 300;
    private int maxDuration;

    private ObjectAnimator progressBarAnimator;
    private ValueAnimator labelAnimator;

    public CircleProgressBar(Context context)
    {
        super(context);
        max = DEFAULT_MAX;
        maxDuration = DEFAULT_ANIM_DURATION;
        // In the layout editor preview nothing is inflated, so binding stays null there.
        if (!isInEditMode()) {
            inflateLayout(context);
            binding.setMax(max);
        }
    }

    public CircleProgressBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        if (!isInEditMode()){
            inflateLayout(context);
            applyAttributes(context, attributeSet);
        }
    }

    public CircleProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode()){
            inflateLayout(context);
            applyAttributes(context, attributeSet);
        }
    }

    private void inflateLayout(Context context)
    {
        binding = CircleProgressBarBinding.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                                this, true);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CircleProgressBar, 0, 0);
        // The progress drawable must be a GradientDrawable for the cast on the next line to work.
        int color = typedArray.getColor(R.styleable.CircleProgressBar_color, Color.BLACK);
        ((GradientDrawable) binding.progressBar.getProgressDrawable()).setColor(color);

        max = typedArray.getInt(R.styleable.CircleProgressBar_max, DEFAULT_MAX);
        binding.setMax(max);

        maxDuration = typedArray.getInt(R.styleable.CircleProgressBar_maxAnimDuration, DEFAULT_ANIM_DURATION);
        typedArray.recycle();
    }

    public void animateProgress(int oldVal, int newVal)
    {
        // Cancels any running animations so that a new target does not compete with an unfinished
        // one.
        if (progressBarAnimator != null) progressBarAnimator.cancel();
        if (labelAnimator != null) labelAnimator.cancel();

        // Zero is applied at once without animation and resets the stored previous value.
        if (newVal == 0)
        {
            binding.text.setText("0");
            binding.progressBar.setProgress(0);
            prevProgress = 0;
            return;
        }

        if (newVal > max) newVal = max;

        // Scales maxDuration by the share of the range covered. With max 100 and maxDuration 5000,
        // going from 20 to 50 takes 1500 ms. Going from 20 to 22 gives 100 ms, which the next line
        // raises to the 300 ms minimum.
        int animDuration = (int) ((Math.abs(newVal - oldVal) / (float) max) * maxDuration);
        animDuration = animDuration < MIN_ANIM_DURATION ? MIN_ANIM_DURATION : animDuration;

        progressBarAnimator = ObjectAnimator.ofInt(binding.progressBar, "progress", oldVal, newVal);
        progressBarAnimator.setDuration(animDuration);
        progressBarAnimator.setInterpolator(new DecelerateInterpolator());
        progressBarAnimator.start();

        labelAnimator = ValueAnimator.ofInt(oldVal, newVal);
        labelAnimator.setDuration(animDuration);
        // Unit 1 formats values as durations; any other unit formats them as sizes.
        if (unit == 1)
            labelAnimator.addUpdateListener(animation -> updateTimeLabel(animation));
        else
            labelAnimator.addUpdateListener(animation -> updateLabel(animation));
        labelAnimator.start();

        // Stores the target, not the value on screen, so an interrupted animation restarts from
        // the old target on the next setProgress.
        prevProgress = newVal;
    }

    private void updateLabel(ValueAnimator animation)
    {
        Integer value = (Integer) animation.getAnimatedValue();

        String formatted = Formatter.formatSize(getContext(), (long) value.intValue());
        binding.text.setText(formatted);
    }

    private void updateTimeLabel(ValueAnimator animation)
    {
        Integer value = (Integer) animation.getAnimatedValue();

        binding.text.setText(Formatter.formatDuration(getContext(), value));
        // The value is treated as minutes: 600 gives 10 hours and 18sp text, and 6000 gives 100
        // hours and 16sp, so longer durations get smaller text.
        long hours = TimeUnit.MINUTES.toHours((long) (value));
        if (hours > 99)
            binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        else if (hours > 9)
            binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    public void setProgress(int progress)
    {
        animateProgress(prevProgress, progress);
    }

    /**
     * Affects only later animations; the current progress is not re-clamped.
     */
    public void setMax(int _max)
    {
        max = _max;
        binding.setMax(max);
    }

    public void setUnit(int _unit)
    {
        unit = _unit;
    }

    public void setMaxAnimationDuration(int duration)
    {
        maxDuration = duration;
    }
}
