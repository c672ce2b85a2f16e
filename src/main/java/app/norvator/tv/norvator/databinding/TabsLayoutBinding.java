/*
 * Binds the tabs layout: a root linear layout holding a recycler view, a view pager, a progress
 * bar and a frame layout. Construction maps the inflated tree into five slots, keeps the four
 * typed views, tags the root and asks for a first pass. The inflate methods create the binding
 * from the layout resource, and executeBindings only resets the dirty flags.
 */
package app.norvator.tv.norvator.databinding;

public class TabsLayoutBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 1 to 4 follow the order of the public fields, and slot 0 stays reserved for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.tabs_recycler, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.pager, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.progress_bar, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.loading_view, 4);
    }
    // views
    public final android.support.v7.widget.RecyclerView tabsRecycler;
    public final android.support.v4.view.ViewPager pager;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.FrameLayout loadingView;
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public TabsLayoutBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four listed ids. Each cast below must match the view type
        // in the layout, or construction fails with a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag was only needed to locate it while mapping, so it is cleared.
        this.mboundView0.setTag(null);
        this.tabsRecycler = (android.support.v7.widget.RecyclerView) bindings[1];
        this.pager = (android.support.v4.view.ViewPager) bindings[2];
        this.progressBar = (android.widget.ProgressBar) bindings[3];
        this.loadingView = (android.widget.FrameLayout) bindings[4];
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no field has a value of its own to track.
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
            // Taking and zeroing the flags together is what makes hasPendingBindings go false
            // after a pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static TabsLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static TabsLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<TabsLayoutBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.tabs_layout, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
