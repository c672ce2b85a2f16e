/*
 * Draws a red circle with a white count on top of the button's own drawing, placed at the top
 * right corner of the view. Counts are clamped at zero, and every change requests a redraw. Counts
 * above 99 show as "99+".
 */
package tv.norvator.norvator_components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.FloatingActionButton;

/**
 * A FloatingActionButton with a small counter badge in its top right corner. The badge is hidden
 * while the count is zero.
 */
public class CounterFab extends FloatingActionButton {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int count;

    public CounterFab(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        // 11 scaled by density gives the text size in pixels, for example 33 px on a density-3
        // screen.
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        invalidate();
    }

    public void increase() {
        setCount(count + 1);
    }

    public void decrease() {
        setCount(count - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            String text = count > 99 ? "99+" : String.valueOf(count);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The radius fits the larger side of the text plus a 4 dp margin. With text bounds of
            // 20 by 14 px at density 2, it is 10 + 8 = 18 px.
            float radius = Math.max(textBounds.width(), textBounds.height()) / 2f + 4 * getResources().getDisplayMetrics().density;
            float cx = getWidth() - radius;
            float cy = radius;
            canvas.drawCircle(cx, cy, radius, circlePaint);
            // The baseline sits half the text height below the centre, which centres digits
            // because they have no descenders.
            canvas.drawText(text, cx, cy + textBounds.height() / 2f, textPaint);
        }
    }
}
