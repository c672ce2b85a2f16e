/*
 * Binds a settings panel: an enabled switch, a level spinner, a nested layout and a loading
 * progress bar. Two ObservableBooleans, isLoading (slot 0) and enabled (slot 1), are registered,
 * so later set() calls trigger rebinds. The level listener and the switch runnable are plain
 * values that only apply when their setter is called again. The dirty bits are isLoading 0x1,
 * enabled 0x2, level listener 0x4, switch runnable 0x8 and full invalidation 0x10. executeBindings
 * reads each boolean only when its bit is set, then applies visibilities, the checked state and
 * the handlers.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

public class PlayerSettingsBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    /**
     * No id-mapped views. Every view is found by tag, which is why the constructor clears each
     * tag.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final AppCompatSpinner levelSpinner;

    public final SwitchCompat enabledSwitch;

    public final ContentLoadingProgressBar loadingProgress;


    // views
    private final RelativeLayout mboundView0;

    /**
     * Shown only while enabled is true.
     */
    private final RelativeLayout mboundView2;

    // variables
    private ObservableBoolean mIsLoading;

    private ValueListener<Integer> mOnPgLevelSelected;

    private Runnable mOnPGSwitchClicked;

    private ObservableBoolean mEnabled;

    /**
     * Starts fully dirty until invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public PlayerSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots, for isLoading and enabled.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.levelSpinner = (AppCompatSpinner) bindings[3];
        this.levelSpinner.setTag(null);
        this.enabledSwitch = (SwitchCompat) bindings[1];
        this.enabledSwitch.setTag(null);
        this.loadingProgress = (ContentLoadingProgressBar) bindings[4];
        this.loadingProgress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask below, so a full invalidation reapplies everything.
            mDirtyFlags = 0x10L;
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
        // An unknown id returns false. A value of the wrong type fails its cast here, except that
        // the ValueListener's type argument is not checked.
        if (57 == variableId) {
            setIsLoading((ObservableBoolean) variable);
        }
        else if (104 == variableId) {
            setOnPgLevelSelected((ValueListener<Integer>) variable);
        }
        else if (101 == variableId) {
            setOnPGSwitchClicked((Runnable) variable);
        }
        else if (32 == variableId) {
            setEnabled((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsLoading(ObservableBoolean IsLoading) {
        // Registering slot 0 routes later isLoading.set() calls to onIsLoadingChanged. Passing
        // null stops observing.
        updateRegistration(0, IsLoading);
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    public void setOnPgLevelSelected(ValueListener<Integer> OnPgLevelSelected) {
        // Not observed: changing the listener's own state does nothing until this setter is called
        // again.
        this.mOnPgLevelSelected = OnPgLevelSelected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }
    public void setOnPGSwitchClicked(Runnable OnPGSwitchClicked) {
        this.mOnPGSwitchClicked = OnPGSwitchClicked;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(101);
        super.requestRebind();
    }
    public void setEnabled(ObservableBoolean Enabled) {
        // Registering slot 1 routes enabled.set() calls to onEnabledChanged.
        updateRegistration(1, Enabled);
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIsLoadingChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onEnabledChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onIsLoadingChanged(ObservableBoolean IsLoading, int fieldId) {
        // ObservableBoolean reports its changes with field id 0, so that is the only id handled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledChanged(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        ObservableBoolean isLoading = mIsLoading;
        ValueListener<Integer> onPgLevelSelected = mOnPgLevelSelected;
        java.lang.Runnable onPGSwitchClicked = mOnPGSwitchClicked;
        ObservableBoolean enabled = mEnabled;

        // False defaults mean a null observable hides the bound views and unchecks the switch.
        boolean isLoadingGet = false;
        boolean enabledGet = false;

        if ((dirtyFlags & 0x11L) != 0) {



                if (isLoading != null) {
                    // read isLoading.get()
                    isLoadingGet = isLoading.get();
                }
        }
        // Mask 0x12 is the enabled bit 0x2 plus 0x10.
        if ((dirtyFlags & 0x12L) != 0) {



                if (enabled != null) {
                    // read enabled.get()
                    enabledGet = enabled.get();
                }
        }

        if ((dirtyFlags & 0x12L) != 0) {

            // For example, enabled.set(false) sets 0x2 and matches mask 0x12, so the nested layout
            // is hidden and the switch is unchecked in one pass.
            this.mboundView2.setVisibility(ViewUtils.toVisibility(enabledGet));
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, enabledGet);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Rebound only when the listener changes (0x4) or on a full invalidation.
            ViewUtils.setOnItemSelected(this.levelSpinner, onPgLevelSelected);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Clicks go through the runnable. The checked state still follows enabled, so the
            // switch shows the observable's value.
            ViewUtils.setOnClickRunnable(this.enabledSwitch, onPGSwitchClicked);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Mask 0x11 is the isLoading bit 0x1 plus 0x10.
            this.loadingProgress.setVisibility(ViewUtils.toVisibility(isLoadingGet));
        }
    }
}
