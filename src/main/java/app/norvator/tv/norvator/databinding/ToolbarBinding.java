/*
 * Binds the toolbar layout, whose root is the toolbar itself and the only view kept. With no ids
 * to map, the constructor fills a one-slot array with the root, clears its tag, tags it with the
 * binding and schedules a first pass. executeBindings then only resets the dirty flags.
 */
package app.norvator.tv.norvator.databinding;

public class ToolbarBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because no view other than the root gets a field.
        sViewsWithIds = null;
    }
    // views
    public final android.support.v7.widget.Toolbar toolbarView;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ToolbarBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // Slot 0 holds the root, so the cast needs the layout's root to be a Toolbar.
        this.toolbarView = (android.support.v7.widget.Toolbar) bindings[0];
        // The field and the root are the same view here, so this clears the root's layout tag.
        this.toolbarView.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the whole binding as stale.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags here is what lets hasPendingBindings return false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static ToolbarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ToolbarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the toolbar layout resource and returns the binding that DataBindingUtil builds
        // for it.
        return android.databinding.DataBindingUtil.<ToolbarBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.toolbar, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
