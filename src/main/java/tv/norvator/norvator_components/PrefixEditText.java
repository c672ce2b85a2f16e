/*
 * Draws a fixed prefix in front of the edited text. On the first measure, the prefix's pixel width
 * is added to the left padding so typed text starts after it. Each draw paints the prefix at the
 * old left padding, on the first line's baseline.
 */
package tv.norvator.norvator_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import nl.wellaria.gelsennettv.R;

public class PrefixEditText extends AppCompatEditText {
    private String prefix;
    /**
     * -1 means the padding has not been adjusted yet; after that, it holds the x where the prefix
     * is drawn.
     */
    float basePadding = -1;

    public PrefixEditText(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PrefixEditText);
        prefix = arr.getString(R.styleable.PrefixEditText_prefix);
        if (prefix == null) {
            prefix = "";
        }
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyPrefixPadding();
    }

    private void applyPrefixPadding() {
        // Runs once, because setPadding triggers another layout and adding the width on each pass
        // would keep widening the padding. With 16px left padding and a 30px prefix, the text
        // starts at 46px.
        if (basePadding == -1) {
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }

            basePadding = getCompoundPaddingLeft();
            setPadding((int) (basePadding + textWidth), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(prefix, basePadding, getLineBounds(0, null), getPaint());
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
