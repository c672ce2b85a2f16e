/*
 * Binds a layout whose root is a ProgressWidget with an included recycler layout, and exposes that
 * layout as an EmptyRecyclerBinding. It has no variables of its own. Its lifecycle methods pass
 * through to the nested binding, so invalidating, checking for pending work and executing bindings
 * all cover both levels. The nested binding is watched as local field 0, and a change reported by
 * it sets bit 0x1.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import app.norvator.tv.norvator.base_for_views.ProgressWidget;

import nl.wellaria.gelsennettv.R;

public class ProgressListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final ProgressWidget progressWidget;
    public final EmptyRecyclerBinding recyclerView;

    private long dirtyFlags = -1;

    static {
        // The view at index 0 (the root) holds one include named recycler_view. That include is
        // inflated from R.layout.recycler_view, and its binding goes into slot 1.
        includes = new ViewDataBinding.IncludedLayouts(2);
        includes.setIncludes(0, new String[] { "recycler_view" },
                new int[] { 1 },
                new int[] { R.layout.recycler_view});
        viewsWithIds = null;
    }

    public ProgressListBinding(DataBindingComponent bindingComponent, View root) {
        // 1 is the number of observed local fields; field 0 is the included binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.progressWidget = (ProgressWidget) bindings[0];
        this.progressWidget.setTag(null);
        this.recyclerView = (EmptyRecyclerBinding) bindings[1];
        // Registers the included binding as contained in this one.
        setContainedBinding(this.recyclerView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }

        // Also invalidates the nested binding, so a full rebind refreshes both levels.
        recyclerView.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, even when this binding's own
        // flags are clear.
        if (recyclerView.hasPendingBindings()) {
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
    protected boolean onFieldChange(
            final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included recycler binding; no other local field is
                // observed.
                return onChangeRecyclerView((EmptyRecyclerBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeRecyclerView(EmptyRecyclerBinding recyclerView, int fieldId) {
        switch (fieldId) {
            // Only field id 0 from the nested binding sets the flag and reports the change as
            // handled; any other id returns false.
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the nested binding's pass as part of this one; this binding has no views of its own
        // to update.
        executeBindingsOn(recyclerView);
    }
}
