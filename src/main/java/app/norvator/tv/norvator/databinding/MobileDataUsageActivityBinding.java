/*
 * Binds a screen holding a Switch for mobile data and a container with a quality RecyclerView. Two
 * variables, the switch state and its change listener, each set one dirty bit. executeBindings
 * updates the switch for whichever bits are set, plus bit 0x4 from invalidateAll. The container
 * and the list have no binding expressions; they are exposed as public fields found by id for the
 * caller to fill.
 */
package app.norvator.tv.norvator.databinding;

public class MobileDataUsageActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the two ids to slots 2 and 3 of the bindings array, so mapBindings puts those views
        // there for the constructor to read.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.quality_container, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.quality_list, 3);
    }
    // views
    private final android.widget.Switch mboundView1;
    /**
     * Public so callers can reach these views directly; no expression in executeBindings touches
     * them.
     */
    public final android.widget.LinearLayout qualityContainer;
    public final android.support.v7.widget.RecyclerView qualityList;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private boolean mMobileDataEnabled;
    private android.widget.CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public MobileDataUsageActivityBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // The array has 4 slots. 0 and 1 are the root and the switch, while 2 and 3 are the views
        // found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Switch) bindings[1];
        this.mboundView1.setTag(null);
        this.qualityContainer = (android.widget.LinearLayout) bindings[2];
        this.qualityList = (android.support.v7.widget.RecyclerView) bindings[3];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the all-variables bit. Both tests in executeBindings include it, so the
                // first pass sets both the checked state and the listener.
                mDirtyFlags = 0x4L;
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
        // A null or non-Boolean value for the first id throws on the (boolean) cast, and a
        // listener of the wrong type throws ClassCastException.
        if (78 == variableId) {
            setMobileDataEnabled((boolean) variable);
        }
        else if (90 == variableId) {
            setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1; the next pass calls setChecked on the switch.
     */
    public void setMobileDataEnabled(boolean MobileDataEnabled) {
        this.mMobileDataEnabled = MobileDataEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    /**
     * Sets bit 0x2; the listener is attached during the next pass, not here.
     */
    public void setOnCheckedChangeListener(android.widget.CompoundButton.OnCheckedChangeListener OnCheckedChangeListener) {
        this.mOnCheckedChangeListener = OnCheckedChangeListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and cleared together under the lock, so a setter called during the pass sets a
        // fresh bit and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean mobileDataEnabled = mMobileDataEnabled;
        android.widget.CompoundButton.OnCheckedChangeListener onCheckedChangeListener = mOnCheckedChangeListener;

        // 0x5 is bit 0x1 or the invalidate bit 0x4, so flags of 0x2 alone skip this block.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView1.setChecked(mobileDataEnabled);
        }

        // setChecked runs before this line. A listener attached in an earlier pass is therefore
        // still in place when the checked state changes, while a listener supplied in the same
        // pass only takes effect afterwards.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView1.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses DataBindingUtil's default component; the four-argument form lets the caller pass one.
     */
    public static MobileDataUsageActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MobileDataUsageActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<MobileDataUsageActivityBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.mobile_data_usage_activity, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): mobileDataEnabled
        flag 1 (0x2L): onCheckedChangeListener
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
