/*
 * Wraps the repeat-options layout. The constructor pulls a LinearLayout root and five TextViews
 * out of the inflated tree and exposes the text views as public fields. Nothing is bound to them
 * here: invalidateAll sets the single dirty bit, hasPendingBindings reports it, and
 * executeBindings clears it.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class RepeatOptionsBinding extends ViewDataBinding  {

    private static final  IncludedLayouts sIncludes = null;
    /**
     * Slot 0 of the mapped array is the root, so these five ids fill slots 1 to 5. The count
     * passed to mapBindings must cover the highest slot used here.
     */
    private static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tex_message, 1);
        sViewsWithIds.put(R.id.this_show_tv, 2);
        sViewsWithIds.put(R.id.daily_tv, 3);
        sViewsWithIds.put(R.id.mon_to_fri_tv, 4);
        sViewsWithIds.put(R.id.weekly_tv, 5);
    }
    // views
    private final  android.widget.LinearLayout rootView;
    public final  android.widget.TextView dailyTextView;
    public final  android.widget.TextView monToFriTextView;
    public final  android.widget.TextView texMessageTextView;
    public final  android.widget.TextView thisShowTextView;
    public final  android.widget.TextView weeklyTextView;
    private long mDirtyFlags = -1L;
    
    public RepeatOptionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 6 is the root plus the five mapped views. The fields below are assigned in
        // name order, not slot order, so check the index each one reads when editing.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.dailyTextView = ((TextView) bindings[3]);
        this.rootView = ((LinearLayout) bindings[0]);
        this.rootView.setTag(null);
        this.monToFriTextView = ((TextView) bindings[4]);
        this.texMessageTextView = ((TextView) bindings[1]);
        this.thisShowTextView = ((TextView) bindings[2]);
        this.weeklyTextView = ((TextView) bindings[5]);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false ;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags out under the lock means an invalidateAll that runs after this
            // point sets the bit again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
