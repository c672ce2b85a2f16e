/*
 * Walks the user through a queue of tutorial bubbles, each pointing at a view and drawn in an
 * overlay added to the activity's content view. After create, the addBubble calls and show,
 * bubbles are picked in order on the main thread. A bubble whose preference key is already set is
 * dropped, and the first one with a visible target is shown. If no target is visible yet, the
 * overlay is removed and a pre-draw listener retries on each frame. Pressing OK hides the bubble,
 * stores its key and posts the next pick. An empty queue dismisses the showcase. Static fields
 * keep one showcase open per process.
 */
package tv.norvator.norvator_components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import tv.norvator.norvator_components.bindings.ShowcaseDialogBinding;

import java.util.ArrayList;
import java.util.Iterator;

import nl.wellaria.gelsennettv.R;

public class Showcase {
    private static final String TAG = Showcase.class.getSimpleName();
    private static final String PREFS_SHOWCASE_INTERNAL = "showcase_internal";
    /**
     * When this is true, every bubble counts as unseen, whatever its stored key.
     */
    private static final boolean IGNORE_MEMORY = false;

    /**
     * Shared across instances so that show() can dismiss whichever showcase is already open.
     */
    private static boolean showcaseOpened = false;
    private static Showcase openedShowcase;

    private Activity context;
    private SharedPreferences preferences;

    private final ViewGroup parent;
    private final ViewGroup showcaseView;
    private final float padding;
    private final float maxDialogWidth;

    private ArrayList<Bubble> bubbles;
    private Handler handler;
    private Bubble currentBubble;
    private ViewTreeObserver.OnPreDrawListener layoutObserver;

