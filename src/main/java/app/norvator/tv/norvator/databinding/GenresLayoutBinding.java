/*
 * Wraps a ProgressWidget root that includes the recycler_view layout as a nested
 * EmptyRecyclerBinding. The nested binding is registered as observed field 0. Invalidating this
 * binding, or checking it for pending work, also reaches the nested one, and each binding pass
 * here runs the nested pass through executeBindingsOn. This binding has no variables of its own.
 */
package app.norvator.tv.norvator.databinding;

import android.view.View;

import nl.wellaria.gelsennettv.R;

public class GenresLayoutBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // One include, in root slot 0: the recycler_view layout lands in bindings slot 1 as its
        // own binding object.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(
            0, new String[] {"recycler_view"},
            new int[] {1}, 
            new int[] {R.layout.recycler_view});
        sViewsWithIds = null;
    }
    // views
    public final app.norvator.tv.norvator.base_for_views.ProgressWidget progressWidget;
    public final EmptyRecyclerBinding recyclerViewBinding;
    // variables
    private long mDirtyFlags = -1L;

    public GenresLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves one observed-field slot, which setContainedBinding uses for the included
        // binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.progressWidget = (app.norvator.tv.norvator.base_for_views.ProgressWidget) bindings[0];
        this.progressWidget.setTag(null);
        this.recyclerViewBinding = (EmptyRecyclerBinding) bindings[1];
        // Registers the included binding, so its changes reach onFieldChange with local id 0.
        setContainedBinding(this.recyclerViewBinding);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Also invalidates the included binding, so a full refresh here rebinds the recycler layout
     * too.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        recyclerViewBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if either this binding or the included one has dirty flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (recyclerViewBinding.hasPendingBindings()) {
            return true;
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
        switch (localFieldId) {
            case 0 :
                return onChangeRecyclerViewBinding((EmptyRecyclerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecyclerViewBinding(EmptyRecyclerBinding RecyclerViewBinding, int fieldId) {
        // 0: the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * This binding's own flags are cleared but drive nothing; the call only runs the included
     * binding's pending bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(recyclerViewBinding);
    }

    public static GenresLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static GenresLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (GenresLayoutBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.genres_layout, root, attachToRoot, bindingComponent);
    }

}
