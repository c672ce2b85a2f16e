/*
 * Binds the storage screen's layout: a root linear layout holding a search view and a circular
 * progress bar. The constructor fills a three-slot array from the inflated tree, keeps the typed
 * views as public fields, tags the root with this binding and schedules a first pass. The inflate
 * methods create the binding from the layout resource. No view takes a bound value, so
 * executeBindings only clears the dirty flags.
 */
package app.norvator.tv.norvator.databinding;

public class StorageLayoutBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout id to its slot in the array that mapBindings fills; slot 0 is kept for the
     * root, so these ids take slots 1 and 2.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.search_view, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.storage_progress_bar, 2);
    }
    // views
    public final android.widget.SearchView searchView;
    public final tv.norvator.norvator_components.CircleProgressBar storageProgressBar;
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public StorageLayoutBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Index 0 holds the root layout, 1 the search view and 2 the progress bar.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchView = (android.widget.SearchView) bindings[1];
        this.storageProgressBar = (tv.norvator.norvator_components.CircleProgressBar) bindings[2];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with one bit, which is enough for
                // hasPendingBindings to report true until executeBindings runs.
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
            // Reads and resets the flags under the same lock that invalidateAll uses, so a request
            // made during a pass marks the binding dirty again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static StorageLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the storage layout through DataBindingUtil, which builds this binding with the
     * given component; attachToRoot decides whether root becomes the parent.
     */
    public static StorageLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<StorageLayoutBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.storage_layout, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
