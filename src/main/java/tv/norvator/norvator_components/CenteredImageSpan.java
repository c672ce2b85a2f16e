/*
 * Draws a vector drawable inside text so that its middle lines up with the middle of the paint's
 * font box, and shrinks it to a square when it would run past the span's bottom.
 */
package tv.norvator.norvator_components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(VectorDrawableCompat b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        canvas.save();

        int imageHeight = b.getIntrinsicHeight();

        int fontTop = paint.getFontMetricsInt().top;
        int fontBottom = paint.getFontMetricsInt().bottom;

        // There is a gap between the bottom of the drawable and the ImageSpan's real bottom.
        int drawableBottomOffset = bottom - b.getBounds().bottom;
        // Adds half of the image height's excess over the font height (bottom minus top). For a
        // 48px image with top -30 and bottom 10, that is (48 - 10 - 30) / 2 = 4.
        int translationY = drawableBottomOffset + (imageHeight - fontBottom + fontTop) / 2;

        // The smaller bounds stay set on the drawable for later draws.
        if (translationY + imageHeight > bottom) {
            final int d = bottom - translationY;
            b.setBounds(0, 0, d, d);
        }

        canvas.translate(x, translationY);
        b.draw(canvas);
        canvas.restore();
    }
}
