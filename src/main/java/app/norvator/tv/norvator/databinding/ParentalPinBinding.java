/*
 * Binds a PIN entry screen to one PinViewModel, observed in slot 0 after setVm. onChangeVm maps id
 * 0 to the setVm bit 0x1 and nine other property ids to bits 0x2 through 0x200, and invalidateAll
 * uses 0x400. executeBindings reads only the getters whose bits are set and applies them to the
 * title, PIN field, hint and error texts, buttons, button container and progress bar. Text typed
 * into the PIN field is pushed back into the view model through an inverse listener that calls
 * setPin.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity;
import app.norvator.tv.norvator.parentalcontrol.PinViewModel;

import nl.wellaria.gelsennettv.R;

public class ParentalPinBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * headerText and tooManyText are found by resource id in slots 10 and 11. They carry no
     * binding tag, so the constructor does not clear their tags, and no binding below writes to
     * them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.header, 10);
        sViewsWithIds.put(R.id.too_many_text, 11);
    }

    // views
    public final Button confirmButton;
    public final Button cancelButton;
    public final TextView pinHintText;
    public final TextView headerText;
    private final RelativeLayout rootLayout;
    private final Button secondConfirmButton;
    public final TextView titleText;
    public final EditText pinEditText;
    public final ContentLoadingProgressBar progressBar;
    public final TextView errorText;
    public final LinearLayout buttonContainer;
    public final TextView tooManyText;

    // variables
    private PinViewModel mVm;
    // Inverse Binding Event Handlers

    private InverseBindingListener pinEditTextAttrChanged = new InverseBindingListener() {
        // Installed as the PIN field's watcher on a full rebind, this copies the typed text into
        // the view model with setPin and drops it while no view model is set. If the view model
        // then notifies id 127, bit 0x4 rewrites the field from getPin.
        @Override
        public void onChange() {
            // Inverse of vm.getPin()
            String vmPin = TextViewBindingAdapter.getTextString(pinEditText);
            PinViewModel vm = mVm;
            boolean vmSetPinJavaLangStringNull = false;
            // vm != null
            vmSetPinJavaLangStringNull = (vm) != (null);
            if (vmSetPinJavaLangStringNull) {


                vm.setPin(vmPin);
            }
        }
    };
    /**
     * Holds the pending bits: 0x1 view model or id 0, 0x2 getState (159), 0x4 getPin (127), 0x8
     * isErrorMessageVisible (35), 0x10 getErrorMessage (34), 0x20 getCancel (9), 0x40 getConfirm
     * (16), 0x80 isTooManyVisible (165), 0x100 getTime (163), 0x200 isProgressVisible (134) and
     * 0x400 full rebind.
     */
    private long mDirtyFlags = -1L;

    public ParentalPinBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Fills twelve slots: indices 0 to 9 come from binding tags, and 10 and 11 from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.confirmButton = ((Button) bindings[4]);
        this.confirmButton.setTag(null);
        this.cancelButton = ((Button) bindings[5]);
        this.cancelButton.setTag(null);
        this.pinHintText = ((TextView) bindings[3]);
        this.pinHintText.setTag(null);
        this.headerText = ((TextView) bindings[10]);
        this.rootLayout = ((RelativeLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.secondConfirmButton = ((Button) bindings[8]);
        this.secondConfirmButton.setTag(null);
        this.titleText = ((TextView) bindings[1]);
        this.titleText.setTag(null);
        this.pinEditText = ((EditText) bindings[2]);
        this.pinEditText.setTag(null);
        this.progressBar = ((ContentLoadingProgressBar) bindings[9]);
        this.progressBar.setTag(null);
        this.errorText = ((TextView) bindings[7]);
        this.errorText.setTag(null);
        this.buttonContainer = ((LinearLayout) bindings[6]);
        this.buttonContainer.setTag(null);
        this.tooManyText = ((TextView) bindings[11]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x400 appears in every mask tested in executeBindings, so assigning it instead of
            // ORing loses no pending update.
            mDirtyFlags = 0x400L;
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
            setVm((PinViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(PinViewModel vm) {
        // Replaces whatever was registered in slot 0 with vm, so later property notifications come
        // from the new view model.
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
                return onChangeVm((PinViewModel) observable, fieldId);
        }
        return false;
    }

    // Maps a changed view model property id to its dirty bit
    private boolean onChangeVm(PinViewModel Vm, int fieldId) {
        // An unknown id returns false and leaves the bits unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 159) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 127) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 35) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 34) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 9) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 165) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 163) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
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
        String errorVm = null;
        java.lang.Runnable confirmOnClickVm = null;
        boolean errorVisibleVm = false;
        PinViewModel Vm = mVm;
        boolean progressVisibilityVm = false;
        java.lang.Runnable cancelOnClickVm = null;
        String pinVm = null;
        int vmBProgressVisImpl17I0 = 0;
        boolean tooManyVisVm = false;
        java.lang.String subtitleVm = null;

        // 0x7ff covers all eleven bits. For example, a notification for id 34 sets 0x10, so only
        // the 0x411 test passes: getErrorMessage alone is read and written into pinHintText.
        if ((dirtyFlags & 0x7ffL) != 0) {


            if (((dirtyFlags & 0x403L) != 0)) {

                if (Vm != null) {
                    // With a null view model the state stays 0 and is still passed to
                    // ParentalPinActivity.setTitleForState.
                    vmBProgressVisImpl17I0 = Vm.getState();
                }
            }
            if (((dirtyFlags & 0x421L) != 0) && Vm != null) {
                cancelOnClickVm = Vm.getCancel();
            }
            if (((dirtyFlags & 0x501L) != 0) && Vm != null) {
                subtitleVm = Vm.getTime();
            }
            if (((dirtyFlags & 0x441L) != 0) && Vm != null) {
                confirmOnClickVm = Vm.getConfirm();
            }
            if (((dirtyFlags & 0x409L) != 0)) {
                if (Vm != null) {
                    errorVisibleVm = Vm.isErrorMessageVisible();
                }


            }
            if (((dirtyFlags & 0x601L) != 0) && Vm != null) {
                progressVisibilityVm = Vm.isProgressVisible();
            }
            if (((dirtyFlags & 0x411L) != 0)) {
                if (Vm != null) {
                    errorVm = Vm.getErrorMessage();
                }
            }
            if (((dirtyFlags & 0x405L) != 0) && Vm != null) {
                pinVm = Vm.getPin();
            }
            if (((dirtyFlags & 0x481L) != 0) && Vm != null) {
                tooManyVisVm = Vm.isTooManyVisible();
            }
        }
        if ((dirtyFlags & 0x421L) != 0) {
            // The same cancel runnable is attached to both cancelButton and secondConfirmButton.
            ViewUtils.setOnClickRunnable(this.cancelButton, cancelOnClickVm);
            ViewUtils.setOnClickRunnable(this.secondConfirmButton, cancelOnClickVm);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            ViewUtils.setOnClickRunnable(this.confirmButton, confirmOnClickVm);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // isErrorMessageVisible controls pinHintText's visibility, while getErrorMessage,
            // under its own bit, sets its text.
            this.pinHintText.setVisibility(ViewUtils.toVisibility(errorVisibleVm));
        }
        if ((dirtyFlags & 0x411L) != 0) {
            TextViewBindingAdapter.setText(this.pinHintText, errorVm);
        }
        if ((dirtyFlags & 0x403L) != 0) {
            ParentalPinActivity.setTitleForState(this.titleText, vmBProgressVisImpl17I0);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            TextViewBindingAdapter.setText(this.pinEditText, pinVm);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // The watcher is installed only on a full rebind and reports only to the inverse
            // listener; no before, on or after callback is set.
            TextViewBindingAdapter.setTextWatcher(this.pinEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null
                    , pinEditTextAttrChanged);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.progressBar.setVisibility(ViewUtils.toVisibility(progressVisibilityVm));
        }
        if ((dirtyFlags & 0x501L) != 0) {
            // getTime's value is written into errorText.
            TextViewBindingAdapter.setText(this.errorText, subtitleVm);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            // isTooManyVisible controls buttonContainer's visibility.
            this.buttonContainer.setVisibility(ViewUtils.toVisibility(tooManyVisVm));
        }
    }
}
