/*
 * Drives a box-selection screen made of a toolbar, a device spinner and a progress bar under a
 * linear root. An ObservableBoolean loading flag switches between the progress bar and the
 * spinner. A ValueListener receives the index of the spinner item picked. Each setter raises its
 * own flag bit and requests a rebind. The loading flag is also observed, so each later change to
 * it sets bit 0x1 again through onChangeIsLoading. executeBindings refreshes the visibilities and
 * the selection listener separately, depending on which bits are set.
 */
package app.norvator.tv.norvator.databinding;

public class StbSelectionActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the toolbar is found by id; the spinner and the progress bar are located by binding
        // tags.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.toolbar, 1);
    }
    // views
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.Spinner deviceSpinner;
    private final android.widget.ProgressBar mboundView3;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private android.databinding.ObservableBoolean mIsLoading;
    private app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer> mOnBoxSelected;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public StbSelectionActivityBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observed slot is reserved, and the loading flag takes it.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.deviceSpinner = (android.widget.Spinner) bindings[2];
        this.deviceSpinner.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; it lies in both masks 0x5 and 0x6, so both groups of
                // views are refreshed.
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
        // 57 and 88 match the ids the two setters report; any other id returns false.
        if (57 == variableId) {
            setIsLoading((android.databinding.ObservableBoolean) variable);
        }
        else if (88 == variableId) {
            setOnBoxSelected((app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsLoading(android.databinding.ObservableBoolean IsLoading) {
        // Moves the slot-0 listener onto the new flag before it is stored, so changes to an
        // earlier flag stop reaching this binding.
        updateRegistration(0, IsLoading);
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    public void setOnBoxSelected(app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer> OnBoxSelected) {
        // The listener itself is not observed; only another setOnBoxSelected call or a full rebind
        // installs it on the spinner again.
        this.mOnBoxSelected = OnBoxSelected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(88);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsLoading((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsLoading(android.databinding.ObservableBoolean IsLoading, int fieldId) {
        // fieldId 0 means the flag's value changed; returning true schedules a rebind.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean isLoading = mIsLoading;
        app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer> onBoxSelected = mOnBoxSelected;

        // 0x5 combines 0x1 (loading flag) and 0x4 (full rebind). Example: isLoading.set(true) sets
        // bit 0x1, the progress bar gets toVisibility(true) and the spinner gets
        // toVisibility(false).
        if ((dirtyFlags & 0x5L) != 0) {
            boolean isLoadingGet = false;
            // A missing flag counts as not loading, so the spinner is shown and the progress bar
            // is hidden.
            if (isLoading != null) {
                isLoadingGet = isLoading.get();
            }
            this.mboundView3.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(isLoadingGet));
            this.deviceSpinner.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(!isLoadingGet));
        }

        // 0x6 combines 0x2 (listener) and 0x4; a change to the loading flag alone leaves the
        // spinner's listener as it is.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null listener clears the spinner's listener. Otherwise each pass builds a new
            // adapter that captures the listener current at that pass.
            this.deviceSpinner.setOnItemSelectedListener(onBoxSelected == null ? null : new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                    // Only the position is forwarded; the view and row id are dropped. Example:
                    // picking the third item calls give(2).
                    onBoxSelected.give(position);
                }
                // Losing the selection sends nothing to the listener.
                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static StbSelectionActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static StbSelectionActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<StbSelectionActivityBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.stb_selection_activity, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): isLoading
        flag 1 (0x2L): onBoxSelected
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
