/*
 * Binds one ActionItem to a single TextView and shows the item's translated text. A caller sets
 * the item through setVm or setVariable, which sets a dirty bit and schedules a rebind.
 * executeBindings later reads and clears the flags under the lock, then writes the text into the
 * view. The constructor calls invalidateAll, so the first pass binds even if no item has been set
 * yet.
 */
package app.norvator.tv.norvator.databinding;

public class CreditActionTextBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final android.widget.TextView textView;
    // variables
    private app.norvator.tv.norvator.ds.models.ActionItem mVm;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CreditActionTextBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // The root is the only bound view, so mapBindings fills a one-slot array and index 0 is
        // the TextView itself; no views are looked up by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.textView = (android.widget.TextView) bindings[0];
        // Clearing the tag removes the layout's binding marker once the view has been mapped to
        // its slot.
        this.textView.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit, and executeBindings tests it together with the
                // vm bit, so it forces the text to be rewritten. It replaces the flags rather than
                // OR-ing into them because every binding is redone anyway.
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
        // Any other id is ignored and reported with false, so a caller can offer one variable to
        // several bindings and learn which one took it.
        if (172 == variableId) {
            setVm((app.norvator.tv.norvator.ds.models.ActionItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(app.norvator.tv.norvator.ds.models.ActionItem Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // This lock pairs with the one in executeBindings, so a bit set from another thread is
            // not lost between reading and clearing the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(172);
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
        app.norvator.tv.norvator.ds.models.ActionItem vm = mVm;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null item clears the text instead of failing: for example, setVm(null) after an
            // item leaves the TextView empty on the next pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, vm != null ? vm.getTranslatedTextToShow() : null);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static CreditActionTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static CreditActionTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<CreditActionTextBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.single_asset_credit_action_text_view, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
