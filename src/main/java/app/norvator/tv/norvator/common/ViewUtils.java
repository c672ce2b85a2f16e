/*
 * Static view helpers used by layouts and screens: vector drawable loading, Picasso image loading
 * with a fallback URL and error drawable, spinner selection forwarding, direct edits of
 * layout-param sizes and margins, and boolean-to-visibility mapping. Every size and margin setter
 * reads the view's current layout params, so the view must already have them, and some cast them
 * to a specific parent's type.
 */
package app.norvator.tv.norvator.common;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.TouchAwareSpinner;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ViewUtils {

    public static void setImageResource(ImageView imageView, int resId) {
        // A zero or negative resource id leaves the current image untouched.
        if (resId > 0) {
            imageView.setImageDrawable(VectorDrawableCompat.create(imageView.getResources(), resId, null));
        }
    }

    /**
     * @param imageView           imageView to load image
     * @param url                 if not empty URL string is provided, it wil be loaded first
     * @param fallbackUrl         if primary {@param url} failed to load this URL will be loaded
     * @param useCache            set {@code true} to fetch image from cache if it exists there
     */
    public static void loadImage(
            final ImageView imageView,
            String url,
            Drawable defaultDrawable,
            final String fallbackUrl,
            boolean useCache,
            Drawable finalErrorDrawable) {

        final Picasso picasso = ExApplication.getPicasso();

        // The first branch loads url with defaultDrawable as placeholder. On failure it falls back
        // to fallbackUrl, or else to finalErrorDrawable.
        if (url != null && !TextUtils.isEmpty(url)) {
            RequestCreator builder = picasso.load(url);
            builder.placeholder(defaultDrawable);

            if (!useCache) {
                // NO_CACHE makes Picasso skip its memory-cache lookup, so the image is fetched
                // again even if it was loaded before.
                builder.memoryPolicy(MemoryPolicy.NO_CACHE);
            }

            builder.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // With no fallback URL and no final error drawable, the view keeps whatever
                    // Picasso left in it after the failure.
                    if (TextUtils.isEmpty(fallbackUrl)) {
                        if (finalErrorDrawable != null) {
                            imageView.setImageDrawable(finalErrorDrawable);
                        }
                    } else {
                        // The fallback gets one attempt, and its failure shows finalErrorDrawable
                        // (Picasso refuses a null one). useCache is not applied to this request.
                        RequestCreator fallback = picasso.load(fallbackUrl)
                                .placeholder(defaultDrawable);
                        if (finalErrorDrawable != null) fallback.error(finalErrorDrawable);
                        fallback.into(imageView);
                    }
                }
            });

        } else {

            // Cancelling stops any earlier request for this view, for example from a reused list
            // item, from later overwriting the drawable set below.
            picasso.cancelRequest(imageView);

            // defaultDrawable wins over finalErrorDrawable. If both are null the view keeps its
            // previous image.
            if (defaultDrawable != null) {
                imageView.setImageDrawable(defaultDrawable);
            } else if (finalErrorDrawable != null) {
                imageView.setImageDrawable(finalErrorDrawable);
            }

        }
    }

    public static void setOnItemSelected(Spinner channelsSpinner, ValueListener<Integer> listener) {
        // A null listener leaves the spinner's listeners unchanged. Otherwise one
        // TouchAwareSpinner acts as the selection listener and supplies the touch listener, and
        // its item clicks reach listener as positions.
        if (listener != null) {
            TouchAwareSpinner touchAwareSpinner = new TouchAwareSpinner(channelsSpinner.getContext());
            touchAwareSpinner.setOnItemClickListener((parent, view1, position, id1) -> listener.give(position));
            channelsSpinner.setOnItemSelectedListener(touchAwareSpinner);
            channelsSpinner.setOnTouchListener(touchAwareSpinner.getOnTouchListener());
        }
    }

    public static void setHeightDp(View v, float v1) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // v1 is cast straight to int and used as the height with no density conversion, so 48.7
        // becomes 48.
        layoutParams.height = (int) v1;
        v.setLayoutParams(layoutParams);
    }

    public static void setWidthDp(View v, float v1) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Same as setHeightDp: 48.7 becomes a width of 48, with no density conversion.
        layoutParams.width = (int) v1;
        v.setLayoutParams(layoutParams);
    }

    public static void setLeftDrawable(TextView v, int resId) {
        if (resId > 0) {
            VectorDrawableCompat drawable = VectorDrawableCompat.create(v.getResources(), resId, null);
            // Bounds must be set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws using the drawable's own bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The drawable goes in the second argument, which is the top slot. Left, right and
            // bottom are cleared.
            v.setCompoundDrawables(null, drawable, null, null);
        }
    }

    public static void setBottomMarginDp(View glossImage, float v) {
        // The view must sit in a ConstraintLayout, or this cast throws ClassCastException. The
        // float margin is truncated to int pixels.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) glossImage.getLayoutParams();
        layoutParams.bottomMargin = (int) v;
        glossImage.setLayoutParams(layoutParams);
    }

    public static void setOnClickRunnable(View upArrow, Runnable onArrowUpRunnable) {
        if (onArrowUpRunnable != null) {
            upArrow.setOnClickListener(v -> onArrowUpRunnable.run());
        }
    }

    public static void setHeightPx(View v, int metrics) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = metrics;
        v.setLayoutParams(layoutParams);
    }

    public static void setWidthPx(View v, int v1) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = v1;
        v.setLayoutParams(layoutParams);
    }

    public static void setMargins2(View tile, int margin) {
        // The view must sit in a GridLayout, or this cast throws. The same margin is applied to
        // all four sides.
        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) tile.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
    }

    public static int toVisibility(boolean show) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        return show ? View.VISIBLE : View.GONE;
    }
}
