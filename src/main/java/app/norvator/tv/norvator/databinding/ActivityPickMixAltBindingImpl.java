/*
 * Binds a pick-mix screen layout that has no vertical divider. The constructor maps eight views,
 * including an included toolbar binding, into the ActivityPickMixBinding fields and passes null
 * for vertDiv. The only variable is an ObservableBoolean loading flag: setLoading and changes to
 * that flag raise dirty bit 0x2, toolbar changes raise 0x1, and invalidateAll sets 0x4.
 * executeBindings takes and clears the bits under the lock, updates the progress bar visibility
 * when 0x2 or 0x4 is set, and then always lets the toolbar binding run its own pending bindings.
 */
package app.norvator.tv.norvator.databinding;

public class ActivityPickMixAltBindingImpl extends ActivityPickMixBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The toolbar layout is included inside the view at slot 0, and its binding lands in slot
        // 2 of the eight-slot array.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
                new String[] {"toolbar"},
                new int[] {2},
                new int[] {nl.wellaria.gelsennettv.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 7 are filled by view id. Slots 0 and 1 (the root and the progress bar) are
        // not listed here, and the constructor clears their tags after mapping.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.headerText, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.pickedList, 4);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.saveBtn, 5);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.topDiv, 6);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.channelList, 7);
    }


    public ActivityPickMixAltBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // mapBindings fills an array of 8 slots, and the private constructor casts each slot to
        // the field type the base class expects, so the slot numbers here must match the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityPickMixAltBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Local field count 2 covers observer id 0 for the toolbar binding and id 1 for the
        // loading flag, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.Button) bindings[5]
            , (ToolbarBinding) bindings[2]
            , (android.view.View) bindings[6]
            , null
            );
        this.root.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Bit 0x1 marks a toolbar change, 0x2 a new or changed loading flag, and 0x4 a full
     * invalidation. The -1 start value is replaced by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Invalidating also forces the included toolbar to rebind, so pending work exists in both
        // bindings until the next pass.
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, even when this binding's own bits are
        // clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 70 is accepted; any other id leaves the binding untouched and returns
        // false.
        if (70 == variableId) {
            setLoading((android.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(android.databinding.ObservableBoolean Loading) {
        // Registering at local field id 1 moves the observer to the new ObservableBoolean, so
        // later changes to it arrive in onFieldChange case 1.
        updateRegistration(1, Loading);
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToolbarChanged((ToolbarBinding) object, fieldId);
            case 1 :
                return onLoadingChanged((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onToolbarChanged(ToolbarBinding Binding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onLoadingChanged(android.databinding.ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean loadingValue = false;

        synchronized (this) {
            // Flags are read and cleared in one locked step, so a bit set by another thread after
            // this point stays for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean loading = mLoading;
        // Mask 0x6 covers a loading change or a full invalidation, so a toolbar-only change (0x1)
        // skips this block. With a null loading flag, loadingValue stays false and
        // toVisibility(false) is applied.
        if ((dirtyFlags & 0x6L) != 0) {
            if (loading != null) {
                loadingValue = loading.get();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.progressBar.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(loadingValue));
        }
        // Runs whatever the flags are, so the toolbar's own dirty state is flushed on every pass.
        executeBindingsOn(toolbar);
    }
}
