/*
 * Wraps the remove-actions layout. The constructor pulls a LinearLayout root, a RadioGroup and
 * three RadioButtons out of the inflated tree, and exposes the group and the buttons as public
 * fields for callers to read or attach listeners to. No variables are bound, so the rebind cycle
 * tracks one dirty bit: invalidateAll sets it, hasPendingBindings reports it, and executeBindings
 * clears it without touching any view.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import nl.wellaria.gelsennettv.R;

public class RemoveActionsBinding extends ViewDataBinding  {

    private static final  IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root, so
     * the four ids take slots 1 to 4.
     */
    private static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.r_group_remove_actions, 1);
        sViewsWithIds.put(R.id.r_remove_this_episode, 2);
        sViewsWithIds.put(R.id.r_remove_all_episode, 3);
        sViewsWithIds.put(R.id.r_remove_serie, 4);
    }
    // views
    private final  android.widget.LinearLayout rootView;
    public final  android.widget.RadioGroup removeActionsGroup;
    public final  android.widget.RadioButton removeAllEpisodesButton;
    public final  android.widget.RadioButton removeSerieButton;
    public final  android.widget.RadioButton removeThisEpisodeButton;
    private long mDirtyFlags = -1L;
    
    public RemoveActionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 5 is the root plus the four mapped views. Each cast below assumes the
        // layout declares that widget type at that id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootView = ((LinearLayout) bindings[0]);
        this.rootView.setTag(null);
        this.removeActionsGroup = ((RadioGroup) bindings[1]);
        this.removeAllEpisodesButton = ((RadioButton) bindings[3]);
        this.removeSerieButton = ((RadioButton) bindings[4]);
        this.removeThisEpisodeButton = ((RadioButton) bindings[2]);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings stays true until
        // the first executeBindings runs.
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
            // Reading and zeroing the flags under one lock means an invalidateAll that races with
            // this call either lands before the swap and is consumed, or lands after it and stays
            // pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
