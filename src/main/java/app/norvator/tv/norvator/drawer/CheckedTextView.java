/*
 * Extends the platform checked text view with one optional listener for checked-state changes.
 * setChecked compares the old and new state and calls the listener only when they differ.
 */
package app.norvator.tv.norvator.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A checked text view that reports changes of its checked state to one listener.
 */
public class CheckedTextView extends android.widget.CheckedTextView {

    public interface CheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    private CheckedChangeListener checkedChangeListener;

    public CheckedTextView(Context context) {
        super(context);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Taken before the super call, since afterwards isChecked already equals checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
