/*
 * Binds a divider row for a grouped account list: a LinearLayout holding a title TextView. The
 * title is a plain String. canShowLabels is a watched ObservableBoolean, so calling set on it
 * later marks the binding dirty through onFieldChange without going through the setter.
 * executeBindings writes the title text and sets the whole row's visibility from that boolean
 * through ViewUtils.toVisibility, using false when no ObservableBoolean is bound.
 */
package app.norvator.tv.norvator.databinding;

public class MyAccountGroupDividerLayoutBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.TextView mboundView1;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private String mTitle;
    private android.databinding.ObservableBoolean mCanShowLabels;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public MyAccountGroupDividerLayoutBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 reserves one observed-field slot; canShowLabels uses it through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Two slots: 0 is the row, 1 the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks everything dirty, and both tests in executeBindings include it.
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
        // One id goes to setTitle and the other to setCanShowLabels; a value of the wrong type
        // throws ClassCastException.
        if (164 == variableId) {
            setTitle((String) variable);
        }
        else if (7 == variableId) {
            setCanShowLabels((android.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }

    public void setCanShowLabels(android.databinding.ObservableBoolean CanShowLabels) {
        // Moves the listener in slot 0 from the previous ObservableBoolean to this one, or drops
        // it on null, so only the current object can mark the binding dirty.
        updateRegistration(0, CanShowLabels);
        this.mCanShowLabels = CanShowLabels;
        synchronized(this) {
            // canShowLabels owns bit 0x1, while title uses 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCanShowLabels((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCanShowLabels(android.databinding.ObservableBoolean CanShowLabels, int fieldId) {
        // An ObservableBoolean reports a change of its value with field id 0, and other ids are
        // ignored. Returning true lets the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and cleared under one lock, so a change that arrives during the pass sets a
            // fresh bit instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;
        android.databinding.ObservableBoolean canShowLabels = mCanShowLabels;

        // 0x6 is title's bit 0x2 or the invalidate bit 0x4.
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, title);
        }

        // 0x5 is bit 0x1 or 0x4. It is set by setCanShowLabels, by a change inside the
        // ObservableBoolean, or by invalidateAll.
        if ((dirtyFlags & 0x5L) != 0) {
            // With no ObservableBoolean bound, the row's visibility is computed from false.
            boolean canShowLabelsGet = false;
            if (canShowLabels != null) {
                canShowLabelsGet = canShowLabels.get();
            }
            this.mboundView0.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(canShowLabelsGet));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static MyAccountGroupDividerLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MyAccountGroupDividerLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<MyAccountGroupDividerLayoutBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.my_account_group_divider_layout, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): canShowLabels
        flag 1 (0x2L): title
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
