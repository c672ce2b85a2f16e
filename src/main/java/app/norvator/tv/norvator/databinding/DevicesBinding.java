/*
 * Controls visibility on a devices screen from two observable booleans: a loading flag for the
 * progress bar and a flag that allows the devices container to appear. The setters register the
 * observables at local slots 0 and 1, so later value changes come back through onFieldChange and
 * set the same dirty bits as the setters, 0x1 and 0x2. executeBindings reads both values. The
 * progress bar is visible while loading, and the container is visible only when the second flag is
 * true and loading is false.
 */
package app.norvator.tv.norvator.databinding;

import nl.wellaria.gelsennettv.R;

public class DevicesBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    private final android.widget.FrameLayout mboundView0;
    public final android.widget.LinearLayout devicesContainer;
    public final android.support.v7.widget.RecyclerView devicesList;
    public final android.support.v4.widget.ContentLoadingProgressBar progressBar;
    private android.databinding.ObservableBoolean mIsLoading;
    private android.databinding.ObservableBoolean mShouldShowRemoveDevices;
    /**
     * Starts with every bit set; the constructor's invalidateAll then leaves only the full bit
     * 0x4.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The listDevices id maps to slot 3, the RecyclerView, which has no bound expression and
        // so keeps its tag.
        sViewsWithIds.put(R.id.listDevices, 3);
    }

    public DevicesBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 2 is the number of observable slots this binding can listen to, one for each
        // ObservableBoolean variable.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.devicesContainer = (android.widget.LinearLayout) bindings[1];
        this.devicesContainer.setTag(null);
        this.devicesList = (android.support.v7.widget.RecyclerView) bindings[3];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (android.support.v4.widget.ContentLoadingProgressBar) bindings[2];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full bit. It lies inside both masks, 0x5 and 0x7, so both views are
            // updated.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only ids 57 and 151 are accepted; any other id returns false.
        if (57 == variableId) {
            setIsLoading((android.databinding.ObservableBoolean) variable);
        }
        else if (151 == variableId) {
            setShouldShowRemoveDevices((android.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsLoading((android.databinding.ObservableBoolean) variable, variableId);
            case 1 :
                return onChangeShouldShowRemoveDevices((android.databinding.ObservableBoolean) variable, variableId);
        }
        return false;
    }
    /**
     * Reached through onFieldChange when the registered loading observable fires. Returning true
     * tells the base class to schedule a rebind.
     */
    private boolean onChangeIsLoading(android.databinding.ObservableBoolean IsLoading, int fieldId) {
        // 0 stands for a change of the whole observable
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShouldShowRemoveDevices(android.databinding.ObservableBoolean ShouldShowRemoveDevices, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public void setIsLoading(android.databinding.ObservableBoolean variable) {
        // Moves the slot-0 listener to the new observable, so only the current object's changes
        // reach onChangeIsLoading. A null variable leaves the slot with no observable.
        updateRegistration(0, variable);
        this.mIsLoading = variable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    public void setShouldShowRemoveDevices(android.databinding.ObservableBoolean variable) {
        updateRegistration(1, variable);
        this.mShouldShowRemoveDevices = variable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(151);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean isLoading = mIsLoading;
        boolean isLoadingGet = false;
        boolean shouldShowRemoveDevicesGet = false;
        android.databinding.ObservableBoolean shouldShowRemoveDevices = mShouldShowRemoveDevices;
        boolean showDevicesContainer = false;

        // 0x5 is the loading bit 0x1 plus the full bit. A change to the remove flag alone skips
        // this read.
        if (((dirtyFlags & 0x5L) != 0) && isLoading != null) {
            isLoadingGet = isLoading.get();
        }
        if ((dirtyFlags & 0x7L) != 0) {
            if (shouldShowRemoveDevices != null) {
                shouldShowRemoveDevicesGet = shouldShowRemoveDevices.get();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                // Bit 0x10 records that the remove flag is true, and that gates the loading read
                // below. A null observable counts as false.
                if (shouldShowRemoveDevicesGet) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        // the container is shown only while not loading
        if ((dirtyFlags & 0x10L) != 0) {
            if (isLoading != null) {
                isLoadingGet = isLoading.get();
            }
            // Example: the remove flag changes to true while loading is false. The flags are 0x2,
            // which sets 0x10, so the container flag becomes true and the container is shown. The
            // progress bar is left alone, because 0x2 & 0x5 is 0.
            showDevicesContainer = !isLoadingGet;
        }
        // A false remove flag overrides the loading result. The else branch is only reached when
        // the container is not updated at all.
        if ((dirtyFlags & 0x7L) != 0) {
            if (!shouldShowRemoveDevicesGet) {
                showDevicesContainer = false;
            }
        } else {
            showDevicesContainer = false;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The progress bar follows the loading flag directly; a null observable hides it.
            this.progressBar.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(isLoadingGet));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.devicesContainer.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(showDevicesContainer));
        }
    }
}
