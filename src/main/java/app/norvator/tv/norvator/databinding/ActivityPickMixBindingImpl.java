/*
 * Binds the pick-mix layout variant that includes a vertical divider, mapping nine views, with the
 * toolbar as an included binding, into the ActivityPickMixBinding fields. The ObservableBoolean
 * loading flag is the one variable: setLoading and observed changes set dirty bit 0x2, toolbar
 * changes set 0x1, and invalidateAll sets 0x4. executeBindings swaps the bits out under the lock
 * and sets the progress bar visibility only when 0x2 or 0x4 was set. It always finishes by running
 * the toolbar binding.
 */
package app.norvator.tv.norvator.databinding;

public class ActivityPickMixBindingImpl extends ActivityPickMixBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Nine slots: slot 0 is the root ConstraintLayout holding the toolbar include, whose
        // binding goes to slot 2, and slot 1 is the progress bar.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
                new String[] {"toolbar"},
                new int[] {2},
                new int[] {nl.wellaria.gelsennettv.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 8 come from view ids; vertDiv sits at slot 6, a view the Alt layout does not
        // have.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.headerText, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.topDiv, 4);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.pickedList, 5);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.vertDiv, 6);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.channelList, 7);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.saveBtn, 8);
    }


    public ActivityPickMixBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The slot count 9 must cover the highest index used by the casts in the private
        // constructor, which is 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityPickMixBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Local field count 2: id 0 observes the toolbar binding and id 1 observes the loading
        // flag.
        super(bindingComponent, root, 2
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.support.constraint.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.Button) bindings[8]
            , (ToolbarBinding) bindings[2]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            );
        this.root.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Ending with invalidateAll means the first executeBindings applies the current loading
        // state and also rebinds the toolbar.
        invalidateAll();
    }
    /**
     * Bit 0x1 means the toolbar changed, 0x2 means the loading flag was replaced or changed, and
     * 0x4 means everything is invalid.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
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
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 70 is routed to setLoading; other ids return false and change nothing.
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
        // Moves the id-1 observer onto the new ObservableBoolean, so its later changes reach
        // onLoadingChanged.
        updateRegistration(1, Loading);
        this.mLoading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding are told that variable 70 changed before a rebind is
        // scheduled.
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
            // Copying and clearing together under the lock keeps a concurrent setLoading from
            // losing its bit.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean loading = mLoading;
        // Example: after invalidateAll the flags are 0x4, and 0x4 & 0x6 is nonzero, so the
        // progress bar is updated. After only a toolbar change they are 0x1 and this block is
        // skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            if (loading != null) {
                loadingValue = loading.get();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.progressBar.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(loadingValue));
        }
        // Runs on every pass so the toolbar flushes its own dirty state even when only 0x1 was
        // set.
        executeBindingsOn(toolbar);
    }
}
