/*
 * Binds a layout whose root is an EmptyLayout that holds an EmptyableRecyclerView, and exposes the
 * recycler through a public field. It has no bound variables, so its rebind cycle only sets and
 * clears the invalidation flag. ProgressListBinding holds it as the binding of its included
 * recycler layout.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.EmptyLayout;

public class EmptyRecyclerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final EmptyableRecyclerView recyclerView;
    private final EmptyLayout emptyLayout;
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The recycler is found by id and placed in slot 1; the root EmptyLayout takes slot 0.
        viewsWithIds.put(R.id.recycler_view, 1);
    }

    public EmptyRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.emptyLayout = (EmptyLayout) bindings[0];
        this.emptyLayout.setTag(null);
        this.recyclerView = (EmptyableRecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag used; it marks that a pass is pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flags is the whole pass, so hasPendingBindings reports false
            // afterwards.
            this.dirtyFlags = 0;
        }
    }
}
