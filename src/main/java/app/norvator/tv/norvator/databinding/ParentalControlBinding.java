/*
 * Binds a parental-control screen to one ParentalControlViewModel. setVm registers this binding as
 * an observer of the view model in slot 0. Property changes then arrive through onFieldChange and
 * onChangeVm, which turn each known property id into a dirty bit. executeBindings reads only the
 * getters whose bits are set and updates the switch, title, message text and progress bar. Bit 0x1
 * (new view model) and bit 0x40 (invalidateAll) appear in every mask, so either one re-reads
 * everything.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.parentalcontrol.ParentalControlViewModel;

public class ParentalControlBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id; all five slots come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final TextView titleText;
    public final SwitchCompat enabledSwitch;
    public final ContentLoadingProgressBar progressBar;
    private final RelativeLayout rootLayout;
    public final TextView messageText;

    // variables
    private ParentalControlViewModel mVm;

    private long mDirtyFlags = -1L;

    public ParentalControlBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, which setVm fills with updateRegistration(0, vm).
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.titleText = ((TextView) bindings[2]);
        this.titleText.setTag(null);
        this.enabledSwitch = ((SwitchCompat) bindings[1]);
        this.enabledSwitch.setTag(null);
        this.rootLayout = ((RelativeLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.progressBar = ((ContentLoadingProgressBar) bindings[4]);
        this.progressBar.setTag(null);
        this.messageText = ((TextView) bindings[3]);
        this.messageText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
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
        if (172 == variableId) {
            setVm((ParentalControlViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(ParentalControlViewModel vm) {
        // Registers this binding on vm in slot 0, replacing whatever was registered there, so
        // later notifications come from the new view model.
        updateRegistration(0, vm);
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVm((ParentalControlViewModel) observable, fieldId);
        }
        return false;
    }

    // Maps a changed view model property id to its dirty bit
    private boolean onChangeVm(ParentalControlViewModel Vm, int fieldId) {
        // Id 0 sets the same bit as setVm, so every value is re-read; an unknown id returns false
        // and schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 102) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 123) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 70) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ParentalControlViewModel Vm = mVm;
        boolean pgVisibleVm = false;
        java.lang.Runnable vmOnChangePinClickCom = null;
        boolean enabledVm = false;
        boolean loadingVm = false;
        java.lang.Runnable vmOnPgClickCom = null;

        // 0x7f covers all seven bits. For example, a change to property id 70 sets 0x20, so only
        // the 0x61 test passes: isLoading alone is read, and only the progress bar's visibility is
        // updated.
        if ((dirtyFlags & 0x7fL) != 0) {
            // With a null view model, each value keeps its default of false or null, and that
            // default is still applied to the views below.
            if (((dirtyFlags & 0x49L) != 0) && Vm != null) {
                pgVisibleVm = Vm.isPGEnabled();
            }
            if (((dirtyFlags & 0x45L) != 0) && Vm != null) {
                vmOnChangePinClickCom = Vm.getOnParentalPINChange();
            }
            if (((dirtyFlags & 0x43L) != 0) && Vm != null) {
                enabledVm = Vm.isEnabled();
            }
            if (((dirtyFlags & 0x61L) != 0) && Vm != null) {
                loadingVm = Vm.isLoading();
            }
            if (((dirtyFlags & 0x51L) != 0) && Vm != null) {
                vmOnPgClickCom = Vm.getOnPGClick();
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // getOnParentalPINChange supplies the title's click action, while isEnabled drives
            // both the title's visibility and the switch's checked state.
            ViewUtils.setOnClickRunnable(this.titleText, vmOnChangePinClickCom);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            this.titleText.setVisibility(ViewUtils.toVisibility(enabledVm));
            CompoundButtonBindingAdapter.setChecked(this.enabledSwitch, enabledVm);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.progressBar.setVisibility(ViewUtils.toVisibility(loadingVm));
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // isPGEnabled controls messageText's visibility, and getOnPGClick, under a separate
            // bit, its click action.
            this.messageText.setVisibility(ViewUtils.toVisibility(pgVisibleVm));
        }
        if ((dirtyFlags & 0x51L) != 0) {
            ViewUtils.setOnClickRunnable(this.messageText, vmOnPgClickCom);
        }
    }
}
