/*
 * Provides an image view that sizes itself to a fixed aspect ratio, read from XML attributes or
 * set at runtime. One side is taken as given (dominantMeasurement 0 means width, 1 means height).
 * The other side is derived as width / aspectRatio or as height × aspectRatio. Both setters
 * request a new layout so that the change takes effect.
 */
package tv.norvator.norvator_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import nl.wellaria.gelsennettv.R;

public class AspectRatioImageView extends AppCompatImageView
{
    private static final int DEFAULT_DOMINANT_MEASUREMENT = 0;
    private static final float DEFAULT_ASPECT_RATIO       = 1f;

    private float aspectRatio;
    private int dominantMeasurement;

    public AspectRatioImageView(Context context)
    {
        super(context);
        readAttributes(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        this.aspectRatio          = typedArray.getFloat(R.styleable.AspectRatioImageView_aspectRatio, DEFAULT_ASPECT_RATIO);
        // The defaults are width-dominant with a ratio of 1, which gives a square.
        this.dominantMeasurement  = typedArray.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, DEFAULT_DOMINANT_MEASUREMENT);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Runs first so that getMeasuredWidth and getMeasuredHeight hold the parent-constrained
        // size, used when the layout size is not explicit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width, height;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        switch (dominantMeasurement)
        {
            // A non-negative layout width is an explicit pixel size. MATCH_PARENT and WRAP_CONTENT
            // are negative and fall back to the measured width. For example, width 300 with ratio
            // 1.5 gives height 200.
            case 0:
            {
                // Width is dominant, height will be adjusted according to the aspect ratio
                if (layoutParams.width >= 0)
                {
                    width = layoutParams.width;
                }
                else
                {
                    width = getMeasuredWidth();
                }
                height = (int) (width / aspectRatio);
            }
            break;
            // Height-dominant: for example, height 200 with ratio 1.5 gives width 300.
            case 1:
            {
                // Height is dominant, width will be adjusted according to the aspect ratio
                if (layoutParams.height >= 0)
                {
                    height = layoutParams.height;
                }
                else
                {
                    height = getMeasuredHeight();
                }
                width = (int) (height * aspectRatio);
            }
            break;
            default:
            {
                // Any other value fails at measure time, not when it is set.
                throw new IllegalStateException("Unknown measurement with ID " + dominantMeasurement);
            }
        }

        setMeasuredDimension(width, height);
    }

    public void setAspectRatio(float ratio)
    {
        this.aspectRatio = ratio;
        requestLayout();
    }

    public void setDominantMeasurement(int measurement)
    {
        this.dominantMeasurement = measurement;
        requestLayout();
    }
}
