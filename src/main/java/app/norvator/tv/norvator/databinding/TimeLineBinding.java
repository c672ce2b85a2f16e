/*
 * Binds the time line layout: a recycler view, an anchor view and an indicator image inside a root
 * relative layout, plus one boolean variable, landTablet. The variable drives the anchor view's
 * activated state. Setting it marks flag 0x1 and schedules a pass, invalidateAll marks 0x2, and
 * executeBindings applies the stored value whenever either bit is set. The constructor maps four
 * slots, tags the root and invalidates everything once.
 */
package app.norvator.tv.norvator.databinding;

public class TimeLineBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.time_line_list, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.anchor_view, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.indicator_view, 3);
    }
    // views
    public final android.support.v7.widget.RecyclerView timeLineList;
    public final android.view.View anchorView;
    public final android.widget.ImageView indicatorView;
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private boolean mLandTablet;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public TimeLineBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.timeLineList = (android.support.v7.widget.RecyclerView) bindings[1];
        this.anchorView = (android.view.View) bindings[2];
        this.indicatorView = (android.widget.ImageView) bindings[3];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for everything, while bit 0x1 is kept for landTablet changes.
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
        // Id 63 is the only variable this binding accepts, and any other id returns false. The
        // cast unboxes, so a null or non-Boolean value throws.
        if (63 == variableId) {
            setLandTablet((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLandTablet(boolean LandTablet) {
        this.mLandTablet = LandTablet;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll, so one pass serves both requests.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property callbacks that variable 63 changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(63);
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
        // Read after the flags were taken, so a value set during the pass is applied either now or
        // in the next pass.
        boolean landTablet = mLandTablet;

        // 0x3 covers both bits. After construction the flags are 0x2, and 0x2 & 0x3 = 2, so the
        // anchor gets the current value. After setLandTablet(true) they hold at least 0x1, and the
        // anchor is set activated.
        if ((dirtyFlags & 0x3L) != 0) {
            this.anchorView.setActivated(landTablet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static TimeLineBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static TimeLineBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<TimeLineBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.time_line, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): landTablet
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
