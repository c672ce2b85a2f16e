/*
 * Binds the SMS-code screen's views to six variables: four observables (smsCode, phoneNumber,
 * isProgressShown, isAuthenticateEnabled) and two Runnables for the authenticate and resend
 * clicks. Each setter stores its value, ORs a bit into mDirtyFlags and requests a rebind, and
 * observable changes set the same bits through onFieldChange. executeBindings takes and clears the
 * flags under the lock, then updates only the views whose mask intersects them, with bit 0x40
 * forcing all of them. Text typed into the code field flows back into smsCode through an inverse
 * listener that a full pass attaches.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

public class SmsLoginCodeBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout rootFrame;
    public final LinearLayout inputContainer;
    public final EditText smsCodeEditText;
    private final android.widget.TextView phoneNumberText;
    public final ProgressBar progressBar;
    private final Button authenticateButton;
    private final TextView resendText;
    // variables
    private android.databinding.ObservableField<String> mSmsCode;
    private android.databinding.ObservableField<String> mPhoneNumber;
    private android.databinding.ObservableBoolean mIsProgressShown;
    private android.databinding.ObservableBoolean mIsAuthenticateEnabled;
    private java.lang.Runnable mOnAuthenticate;
    private java.lang.Runnable mOnResend;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener smsCodeEditTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mSmsCode.get()
            //         is mSmsCode.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(smsCodeEditText);
            // localize variables for thread safety
            // mSmsCode
            android.databinding.ObservableField<String> mSmsCode = SmsLoginCodeBinding.this.mSmsCode;
            // mSmsCode != null
            boolean mSmsCodeJavaLangObjectNull = false;



            mSmsCodeJavaLangObjectNull = (mSmsCode) != (null);
            if (mSmsCodeJavaLangObjectNull) {


                mSmsCode.set(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // End Inverse Binding Event Handlers
    private long mDirtyFlags = -1L;


    public SmsLoginCodeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 reserves local field ids 0 to 3, matching the updateRegistration calls in the
        // observable setters.
        super(bindingComponent, root, 4);
        // Collects the 7 tagged views at indices 0 to 6; each cast below must match the view type
        // at that index in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootFrame = ((FrameLayout) bindings[0]);
        // Clears the tag mapBindings used to locate each view, leaving the view's tag free.
        this.rootFrame.setTag(null);
        this.phoneNumberText = ((TextView) bindings[2]);
        this.phoneNumberText.setTag(null);
        this.authenticateButton = ((Button) bindings[4]);
        this.authenticateButton.setTag(null);
        this.resendText = ((TextView) bindings[5]);
        this.resendText.setTag(null);
        this.progressBar = ((ProgressBar) bindings[6]);
        this.progressBar.setTag(null);
        this.inputContainer = ((LinearLayout) bindings[1]);
        this.inputContainer.setTag(null);
        this.smsCodeEditText = ((EditText) bindings[3]);
        this.smsCodeEditText.setTag(null);
        setRootTag(root);
        // The first pass runs with 0x40 set, which fills every view and attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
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
        // Dispatches by variable id; an id not listed leaves variableSet false so the caller
        // learns the variable was not taken, while a value of the wrong type fails the cast.
        if (111 == variableId) {
            setOnResend((java.lang.Runnable) variable);
        }
        else if (156 == variableId) {
            setSmsCode((android.databinding.ObservableField<String>) variable);
        }
        else if (126 == variableId) {
            setPhoneNumber((android.databinding.ObservableField<String>) variable);
        }
        else if (60 == variableId) {
            setIsProgressShown((android.databinding.ObservableBoolean) variable);
        }
        else if (86 == variableId) {
            setOnAuthenticate((java.lang.Runnable) variable);
        }
        else if (50 == variableId) {
            setIsAuthenticateEnabled((android.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    public void setOnResend(java.lang.Runnable OnResend) {
        this.mOnResend = OnResend;
        // Only the flag update is synchronized; notifyPropertyChanged informs listeners on this
        // binding and requestRebind schedules executeBindings, where bit 0x10 rebinds the resend
        // click.
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    public void setSmsCode(android.databinding.ObservableField<String> SmsCode) {
        // Moves the change listener for local field 0 from the previous observable to this one, so
        // later smsCode.set calls reach onFieldChange; a null argument leaves nothing registered.
        updateRegistration(0, SmsCode);
        this.mSmsCode = SmsCode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(156);
        super.requestRebind();
    }

    public void setPhoneNumber(android.databinding.ObservableField<String> PhoneNumber) {
        updateRegistration(1, PhoneNumber);
        this.mPhoneNumber = PhoneNumber;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(126);
        super.requestRebind();
    }

    public void setIsProgressShown(android.databinding.ObservableBoolean IsProgressShown) {
        updateRegistration(2, IsProgressShown);
        this.mIsProgressShown = IsProgressShown;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    public void setOnAuthenticate(java.lang.Runnable OnAuthenticate) {
        this.mOnAuthenticate = OnAuthenticate;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    public void setIsAuthenticateEnabled(android.databinding.ObservableBoolean IsAuthenticateEnabled) {
        updateRegistration(3, IsAuthenticateEnabled);
        this.mIsAuthenticateEnabled = IsAuthenticateEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered observable changes; localFieldId picks the variable, matching
        // the ids given to updateRegistration, and returning true tells the base class to schedule
        // a rebind.
        switch (localFieldId) {
            case 0 :
                return onSmsCodeChange(((android.databinding.ObservableField<String>) object), fieldId);
            case 1 :
                return onPhoneNumberChange(((android.databinding.ObservableField<String>) object), fieldId);
            case 2 :
                return onIsProgressShownChange(((android.databinding.ObservableBoolean) object), fieldId);
            case 3 :
                return onIsAuthenticateEnabledChange(((android.databinding.ObservableBoolean) object), fieldId);
        }
        return false;
    }

    private boolean onSmsCodeChange(android.databinding.ObservableField<String> SmsCode, int fieldId) {
        // fieldId 0 is what an ObservableField or ObservableBoolean reports when its value is set;
        // any other id is ignored and returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onPhoneNumberChange(android.databinding.ObservableField<String> PhoneNumber, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIsProgressShownChange(android.databinding.ObservableBoolean IsProgressShown, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIsAuthenticateEnabledChange(android.databinding.ObservableBoolean IsAuthenticateEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one synchronized step, so a change arriving during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // isAuthenticateEnabled.get()
        boolean isAuthenticateEnabled1 = false;
        // phoneNumber.get()
        java.lang.String phoneNumberGet = null;
        // localize variables for thread safety
        // onResend
        java.lang.Runnable onResend = mOnResend;
        // smsCode
        android.databinding.ObservableField<String> smsCode = mSmsCode;
        // isAuthenticateEnabled ? white100 : black30
        int authenticateButtonTextColor = 0;
        // phoneNumber
        android.databinding.ObservableField<String> phoneNumber = mPhoneNumber;
        // isProgressShown
        android.databinding.ObservableBoolean isProgressShown = mIsProgressShown;
        // onAuthenticate
        java.lang.Runnable onAuthenticate = mOnAuthenticate;
        // isProgressShown.get()
        boolean isProgressShownGet = false;
        // phoneNumber.get() != null
        boolean phoneNumberGetNotNull = false;
        // isAuthenticateEnabled
        android.databinding.ObservableBoolean isAuthenticateEnabled = mIsAuthenticateEnabled;
        // smsCode.get()
        java.lang.String smsCodeGet = (dirtyFlags & 0x41L) != 0 && smsCode != null ? smsCode.get() : null;

        // Mask 0x42 is phoneNumber's bit plus the full-pass bit; the value is fetched here once
        // and reused for the label below, and a null field or null value leaves
        // phoneNumberGetNotNull false.
        if ((dirtyFlags & 0x42L) != 0) {
            if (phoneNumber != null) {
                // read phoneNumber.get()
                phoneNumberGet = phoneNumber.get();
            }
            phoneNumberGetNotNull = phoneNumberGet != null;
            if ((dirtyFlags & 0x42L) != 0) {
                if (phoneNumberGetNotNull) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // !isProgressShown
        boolean isProgressShownNot;
        // A missing isProgressShown observable counts as false, so the progress bar gets false and
        // the input container true.
        if ((dirtyFlags & 0x44L) != 0) {
            if (isProgressShown != null) {
                // read isProgressShown.get()
                isProgressShownGet = isProgressShown.get();
            }
            isProgressShownNot = !isProgressShownGet;
        }
        else {
            isProgressShownNot = false;
        }
        // The authenticate flag decides both text color and enabled state, and a null observable
        // counts as disabled. Example: get() true picks white100, false picks black30.
        if ((dirtyFlags & 0x48L) != 0) {
            if (isAuthenticateEnabled != null) {
                // read isAuthenticateEnabled.get()
                isAuthenticateEnabled1 = isAuthenticateEnabled.get();
            }
            if ((dirtyFlags & 0x48L) != 0) {
                if (isAuthenticateEnabled1) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }

            // read isAuthenticateEnabled ? white100 : black30
            authenticateButtonTextColor = isAuthenticateEnabled1 ? (getColorFromResource(authenticateButton,R.color.white100)) : (getColorFromResource(authenticateButton,R.color.black30));
        }
        // phone_number_format + (phoneNumber or sms_phone_number_dots)
        java.lang.String phoneNumberLabelText;
        if ((dirtyFlags & 0x42L) != 0) {
            // Falls back to the sms_phone_number_dots string when no number is known. Example: a
            // field holding "123" gives the phone_number_format string followed by "123"; a null
            // value gives that string followed by the dots string.
            java.lang.String phoneNumberOrDots = phoneNumberGetNotNull ? phoneNumberGet : phoneNumberText.getResources().getString(R.string.sms_phone_number_dots);
            phoneNumberLabelText = phoneNumberText.getResources().getString(R.string.phone_number_format) + phoneNumberOrDots;
        }
        else {
            phoneNumberLabelText = null;
        }
        if ((dirtyFlags & 0x42L) != 0) {
            TextViewBindingAdapter.setText(this.phoneNumberText, phoneNumberLabelText);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            authenticateButton.setTextColor(authenticateButtonTextColor);
            // Enabled state and color come from the same boolean computed above, so they always
            // match.
            authenticateButton.setEnabled(isAuthenticateEnabled1);
        }
        // 0x60 covers onAuthenticate's bit 0x20 and the full bit, so the click handler is rebound
        // whenever the Runnable is replaced.
        if ((dirtyFlags & 0x60L) != 0) {
            ViewUtils.setOnClickRunnable(authenticateButton, onAuthenticate);
        }
        // 0x50 is onResend's bit 0x10 plus the full bit.
        if ((dirtyFlags & 0x50L) != 0) {
            ViewUtils.setOnClickRunnable(resendText, onResend);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // The progress bar and the input container get opposite flags: while progress is shown
            // the container receives false, and the reverse.
            progressBar.setVisibility(ViewUtils.toVisibility(isProgressShownGet));
            inputContainer.setVisibility(ViewUtils.toVisibility(isProgressShownNot));
        }
        // smsCodeGet was read only when bit 0x1 or 0x40 was set, and is null when no field is
        // bound.
        if ((dirtyFlags & 0x41L) != 0) {
            TextViewBindingAdapter.setText(this.smsCodeEditText, smsCodeGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // Attached only on full passes, such as the one triggered from the constructor, not on
            // ordinary code changes.
            TextViewBindingAdapter.setTextWatcher(smsCodeEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, smsCodeEditTextAttrChanged);
        }
    }

    /**
     * Uses the process-wide default DataBindingComponent.
     */
    public static SmsLoginCodeBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static SmsLoginCodeBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must add the root view to
        // a hierarchy.
        return bind(inflater.inflate(R.layout.sms_login_code_activity_layout, null, false), bindingComponent);
    }


    public static SmsLoginCodeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag string; any other view, including one from a
        // different layout, is rejected with a RuntimeException before construction.
        if (!"layout/sms_login_code_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SmsLoginCodeBinding(bindingComponent, view);
    }
}
