/*
 * Maps the tv_programs_layout views into fields: a root LinearLayout, a ProgressWidget, an
 * EmptyLayout and an EmptyableRecyclerView. It declares no variables and observes nothing, so
 * executeBindings only clears the bit that invalidateAll sets. The static inflate methods inflate
 * the layout through DataBindingUtil, using the default component when none is given, and return
 * this binding.
 */
package app.norvator.tv.norvator.databinding;

public class TvProgramsLayoutBinding
        extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 are found by these ids; slot 0 is the root, whose tag is cleared after
        // mapping.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.multi_state_view, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.recycler_empty_layout, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.recycler_view, 3);
    }

    public final tv.norvator.norvator_components.EmptyLayout recyclerEmptyLayout;
    private final android.widget.LinearLayout mboundView0;
    public final app.norvator.tv.norvator.base_for_views.ProgressWidget multiStateView;
    public final app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView recyclerView;

    public TvProgramsLayoutBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three id-mapped views. None of the child views are given
        // values later.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.multiStateView = (app.norvator.tv.norvator.base_for_views.ProgressWidget) bindings[1];
        this.recyclerEmptyLayout = (tv.norvator.norvator_components.EmptyLayout) bindings[2];
        this.recyclerView = (app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit in use; hasPendingBindings reports it until executeBindings
            // clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any variable id is reported as set while nothing is stored.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static TvProgramsLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // attachToRoot follows the LayoutInflater meaning: whether the inflated layout is added to
        // root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static TvProgramsLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil creating this class for tv_programs_layout.
        return (TvProgramsLayoutBinding)android.databinding.DataBindingUtil.inflate(inflater, nl.wellaria.gelsennettv.R.layout.tv_programs_layout, root, attachToRoot, bindingComponent);
    }
}