    /**
     * The overlay is inflated without a parent and is attached to the content view only while a
     * bubble is on screen.
     */
    @SuppressLint("InflateParams")
    private Showcase(Activity context) {
        this.context = context;
        this.parent = (ViewGroup) context.findViewById(android.R.id.content);
        this.padding = this.context.getResources().getDimension(R.dimen.space);
        this.maxDialogWidth = this.context.getResources().getDimension(R.dimen.showcase_max_dialog_width);
        this.showcaseView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.showcase_overlay, null);
        this.bubbles = new ArrayList<>();
        this.preferences = this.context.getSharedPreferences(PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE);
    }

    public static Showcase create(Activity activity) {
        return new Showcase(activity);
    }

    public static void resetPreferences(Context context) {
        context.getSharedPreferences(PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean isShowcaseOpened() {
        return showcaseOpened;
    }

    /**
     * Title and text are read from resources at this point, and the bubble joins the end of the
     * queue, which is shown in insertion order.
     */
    public Showcase addBubble(View view, String prefKey, int titleId, int textId) {
        bubbles.add(new Bubble(new ViewTarget(view), prefKey, context.getString(titleId), context.getString(textId), null, false));
        return this;
    }

    /**
     * Also marks the bubble as centered, so it is anchored at the target's vertical middle instead
     * of its edge.
     */
    public Showcase addBubbleWithoutArrow(View view, String prefKey, int titleId, int textId) {
        Bubble bubble = new Bubble(new ViewTarget(view), prefKey, context.getString(titleId), context.getString(textId), null, true);
        bubble.disableArrow();
        bubbles.add(bubble);
        return this;
    }

    public Showcase addIdBubble(int viewId, String prefKey, int titleId, int textId) {
        bubbles.add(new Bubble(new IdTarget(viewId), prefKey, context.getString(titleId), context.getString(textId), null, false));
        return this;
    }

    /**
     * Stores the key on the first call, so it returns true once per key until resetPreferences
     * clears the store. A null key always returns true and stores nothing.
     */
    public static boolean isFirstTime(Context context, String prefKey) {
        boolean firstTime = true;

        if (prefKey != null) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE);
            if (!preferences.getBoolean(prefKey, false)) {
                preferences.edit().putBoolean(prefKey, true).apply();
            } else {
                firstTime = false;
            }
        }

        return firstTime;
    }

    /**
     * The handler also serves as the running flag: calling show again on this instance while it
     * runs posts nothing.
     */
    public void show() {
        if (showcaseOpened) {
            Log.d(TAG, "Showcase has to be reset before using it again.");
            if (openedShowcase != null) {
                openedShowcase.dismiss();
            }
        }

        showcaseOpened = true;
        openedShowcase = this;
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
            showBubble(null);
        }
    }

    /**
     * True from show() until dismiss().
     */
    public boolean isShowing() {
        return handler != null;
    }

    /**
     * Returns true only when the overlay was attached and has been removed. The queue is cleared,
     * so a later show on this instance finds no bubbles.
     */
    public boolean dismiss() {
        boolean dismissed = false;

        if (handler != null) {
            updateLayoutObserver(false);
            bubbles.clear();
            handler = null;
            showcaseOpened = false;
            openedShowcase = null;

            if (showcaseView.getParent() != null) {
                if (currentBubble != null) {
                    currentBubble.hide();
                }

                parent.removeView(showcaseView);
                return true;
            }
        }
        return dismissed;
    }

    /**
     * Posting defers the pick to a later main-thread message, outside the click or pre-draw
     * callback that asked for it.
     */
    private void showBubble(final Bubble bubble) {
        handler.post(() -> showNext(bubble));
    }

    /**
     * The retry listener calls showNext on every pre-draw of the content view and returns true so
     * drawing continues; the null checks keep at most one listener registered.
     */
    private void updateLayoutObserver(boolean enabled) {
        if (enabled && layoutObserver == null) {
            layoutObserver = () -> {
                showNext(null);
                return true;
            };
            parent.getViewTreeObserver().addOnPreDrawListener(layoutObserver);
            Log.d(TAG, "Showcase: There are valid bubbles, but we can't show them yet.");
        } else if (!enabled && layoutObserver != null) {
            parent.getViewTreeObserver().removeOnPreDrawListener(layoutObserver);
            layoutObserver = null;
        }
    }

    private void showNext(Bubble bubble) {
        // Only a bubble with a click listener takes this branch. Every Bubble built here gets
        // null, so OK presses go on to pick the next bubble.
        if (bubble != null && bubble.clickListener != null) {
            bubble.clickListener.onClick(bubble.binding.okButton);
            dismiss();
        } else if (bubbles.size() > 0) {
            currentBubble = nextBubble();

            if (currentBubble != null) {
                updateLayoutObserver(false);

                if (showcaseView.getParent() == null) {
                    parent.addView(showcaseView);
                }

                currentBubble.show();
                Log.d(TAG, "Showcase: Showing \"" + currentBubble.title + "\".");
            } else {
                if (showcaseView.getParent() != null) {
                    parent.removeView(showcaseView);
                }
                updateLayoutObserver(true);
            }
        } else {
            Log.d(TAG, "Showcase: No bubbles. Resetting.");
            dismiss();
        }
    }

    /**
     * Removes seen bubbles as it scans, and removes only the returned bubble among the unseen
     * ones. For [A seen, B unseen but hidden, C unseen and visible], A and C leave the list, C is
     * returned and B waits.
     */
    private Bubble nextBubble() {
        Bubble bubble = null;
        Iterator<Bubble> iterator = bubbles.iterator();

        while (iterator.hasNext()) {
            Bubble next = iterator.next();
            if (!isNotSeen(next.prefKey)) {
                iterator.remove();
            } else if (next.isTargetVisible()) {
                iterator.remove();
                bubble = next;
                break;
            }
        }

        return bubble;
    }

    /**
     * A null key is never stored, so such a bubble always counts as unseen.
     */
    private boolean isNotSeen(String prefKey) {
        return prefKey == null || (IGNORE_MEMORY || !preferences.getBoolean(prefKey, false));
    }

    private abstract class Target2 {
        abstract void getTargetRect(Rect parentRect, Rect targetRect);

        abstract boolean isVisible();

        void setPreDrawCallback(Runnable callback) {
        }
    }

    private class ViewTarget extends Target2 {
        protected View view;
        private ViewTreeObserver.OnPreDrawListener drawListener;

        ViewTarget(View view) {
            this.view = view;
        }

        @Override
        void getTargetRect(Rect parentRect, Rect targetRect) {
            if (view != null) {
                ViewUtils.getBoundsInParent(parent, view, targetRect);
            }
        }

        @Override
        boolean isVisible() {
            return view != null && view.getVisibility() == View.VISIBLE;
        }

        /**
         * A null callback removes the listener added last. A non-null callback adds a listener
         * that runs it before every draw of the view's tree.
         */
        @Override
        public void setPreDrawCallback(final Runnable callback) {
            if (view != null) {
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (callback == null) {
                    if (drawListener != null) {
                        observer.removeOnPreDrawListener(drawListener);
                    }
                } else {
                    drawListener = () -> {
                        callback.run();
                        return true;
                    };
                    observer.addOnPreDrawListener(drawListener);
                }
            }
        }
    }

    /**
     * Looks the view up under the content view by id until it is found, so a bubble can be queued
     * before its view exists. Until then, the bubble counts as not visible.
     */
    private class IdTarget extends ViewTarget {
        private int viewId;

        IdTarget(int viewId) {
            super(null);
            this.viewId = viewId;
        }

        private void resolveView() {
            if (view == null) {
                view = parent.findViewById(viewId);
            }
        }

        @Override
        boolean isVisible() {
            resolveView();
            return super.isVisible();
        }

        @Override
        void getTargetRect(Rect parentRect, Rect targetRect) {
            resolveView();
            super.getTargetRect(parentRect, targetRect);
        }

        @Override
        public void setPreDrawCallback(Runnable callback) {
            resolveView();
            super.setPreDrawCallback(callback);
        }
    }

    private class Bubble {
        final Target2 target;
        final String title;
        final String text;
        final boolean centered;
        final String prefKey;
        final View.OnClickListener clickListener;
        final Rect targetRect = new Rect();
        final Rect parentRect = new Rect();

        /**
         * Set by show(); hide() acts only once a binding exists.
         */
        ShowcaseDialogBinding binding;
        int left;
        int top;
        int width;
        int height;
        int parentWidth;
        int parentHeight;
        int bubbleWidth;
        int bubbleHeight;
        boolean visible;
        private boolean disableArrow;

        Bubble(Target2 target, String prefKey, String title, String text, View.OnClickListener clickListener, boolean centered) {
            this.target = target;
            this.title = title;
            this.text = text;
            this.centered = centered;
            this.prefKey = prefKey;
            this.clickListener = clickListener;
        }

        void disableArrow() {
            disableArrow = true;
        }

        /**
         * Only one dialog sits in the overlay at a time. The pre-draw callback reruns layout so
         * the bubble follows the target, and layout moves the queue on if the target disappears.
         */
        void show() {
            if (showcaseView.getChildCount() > 0) {
                showcaseView.removeAllViews();
            }

            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.showcase_dialog, showcaseView, true);
            binding.showcaseHeader.setText(title);
            binding.showcaseText.setText(text);
            // The key is stored only on OK, so a bubble skipped because its target was hidden is
            // offered again on a later run.
            binding.okButton.setOnClickListener(v -> {
                hide();
                showBubble(Bubble.this);
                if (prefKey != null) {
                    preferences.edit().putBoolean(prefKey, true).apply();
                }
            });

            target.setPreDrawCallback(this::layout);
            layout();
        }

        void hide() {
            if (binding != null) {
                Log.d(TAG, "Hiding bubble \"" + title + "\"");
                target.setPreDrawCallback(null);
                showcaseView.removeView(binding.getRoot());
                currentBubble = null;
            }
        }

        void updateBounds() {
            parent.getGlobalVisibleRect(parentRect);
            parentWidth = parent.getMeasuredWidth();
            parentHeight = parent.getMeasuredHeight();

            target.getTargetRect(parentRect, targetRect);
            left = targetRect.left;
            top = targetRect.top;
            width = targetRect.width();
            height = targetRect.height();
            // Counts the target as visible if its rectangle overlaps the box from 0 to parentWidth
            // and 0 to parentHeight at all. With width 1080, a target at left -50 and width 100
            // ends at 50, so it is visible.
            visible = left + width > 0 && left < parentWidth && top + height > 0 && top < parentHeight;
        }

        boolean isTargetVisible() {
            if (target.isVisible()) {
                updateBounds();
                return visible;
            }

            return false;
        }

        void measureContent() {
            View bubbleView = binding.root;

            // AT_MOST lets the dialog be smaller than the limit. With no positive max width, a
            // 1080px parent and 16px padding cap it at 1016px.
            int maxWidth = (int) (maxDialogWidth > 0 ? maxDialogWidth : parentWidth - 4 * padding);
            bubbleView.measure(
                    View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec((int) (parentHeight - 4 * padding), View.MeasureSpec.AT_MOST)
            );

            bubbleWidth = bubbleView.getMeasuredWidth();
            bubbleHeight = bubbleView.getMeasuredHeight();

            // Writing the measured size into the layout params makes the overlay lay the dialog
            // out at that size.
            ViewGroup.LayoutParams params = bubbleView.getLayoutParams();
            params.width = bubbleWidth;
            params.height = bubbleHeight;
            bubbleView.setLayoutParams(params);
        }

        void layout() {
            if (!isTargetVisible()) {
                hide();

                // Move on to the next bubble.
                showBubble(null);
            } else {
                // Target is visible full or partially

                // Measure content view
                measureContent();

                // Horizontal position
                float px;
                // With parentWidth 1080 and a target at left 100 and width 200, the midpoint 200
                // is below 540, so the bubble's left edge starts at 100. It is then clamped to
                // stay a padding away from both sides.
                int targetMidX = left + width / 2;
                int parentMidX = parentWidth / 2;
                if (targetMidX < parentMidX) { // Target left of center of screen. Align left of bubble with target.
                    px = left;
                } else if (targetMidX > parentMidX) { // Target right of center of screen. Align right of bubble with target.
                    px = left + width - bubbleWidth;
                } else { // Target is centered. Align center of bubble with target.
                    px = targetMidX - bubbleWidth / 2f;
                }

                // Make sure bubble not out of left & right bounds
                if (px < padding) {
                    px = padding;
                } else if (px + bubbleWidth > parentWidth - padding) {
                    px = parentWidth - bubbleWidth - padding;
                }

                // Make it relative to content view position
                float x = px;

                // Vertical position & arrow position
                float py;
                int parentMidY = parentHeight / 2;
                int targetMidY = top + height / 2;
                // A target midpoint exactly at the center falls to the else branch and gets an
                // upward arrow.
                if (parentMidY < targetMidY) { // Target below center of screen. Align bottom of bubble to (middle) top of target.
                    int arrowOffset = positionArrow(binding.arrowDown, binding.arrowUp, targetMidX - x);
                    py = !centered ? top : targetMidY;
                    // The bubble ends arrowOffset below the anchor, so half the arrow overlaps it.
                    // The anchor is the target's top, or its middle for centered bubbles.
                    py -= bubbleHeight - arrowOffset;
                } else { // Target above center of screen. Align top of bubble to (middle) bottom of target.
                    int arrowOffset = positionArrow(binding.arrowUp, binding.arrowDown, targetMidX - x);
                    py = !centered ? top + height : targetMidY;
                    // The bubble's top starts arrowOffset above the target's bottom, or above its
                    // middle for centered bubbles.
                    py -= arrowOffset;
                }

                // Make sure bubble not out of top & bottom bounds
                if (py < padding) {
                    py = padding;
                } else if (py + bubbleHeight > parentHeight - padding) {
                    py = parentHeight - bubbleHeight - padding;
                }

                // Make it relative to content view position
                float y = py;

                // Update position
                binding.root.setX(x);
                binding.root.setY(y);
            }
        }

        /**
         * targetMidX is relative to the bubble's left edge, so the arrow is centered over the
         * target inside the dialog. getHeight is 0 before the arrow's first layout, and half the
         * height is still returned when arrows are disabled.
         */
        private int positionArrow(ImageView show, ImageView hide, float targetMidX) {
            if (disableArrow) {
                show.setVisibility(View.GONE);
                hide.setVisibility(View.GONE);
            } else {
                show.setVisibility(View.VISIBLE);
                hide.setVisibility(View.GONE);
                show.setX(targetMidX - show.getWidth() / 2.0f);
            }
            return show.getHeight() / 2;
        }
    }
}
