/*
 * Connects a PIN entry screen to a PinViewModel, with two-way binding on the PIN field and a
 * contained toolbar binding. setVm registers the view model as observable slot 0. Property changes
 * then arrive through onFieldChange and onVmChanged, which map each property id to its own dirty
 * bit. executeBindings calls only the getters whose bits are set and pushes the results into the
 * back and confirm buttons, the error text, the PIN field and the progress bar. Text typed into
 * the field flows back through pinandroidTextAttrChanged to vm.setPin. The toolbar is invalidated,
 * checked for pending work and executed together with this binding.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.parentalcontrol.PinViewModel;

import nl.wellaria.gelsennettv.R;

public class PickMixPinActivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Nine slots. The include at the root (slot 0) puts the toolbar layout's binding into slot
        // 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {6}, new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        // The message title and message text are found by id into slots 7 and 8. They are not
        // bound, so their tags are left alone.
        sViewsWithIds.put(android.support.design.R.id.message, 7);
        sViewsWithIds.put(R.id.message2, 8);
    }

    public final Button backButton;

    public final Button confirmButton;

    public final TextView errorText;

    public final TextView messageText;

    public final ToolbarBinding toolbar;

    public final TextView messageTitle;

    public final ContentLoadingProgressBar progress;

    public final EditText pinInput;

    public final RelativeLayout rootLayout;


    // variables
    private PinViewModel mVm;

    // Pushes the text typed into the PIN field back to the view model.
    private android.databinding.InverseBindingListener pinandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Reads the field as a String and hands it to vm.setPin. While no view model is set, typed
        // text is not passed on.
        @Override
        public void onChange() {
            String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(pinInput);
            app.norvator.tv.norvator.parentalcontrol.PinViewModel vm = mVm;
            boolean vmJavaLangObjectNull = false;
            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {


                vm.setPin(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Starts fully dirty until invalidateAll narrows it to 0x100.
     */
    private long mDirtyFlags = -1L;

    public PickMixPinActivityBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots: the view model (0) and the toolbar binding (1).
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.backButton = (Button) bindings[3];
        this.backButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.confirmButton = (Button) bindings[4];
        this.confirmButton.setTag(null);
        this.errorText = (TextView) bindings[2];
        this.errorText.setTag(null);
        this.messageTitle = (TextView) bindings[7];
        this.messageText = (TextView) bindings[8];
        this.pinInput = (EditText) bindings[1];
        this.pinInput.setTag(null);
        this.progress = (ContentLoadingProgressBar) bindings[5];
        this.progress.setTag(null);
        this.toolbar = (ToolbarBinding) bindings[6];
        // Attaches the included toolbar binding to this one, so it takes part in this binding's
        // rebinds.
        setContainedBinding(toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 is the invalidate bit. Every mask in executeBindings includes it, so a full
            // pass reads every getter and attaches the text watcher.
            mDirtyFlags = 0x100L;
        }
        // The toolbar keeps its own dirty flags, so it must be invalidated separately.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending for this binding too.
        if (toolbar.hasPendingBindings()) {
            return true;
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

    public void setVm(PinViewModel Vm) {
        // Registers before storing, which moves the observer from any previous view model to this
        // one. With null nothing is observed and all bound values fall back to null or false.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // 0x1 means the whole view model changed. It is part of every view model mask, so
            // every getter is read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVmChanged((PinViewModel) object, fieldId);
            case 1 :
                return onToolbarChanged((ToolbarBinding) object, fieldId);
        }
        return false;
    }
    // Each observed view model property id marks its own dirty bit.
    private boolean onVmChanged(PinViewModel Vm, int fieldId) {
        // Field id 0 reports a change of the whole object, so it sets the same bit as setVm.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 127) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 134) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Any other property id returns false, so no rebind is requested.
        return false;
    }
    private boolean onToolbarChanged(ToolbarBinding Toolbar, int fieldId) {
        // Only whole-object toolbar changes are recorded. The toolbar's own views are refreshed by
        // executeBindingsOn at the end of each pass.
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
        // The locals default to null or false, so with a null view model the handlers and texts
        // are cleared and the error text and progress are hidden.
        app.norvator.tv.norvator.parentalcontrol.PinViewModel vm = mVm;
        java.lang.String vmPin = null;
        java.lang.Runnable vmCancel = null;
        boolean vmErrorMessageVisible = false;
        java.lang.Runnable vmConfirm = null;
        java.lang.String vmErrorMessage = null;
        boolean vmProgressVisible = false;

        // 0x1fd is every bit except the toolbar bit 0x2, so a toolbar-only change skips all view
        // model reads.
        if ((dirtyFlags & 0x1fdL) != 0) {


            // For example, property id 9 sets 0x20, so only mask 0x121 matches, getCancel is read
            // and the back button alone is rebound.
            if ((dirtyFlags & 0x121L) != 0) {

                if (vm != null) {
                    // read vm.cancel
                    vmCancel = vm.getCancel();
                }
            }
            if ((dirtyFlags & 0x141L) != 0) {

                if (vm != null) {
                    // read vm.confirm
                    vmConfirm = vm.getConfirm();
                }
            }
            if ((dirtyFlags & 0x109L) != 0) {

                if (vm != null) {
                    // read vm.errorMessageVisible
                    vmErrorMessageVisible = vm.isErrorMessageVisible();
                }
            }
            if ((dirtyFlags & 0x181L) != 0) {

                if (vm != null) {
                    // read vm.progressVisible
                    vmProgressVisible = vm.isProgressVisible();
                }
            }
            if ((dirtyFlags & 0x111L) != 0) {

                if (vm != null) {
                    // read vm.errorMessage
                    vmErrorMessage = vm.getErrorMessage();
                }
            }
            // Mask 0x105 is the pin bit 0x4 plus 0x1 and 0x100, so the field is only rewritten
            // when the pin or the whole view model changes.
            if ((dirtyFlags & 0x105L) != 0) {

                if (vm != null) {
                    // read vm.pin
                    vmPin = vm.getPin();
                }
            }
        }


        if ((dirtyFlags & 0x121L) != 0) {



                // A null runnable is passed through when the view model is null.
                ViewUtils.setOnClickRunnable(this.backButton, (vmCancel));
        }
        if ((dirtyFlags & 0x141L) != 0) {



                ViewUtils.setOnClickRunnable(this.confirmButton, (vmConfirm));
        }
        if ((dirtyFlags & 0x109L) != 0) {



                this.errorText.setVisibility(ViewUtils.toVisibility(vmErrorMessageVisible));
        }
        if ((dirtyFlags & 0x111L) != 0) {



                android.databinding.adapters.TextViewBindingAdapter.setText(this.errorText, (vmErrorMessage));
        }
        if ((dirtyFlags & 0x105L) != 0) {



                android.databinding.adapters.TextViewBindingAdapter.setText(this.pinInput, (vmPin));
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // The watcher is attached only on a full invalidation (0x100), which happens once the
            // constructor runs. It has only the inverse listener and no before, on or after
            // callbacks.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.pinInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, pinandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x181L) != 0) {



                this.progress.setVisibility(ViewUtils.toVisibility(vmProgressVisible));
        }
        // Runs the toolbar's pending bindings after this binding's own, on each pass.
        executeBindingsOn(toolbar);
    }

    public static PickMixPinActivityBinding bind(View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PickMixPinActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry this layout's binding tag. Otherwise it fails with a
        // RuntimeException that shows the tag it found.
        if (!"layout/pick_mix_pin_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PickMixPinActivityBinding(bindingComponent, view);
    }
}
