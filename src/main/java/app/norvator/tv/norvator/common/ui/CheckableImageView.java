/*
 * An image view that carries a checked flag and exposes it as the state_checked drawable state, so
 * state-list drawables can switch on it. The starting value comes from the view's XML attributes.
 * toggle and setChecked change it and rebuild the drawable state.
 */
package app.norvator.tv.norvator.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

import nl.wellaria.gelsennettv.R;

public class CheckableImageView extends AppCompatImageView implements Checkable {

    private boolean checked;

    private final static int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageView);
        // Index 0 of the styleable array is the checked attribute; it defaults to unchecked when
        // not set in XML.
        checked = ta.getBoolean(0, false);
        ta.recycle();
        // Rebuilds the drawable state so an initially checked view draws as checked.
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so the checked state can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CheckableImageView.CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change triggers a drawable state rebuild.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }
}
