/*
 * Rating bar that draws its stars from a vector drawable and makes its width fit the star count.
 * At construction it builds a layered progress drawable from the normal and focused star
 * resources, and draws the star once into a bitmap to learn its pixel width. onMeasure then
 * requests that width times getNumStars.
 */
package app.norvator.tv.norvator.base_for_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.design.R;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;
import android.view.View;

import tv.norvator.norvator_components.DrawableFactory;

public class VectorRatingBar extends AppCompatRatingBar {
    private int tileWidth;

    public VectorRatingBar(Context context) {
        this(context, null);
    }

    public VectorRatingBar(Context context, AttributeSet attrs) {
        // Takes its default style from the theme's ratingBarStyle attribute.
        this(context, attrs, R.attr.ratingBarStyle);
    }

    public VectorRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupStarDrawable();
    }

    private void setupStarDrawable() {
        LayerDrawable stars =
                DrawableFactory.createProgressDrawable(getResources(), nl.wellaria.gelsennettv.R.drawable.button_rating_star, nl.wellaria.gelsennettv.R.drawable.button_rating_star_focused);

        // The star is drawn into a bitmap only to read its width; the bitmap is not kept.
        BitmapDrawable dr = toBitmapDrawable(VectorDrawableCompat.create(getResources(), nl.wellaria.gelsennettv.R.drawable.button_rating_star, null));
        tileWidth = dr.getBitmap().getWidth();

        setProgressDrawable(stars);
    }

    private BitmapDrawable toBitmapDrawable(Drawable dr) {
        // The bitmap takes the drawable's intrinsic pixel size, so tileWidth equals the vector's
        // intrinsic width.
        Bitmap mBitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dr.draw(canvas);
        return new BitmapDrawable(getResources(), mBitmap);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is requested as one tile per star, for example 5 stars of 24 px ask for 120 px,
        // and is then fitted to the width spec; the height from the normal measure is kept.
        setMeasuredDimension(View.resolveSizeAndState(tileWidth * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
    }
}
