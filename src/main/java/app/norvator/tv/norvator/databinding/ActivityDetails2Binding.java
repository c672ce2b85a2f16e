/*
 * Binds the activity_details2 layout. Its root LinearLayout and the four children with ids (title,
 * actions, details and description containers) are found once in the constructor and kept as typed
 * fields, so callers use them without findViewById. The layout declares no binding variables, so
 * setVariable stores nothing, onFieldChange observes nothing and executeBindings only clears the
 * dirty flag.
 */
package app.norvator.tv.norvator.databinding;

public class ActivityDetails2Binding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The value is the slot in the array mapBindings returns. The constructor reads slots 1 to
        // 4 with these same numbers, and slot 0 is the root.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.title_container, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.actions_container, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.details_container, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.description_container, 4);
    }
    // views
    public final app.norvator.tv.norvator.details2.views.TitleContainerViewImp titleContainer;
    public final app.norvator.tv.norvator.details2.views.ActionContainerViewImp actionsContainer;
    public final android.widget.LinearLayout detailsContainer;
    public final app.norvator.tv.norvator.details2.views.DescriptionContainerViewImp descriptionContainer;
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivityDetails2Binding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 5 is the slot count: the root plus the four views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout put on the root. setRootTag below then stores this binding on
        // the root view.
        this.mboundView0.setTag(null);
        this.titleContainer = (app.norvator.tv.norvator.details2.views.TitleContainerViewImp) bindings[1];
        this.actionsContainer = (app.norvator.tv.norvator.details2.views.ActionContainerViewImp) bindings[2];
        this.detailsContainer = (android.widget.LinearLayout) bindings[3];
        this.descriptionContainer = (app.norvator.tv.norvator.details2.views.DescriptionContainerViewImp) bindings[4];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the single flag 0x1 exists, and it means a full rebind. The field starts at
                // all ones, but this call replaces that value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending until executeBindings clears the flags to zero.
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
            // The flags are read and cleared under the lock, so a flag set from another thread is
            // either seen here or left for the next pass. With no variables there is nothing more
            // to apply.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static ActivityDetails2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDetails2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding that belongs to it. With
        // attachToRoot false, the root is used only for layout parameters.
        return android.databinding.DataBindingUtil.<ActivityDetails2Binding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.activity_details2, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
