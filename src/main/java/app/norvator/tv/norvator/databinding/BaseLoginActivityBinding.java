/*
 * Binds the base_login_activity layout: a FrameLayout root holding the content container and a
 * ProgressBar. Its one variable, loading, is stored by setLoading. During executeBindings it is
 * turned into the ProgressBar's visibility through ViewUtils.toVisibility. Callers only flip
 * loading, and the bar follows on the next binding pass.
 */
package app.norvator.tv.norvator.databinding;

public class BaseLoginActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the only view with an id. The ProgressBar takes slot 2 without an id and is
        // reached only from executeBindings, so it stays private.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.content_container, 1);
    }
    // views
    public final android.widget.FrameLayout contentContainer;
    private final android.widget.ProgressBar mboundView2;
    private final android.widget.FrameLayout mboundView0;
    // variables
    private boolean mLoading;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public BaseLoginActivityBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentContainer = (android.widget.FrameLayout) bindings[1];
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind flag and the loading flag 0x1 is left clear.
                // executeBindings still applies loading because its mask includes 0x2.
                mDirtyFlags = 0x2L;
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
        // Variable id 70 selects loading, and any other id returns false. The (boolean) cast
        // unboxes, so passing null throws NullPointerException.
        if (70 == variableId) {
            setLoading((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only records the value and marks flag 0x1. The ProgressBar changes when the scheduled
     * executeBindings runs, not in this call.
     */
    public void setLoading(boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loading = mLoading;

        // Mask 0x3 is loading (0x1) plus full rebind (0x2). Right after construction the flags are
        // 0x2, and 0x2 & 0x3 is non-zero. So the bar's visibility is set from the default false
        // before setLoading is ever called.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView2.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(loading));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static BaseLoginActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static BaseLoginActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<BaseLoginActivityBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.base_login_activity, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): loading
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
