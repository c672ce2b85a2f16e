/*
 * Keeps one placeholder child whose visibility follows an empty flag. The constructors read the
 * emptyLayout attribute and either inflate that layout or fall back to a TextView. They pass the
 * result to setEmptyView, which swaps the child and reapplies the flag. The text setters only
 * reach a TextView placeholder.
 */
package tv.norvator.norvator_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

/**
 * EmptyLayout.<br>
 * An extension of the FrameLayout that shows an empty View when it is marked as empty.
 * The empty view is added without explicit layout parameters.
 */
public class EmptyLayout extends FrameLayout {

    private View emptyView;
    private boolean isEmpty;

    public EmptyLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Starts hidden: setEmptyView below applies this flag and sets the new view to GONE.
        isEmpty = false;

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout);

        int layoutId = arr.getResourceId(R.styleable.EmptyLayout_emptyLayout, 0);

        arr.recycle();

        View emptyView;
        // A resource id of 0 means the attribute was not set.
        if (layoutId == 0) {
            emptyView = new TextView(context);
        } else {
            // Passing this layout as root without attaching gives the view FrameLayout parameters
            // from its XML, and leaves the single addView call to setEmptyView.
            emptyView = LayoutInflater.from(context).inflate(layoutId, this, false);
        }

        setEmptyView(emptyView);
    }

    public void setEmptyView(View v) {
        if (emptyView != null) {
            removeView(emptyView);
        }

        if (v != null) {
            addView(v);
        }

        this.emptyView = v;
        setEmpty(isEmpty);
    }

    /**
     * The flag is stored even when there is no empty view, so a view set later picks it up.
     */
    public void setEmpty(boolean empty) {
        isEmpty = empty;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }

    public void setEmptyText(int resId) {
        if (emptyView != null && emptyView instanceof TextView) {
            ((TextView) emptyView).setText(resId);
        }
    }

    public void setEmptyText(CharSequence text) {
        if (emptyView != null && emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }
}
