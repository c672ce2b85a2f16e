/*
 * Builds drawables from vector resources: a two-state checked toggle, and a three-layer progress
 * drawable whose layers tile icons across their width. For progress, each icon is loaded at its
 * intrinsic size and rendered to an ARGB bitmap. The bitmap then fills a rectangle through a
 * repeating shader, which is optionally clipped horizontally. Each layer gets the id a progress
 * bar looks up.
 */
package tv.norvator.norvator_components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.Gravity;

public class DrawableFactory {
    public static StateListDrawable createToggleDrawable(Resources res, int checkedResId, int uncheckedResId) {
        StateListDrawable stateDrawable = new StateListDrawable();

        int[] stateIds = new int[]{android.R.attr.state_checked};

        VectorDrawableCompat on = loadScaledIcon(res, checkedResId);
        VectorDrawableCompat off = loadScaledIcon(res, uncheckedResId);

        stateDrawable.addState(stateIds, on);
        // A state list picks the first entry whose states all match. The empty set matches every
        // state, so it must come after the checked entry or the checked icon would never show.
        stateDrawable.addState(new int[0], off);

        return stateDrawable;
    }

    /**
     * Sets the bounds to the intrinsic size, since a new drawable has empty bounds;
     * CenteredImageSpan reads these bounds when positioning.
     */
    public static VectorDrawableCompat loadScaledIcon(Resources res, int checkedResId) {
        VectorDrawableCompat off = VectorDrawableCompat.create(res, checkedResId, null);
        off.setBounds(0, 0, off.getIntrinsicWidth(), off.getIntrinsicHeight());
        return off;
    }

    public static LayerDrawable createProgressDrawable(Resources res, int emptyResId, int filledResId) {
        VectorDrawableCompat off = loadScaledIcon(res, emptyResId);
        VectorDrawableCompat on = loadScaledIcon(res, filledResId);

        BitmapDrawable emptyBmp = toBitmapDrawable(res, off);
        BitmapDrawable filledBmp = toBitmapDrawable(res, on);
        StateListDrawable[] states = createTiledStates(emptyBmp, filledBmp);
        LayerDrawable layers = new LayerDrawable(states);
        // Layers are ordered background, secondary, progress. A progress bar sets levels on the
        // layers it finds by the secondaryProgress and progress ids.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);

        return layers;
    }

    private static BitmapDrawable toBitmapDrawable(Resources res, Drawable d) {
        // Bitmap.createBitmap rejects a zero or negative size, so the vector must have a positive
        // intrinsic width and height.
        Bitmap src = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        d.setBounds(0, 0, c.getWidth(), c.getHeight());
        d.draw(c);
        return new BitmapDrawable(res, src);
    }

    private static Drawable createTiledDrawable(BitmapDrawable drawable, boolean clip) {
        final Bitmap bitmap = drawable.getBitmap();
        final ShapeDrawable shape = new ShapeDrawable(new RectShape());
        // Repeats the bitmap along x and clamps it along y, so a 24px-wide icon fills a 120px-wide
        // bar with five copies.
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shape.getPaint().setShader(shader);
        shape.getPaint().setColorFilter(drawable.getPaint().getColorFilter());
        // A ClipDrawable shows the part of its width given by its level out of 10000, measured
        // from the start edge. At level 6000, that 120px bar shows 72px, which is three copies.
        return clip ? new ClipDrawable(shape, Gravity.START, ClipDrawable.HORIZONTAL) : shape;
    }

    private static StateListDrawable[] createTiledStates(BitmapDrawable background, BitmapDrawable fill) {
        int[] focused = new int[]{
                android.R.attr.state_focused,
                android.R.attr.state_window_focused
        };
        int[] pressed = new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_window_focused
        };
        int[] selected = new int[]{
                android.R.attr.state_selected,
                android.R.attr.state_window_focused
        };

        StateListDrawable emptyState = new StateListDrawable();
        StateListDrawable secondaryState = new StateListDrawable();
        StateListDrawable filledState = new StateListDrawable();

        emptyState.addState(new int[0], createTiledDrawable(background, false));
        secondaryState.addState(new int[0], createTiledDrawable(background, true));

        filledState.addState(focused, createTiledDrawable(fill, true));
        filledState.addState(pressed, createTiledDrawable(fill, true));
        filledState.addState(selected, createTiledDrawable(fill, true));
        // The filled layer shows fill tiles only while focused, pressed or selected in a focused
        // window; in any other state it shows clipped background tiles.
        filledState.addState(new int[0], createTiledDrawable(background, true));

        return new StateListDrawable[]{emptyState, secondaryState, filledState};
    }
}
