/*
 * Binds a pairing-code entry, with two-way text for the code, an error shown on its input layout,
 * and a runnable that runs after each edit. The setters for the error (0x1), the code (0x2) and
 * the runnable (0x4) store the value and schedule a rebind. executeBindings applies the error and
 * the text when their bit, or the full bit 0x8, is set, and attaches the text watcher only on a
 * full pass. User edits come back through the inverse listener into setPairingCode, and through
 * mCallback4 into the runnable. The progress bar is only exposed as a field; nothing here changes
 * it.
 */
package app.norvator.tv.norvator.databinding;

import nl.wellaria.gelsennettv.R;

public class PairingCodeBinding2 extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    public final android.support.design.widget.TextInputLayout pairingCodeLayout;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.EditText pairingCodeEditText;
    public final android.support.v4.widget.ContentLoadingProgressBar progressBar;
    private java.lang.String mError;
    private java.lang.String mPairingCode;
    /**
     * Read when an edit happens, so a new runnable applies to the next edit without re-attaching
     * the watcher.
     */
    private java.lang.Runnable mAfterTextChanged;
    // Writes the edited text back into pairingCode
    private android.databinding.InverseBindingListener pairingCodeEditTextandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String pairingCodeJavaLangObjectNull = null;
            // Reads the edited text. setPairingCode then sets bit 0x2, so the next pass writes the
            // same value back to the field.
            pairingCodeJavaLangObjectNull = android.databinding.adapters.TextViewBindingAdapter.getTextString(pairingCodeEditText);

            java.lang.String oldPairingCode = mPairingCode;

            if (PairingCodeBinding2.this != null) {
                PairingCodeBinding2.this.setPairingCode(pairingCodeJavaLangObjectNull);
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with the full
     * bit 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // progress_bar is mapped by id to slot 3 because no expression binds it; that is why its
        // tag is not cleared in the constructor.
        sViewsWithIds.put(R.id.progress_bar, 3);
    }

    public PairingCodeBinding2(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 0 observable slots, because all three variables are plain values.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.pairingCodeLayout = (android.support.design.widget.TextInputLayout) bindings[1];
        this.pairingCodeLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pairingCodeEditText = (android.widget.EditText) bindings[2];
        this.pairingCodeEditText.setTag(null);
        this.progressBar = (android.support.v4.widget.ContentLoadingProgressBar) bindings[3];
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // Accepts three ids; any other id returns false.
        if (33 == variableId) {
            setError((java.lang.String) variable);
        }
        else if (124 == variableId) {
            setPairingCode((java.lang.String) variable);
        }
        else if (3 == variableId) {
            setAfterTextChanged((java.lang.Runnable) variable);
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
            case 0: {
                return false;
            }
        }
        return false;
    }

    /**
     * Called both by callers and by the inverse listener after each edit.
     */
    public void setPairingCode(java.lang.String variable) {
        this.mPairingCode = variable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(124);
        super.requestRebind();
    }

    public void setError(java.lang.String variable) {
        this.mError = variable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public void setAfterTextChanged(java.lang.Runnable variable) {
        this.mAfterTextChanged = variable;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean errorJavaLangObjectNull = false;
        java.lang.String error = mError;
        java.lang.String pairingCode = mPairingCode;
        java.lang.Runnable afterTextChanged = mAfterTextChanged;

        // Example: setError with non-null text gives flags 0x1, and 0x1 & 0x9 is non-zero, so the
        // error is shown and enabled. setError(null) clears the text and disables the error.
        if (((dirtyFlags & 0x9L) != 0) && error != null) {
            errorJavaLangObjectNull = true;
        }

        if ((dirtyFlags & 0x9L) != 0) {
            this.pairingCodeLayout.setError(error);
            this.pairingCodeLayout.setErrorEnabled(errorJavaLangObjectNull);
        }

        // 0xa is the code bit 0x2 plus the full bit.
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.pairingCodeEditText, pairingCode);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.pairingCodeEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback4, pairingCodeEditTextandroidTextAttrChanged);
        }
    }

    /**
     * Ignores both the callback id and the Editable; if the runnable is null, nothing runs.
     */
    @Override
    public final void _internalCallbackAfterTextChanged(int _internal_callbackNotifierId, android.text.Editable callbackArg_0) {
        // localize variables for thread safety
        java.lang.Runnable afterTextChanged = mAfterTextChanged;
        boolean afterTextChangedJavaLangObjectNull = false;

        afterTextChangedJavaLangObjectNull = (afterTextChanged) != (null);
        if (afterTextChangedJavaLangObjectNull) {
            afterTextChanged.run();
        }
    }
    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback4;
}
