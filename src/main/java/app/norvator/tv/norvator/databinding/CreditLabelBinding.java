/*
 * Shows a plain string in a single TextView. setLabelText, or setVariable with id 66, stores the
 * string, sets dirty bit 0x1 and asks for a rebind. executeBindings takes and clears the flags
 * under the lock. If either the label bit or the full-refresh bit 0x2 is set, it writes the string
 * into the view.
 */
package app.norvator.tv.norvator.databinding;

public class CreditLabelBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final android.widget.TextView label;
    // variables
    private String mLabelText;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CreditLabelBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // A single slot is enough because the root TextView is the only view this layout binds.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.label = (android.widget.TextView) bindings[0];
        this.label.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x2 still passes the 0x3 mask in executeBindings, so the label is
                // redrawn even if setLabelText was never called.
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
        if (66 == variableId) {
            // The cast is unchecked at compile time, so any non-String value passed under id 66
            // throws ClassCastException here.
            setLabelText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLabelText(String LabelText) {
        this.mLabelText = LabelText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear about the change at once; the TextView itself updates
        // only when the scheduled rebind runs executeBindings.
        notifyPropertyChanged(66);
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
            // Flags are cleared before the view is updated, so a setter called during this pass
            // sets its bit again and triggers another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        String labelText = mLabelText;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null label is passed straight through and leaves the view without text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label, labelText);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static CreditLabelBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static CreditLabelBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root; the returned binding
        // already holds the TextView.
        return android.databinding.DataBindingUtil.<CreditLabelBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.single_asset_credit_label, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): labelText
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
