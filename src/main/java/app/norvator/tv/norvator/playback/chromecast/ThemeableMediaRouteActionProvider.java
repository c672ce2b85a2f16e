/*
 * Supplies a MediaRouteActionProvider whose button recolours the cast icon with
 * mr_button_tint_player. The button keeps the first drawable passed to setRemoteIndicatorDrawable
 * and tints it: with a tint list on Lollipop and later, and with a SRC_ATOP colour filter before
 * that. It then hands that drawable to the superclass. Later drawables reach the superclass as
 * given, untinted.
 */
package app.norvator.tv.norvator.playback.chromecast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;

import nl.wellaria.gelsennettv.R;

/**
 * Adds theming support to the {@link MediaRouteActionProvider}.
 */
public class ThemeableMediaRouteActionProvider extends MediaRouteActionProvider {

    public ThemeableMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        return new ThemeableMediaRouteButton(getContext());
    }

    public class ThemeableMediaRouteButton extends MediaRouteButton {

        private Drawable originalDrawable;

        public ThemeableMediaRouteButton(Context context) {
            this(context, null);
        }

        public ThemeableMediaRouteButton(Context context, AttributeSet attrs) {
            this(context, attrs, R.attr.mediaRouteButtonStyle);
        }

        public ThemeableMediaRouteButton(Context context, AttributeSet attrs, int style) {
            super(context, attrs, style);

            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    android.support.v7.mediarouter.R.styleable.MediaRouteButton, style, 0);
            attributes.recycle();

            // applyTint acts only once a drawable has been captured, so here it has an effect only
            // if setRemoteIndicatorDrawable already ran during super construction.
            applyTint();
        }

        private void applyTint() {
            if (originalDrawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DrawableCompat.setTintList(originalDrawable, getResources().getColorStateList(R.color.mr_button_tint_player));
                } else {
                    originalDrawable.mutate().setColorFilter(getContext().getResources().getColor(R.color.mr_button_tint_player), PorterDuff.Mode.SRC_ATOP);
                }

                setRemoteIndicatorDrawable(originalDrawable);
            }
        }

        @Override
        public void setRemoteIndicatorDrawable(Drawable d) {
            // The first drawable is stored and tinted. applyTint calls back into this method,
            // which now skips this branch, so the recursion stops after one level. The superclass
            // then receives the tinted drawable, once from the inner call and again below.
            if (originalDrawable == null) {
                originalDrawable = d;

                applyTint();
            }

            refreshDrawableState();

            super.setRemoteIndicatorDrawable(d);
        }
    }
}
