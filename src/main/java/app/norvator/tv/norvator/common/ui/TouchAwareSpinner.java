/*
 * A spinner that tells selections made by touch from those made in code. A touch sets
 * userSelected, and the next selection callback passes on to the click listener only while the
 * flag is set. The flag is then cleared. The spinner stays registered as its own selection
 * listener and relays to the listeners the caller supplied.
 */
package app.norvator.tv.norvator.common.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class TouchAwareSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {
    boolean userSelected = false;
    AdapterView.OnItemClickListener itemClickListener = null;
    AdapterView.OnItemSelectedListener itemSelectedListener = null;


    public TouchAwareSpinner(final Context context) {
        super(context);
        // Goes through super so the override below doesn't store the spinner as the caller's
        // listener.
        super.setOnItemSelectedListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch sets the flag, even one that changes nothing; it stays set until the next
        // selection or nothing-selected callback.
        userSelected = true;
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener li) {
        // Kept locally rather than passed on, since Spinner rejects item click listeners; clicks
        // are delivered from onItemSelected instead.
        itemClickListener = li;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener li) {
        itemSelectedListener = li;
        // Re-registers itself so the caller's listener never replaces the relay.
        super.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
        // The click listener runs before the selection listener for the same pick.
        if (userSelected && itemClickListener != null)
            itemClickListener.onItemClick(parent, selectedItemView, position, id);

        if (itemSelectedListener != null)
            itemSelectedListener.onItemSelected(parent, selectedItemView, position, id);

        // Cleared so a later selection made in code is not reported as a click.
        userSelected = false;
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (itemSelectedListener != null)
            itemSelectedListener.onNothingSelected(parent);

        userSelected = false;
    }

    /**
     * For views that take touches in place of the spinner; returning false lets the touch carry on
     * to normal handling.
     */
    public View.OnTouchListener getOnTouchListener() {
        return (v, event) -> {
            userSelected = true;
            return false;
        };
    }
}
