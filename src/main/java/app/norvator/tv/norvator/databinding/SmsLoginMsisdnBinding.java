/*
 * Binds the phone-number entry screen to seven variables: a plain boolean isPhoneNumberVisible,
 * four observables and two Runnables for the send-code and login-with-password clicks. Setters and
 * observable callbacks OR bits into mDirtyFlags and request a rebind; executeBindings snapshots
 * and clears them, then touches only the views whose mask intersects the snapshot, with 0x80
 * forcing all. isPhoneNumberVisible both enables the edit field and picks the prefix drawn in it,
 * while an inverse listener pushes typed text back into phoneNumber.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.PrefixEditText;

public class SmsLoginMsisdnBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Lists phone_number_container as an id-only view so mapBindings finds it by id and stores
        // it at index 7; it carries no binding tag, so the constructor never clears its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.phone_number_container, 7);
    }
    // views
    private final FrameLayout rootFrame;
    private final LinearLayout phoneNumberRow;
    public final LinearLayout phoneNumberContainer;
    public final PrefixEditText phoneNumberEditText;
    private final android.widget.TextView phoneNumberLabel;
    private final ProgressBar progressBar;
    private final Button sendCodeButton;
    private final TextView loginWithLoginAndPassText;
    // variables
    private boolean mIsPhoneNumberVisible;
    /**
     * Dirty bits: isSendCodeEnabled 0x1, phoneNumber 0x2, isProgressShown 0x4,
     * isUserEnteringPhoneNumber 0x8, onLoginWithLoginAndPass 0x10, isPhoneNumberVisible 0x20,
     * onSendCode 0x40, full pass 0x80; onFieldChange maps local ids 0 to 3 to the first four.
     */
    private android.databinding.ObservableField<String> mPhoneNumber;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener phoneNumberEditTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mPhoneNumber.get()
            //         is mPhoneNumber.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(phoneNumberEditText);
            // localize variables for thread safety
            // mPhoneNumber
            android.databinding.ObservableField<String> mPhoneNumber = SmsLoginMsisdnBinding.this.mPhoneNumber;
            // mPhoneNumber != null
            boolean mPhoneNumberJavaLangObjectNull = false;



            mPhoneNumberJavaLangObjectNull = (mPhoneNumber) != (null);
            if (mPhoneNumberJavaLangObjectNull) {


                mPhoneNumber.set(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // End Inverse Binding Event Handlers
    private long mDirtyFlags = -1L;
    private android.databinding.ObservableBoolean mIsProgressShown;
    private android.databinding.ObservableBoolean mIsUserEnteringPhoneNumber;
    private android.databinding.ObservableBoolean mIsSendCodeEnabled;
    private java.lang.Runnable mOnLoginWithLoginAndPass;
    private java.lang.Runnable mOnSendCode;


    public SmsLoginMsisdnBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 local field ids, 0 to 3, for the observables handled by onFieldChange.
        super(bindingComponent, root, 4);
        // 8 slots: indices 0 to 6 come from binding tags, index 7 from the id table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.rootFrame = ((FrameLayout) bindings[0]);
        this.rootFrame.setTag(null);
        this.phoneNumberRow = ((LinearLayout) bindings[1]);
        this.phoneNumberRow.setTag(null);
        this.phoneNumberLabel = ((TextView) bindings[2]);
        this.phoneNumberLabel.setTag(null);
        this.sendCodeButton = ((Button) bindings[4]);
        this.sendCodeButton.setTag(null);
        this.loginWithLoginAndPassText = ((TextView) bindings[5]);
        this.loginWithLoginAndPassText.setTag(null);
        this.progressBar = ((ProgressBar) bindings[6]);
        this.progressBar.setTag(null);
        // No setTag(null) here, since this view was found by id rather than by a binding tag.
        this.phoneNumberContainer = ((LinearLayout) bindings[7]);
        this.phoneNumberEditText = ((PrefixEditText) bindings[3]);
        this.phoneNumberEditText.setTag(null);
        setRootTag(root);
        // Full first pass: fills all views and attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x80L;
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
        // Unknown ids return false. The boolean variable is unboxed by the cast, so a null value
        // throws NullPointerException and another type throws ClassCastException.
        if (98 == variableId) {
            setOnLoginWithLoginAndPass((java.lang.Runnable) variable);
        }
        else if (58 == variableId) {
            setIsPhoneNumberVisible((boolean) variable);
        }
        else if (113 == variableId) {
            setOnSendCode((java.lang.Runnable) variable);
        }
        else if (62 == variableId) {
            setIsSendCodeEnabled((android.databinding.ObservableBoolean) variable);
        }
        else if (126 == variableId) {
            setPhoneNumber((android.databinding.ObservableField<String>) variable);
        }
        else if (60 == variableId) {
            setIsProgressShown((android.databinding.ObservableBoolean) variable);
        }
        else if (63 == variableId) {
            setIsUserEnteringPhoneNumber((android.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    /**
     * Stores the Runnable and marks bit 0x10 so the next pass rebinds the login-with-password
     * click.
     */
    public void setOnLoginWithLoginAndPass(java.lang.Runnable OnLoginWithLoginAndPass) {
        this.mOnLoginWithLoginAndPass = OnLoginWithLoginAndPass;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(98);
        super.requestRebind();
    }

    /**
     * Plain boolean, so only this setter marks bit 0x20; there is no observable to register.
     */
    public void setIsPhoneNumberVisible(boolean IsPhoneNumberVisible) {
        this.mIsPhoneNumberVisible = IsPhoneNumberVisible;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    public void setOnSendCode(java.lang.Runnable OnSendCode) {
        this.mOnSendCode = OnSendCode;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setIsSendCodeEnabled(android.databinding.ObservableBoolean IsSendCodeEnabled) {
        // Registers isSendCodeEnabled under local id 0 so its later set calls mark bit 0x1 through
        // onFieldChange.
        updateRegistration(0, IsSendCodeEnabled);
        this.mIsSendCodeEnabled = IsSendCodeEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    /**
     * Switching to another field moves the listener of local id 1 and marks bit 0x2, so the edit
     * text shows the new field's value.
     */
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

    public void setIsUserEnteringPhoneNumber(android.databinding.ObservableBoolean IsUserEnteringPhoneNumber) {
        this.mIsUserEnteringPhoneNumber = IsUserEnteringPhoneNumber;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered observable by its local id; true asks the base class
        // to rebind.
        switch (localFieldId) {
            case 0 :
                return onIsSendCodeEnabledChange(((android.databinding.ObservableBoolean) object), fieldId);
            case 1 :
                return onPhoneNumberChange(((android.databinding.ObservableField<String>) object), fieldId);
            case 2 :
                return onIsProgressShownChange(((android.databinding.ObservableBoolean) object), fieldId);
            case 3 :
                return onIsUserEnteringPhoneNumberChange(((android.databinding.ObservableBoolean) object), fieldId);
        }
        return false;
    }

    private boolean onIsSendCodeEnabledChange(android.databinding.ObservableBoolean IsSendCodeEnabled, int fieldId) {
        // fieldId 0 is the whole-value change an observable reports on set; other ids leave the
        // flags alone.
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
    private boolean onIsUserEnteringPhoneNumberChange(android.databinding.ObservableBoolean IsUserEnteringPhoneNumber, int fieldId) {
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
        // Snapshot and reset in one lock, so updates that land during the pass trigger a later
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // onLoginWithLoginAndPass
        java.lang.Runnable onLoginWithLoginAndPass = mOnLoginWithLoginAndPass;
        // isPhoneNumberVisible
        boolean isPhoneNumberVisible = mIsPhoneNumberVisible;
        // onSendCode
        java.lang.Runnable onSendCode = mOnSendCode;
        // isSendCodeEnabled
        android.databinding.ObservableBoolean isSendCodeEnabled = mIsSendCodeEnabled;
        // isSendCodeEnabled.get()
        boolean isSendCodeEnabled1 = false;
        // phoneNumber
        android.databinding.ObservableField<String> phoneNumber = mPhoneNumber;
        // isProgressShown
        android.databinding.ObservableBoolean isProgressShown = mIsProgressShown;
        // isSendCodeEnabled ? white100 : black30
        int sendCodeButtonTextColor = 0;
        // prefix shown in the phone number field
        java.lang.String phoneNumberPrefix;

        // 0xa0 is isPhoneNumberVisible's bit 0x20 plus the full bit. Example: visible true gives
        // the phone_number_format string as prefix; false gives that string followed by
        // sms_phone_number_dots, and the field is disabled in the block below.
        if ((dirtyFlags & 0xa0L) != 0) {
            if ((dirtyFlags & 0xa0L) != 0) {
                if (isPhoneNumberVisible) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }


            // read isPhoneNumberVisible ? phone_number_format : phone_number_format + sms_phone_number_dots
            phoneNumberPrefix = (isPhoneNumberVisible) ? (phoneNumberEditText.getResources().getString(R.string.phone_number_format)) : (phoneNumberEditText.getResources().getString(R.string.phone_number_format) + phoneNumberEditText.getResources().getString(R.string.sms_phone_number_dots));
        }
        else {
            // Not read when 0xa0 is clear, because setPrefix only runs under that mask.
            phoneNumberPrefix = null;
        }
        // Send-code button state: a null observable reads as false, picking black30 and disabling
        // the button; true picks white100 and enables it.
        if ((dirtyFlags & 0x81L) != 0) {
            if (isSendCodeEnabled != null) {
                // read isSendCodeEnabled.get()
                isSendCodeEnabled1 = isSendCodeEnabled.get();
            }
            if ((dirtyFlags & 0x81L) != 0) {
                if (isSendCodeEnabled1) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }


            // read isSendCodeEnabled ? white100 : black30
            sendCodeButtonTextColor = isSendCodeEnabled1 ? (getColorFromResource(sendCodeButton,R.color.white100)) : (getColorFromResource(sendCodeButton,R.color.black30));
        }
        // phoneNumber.get()
        java.lang.String phoneNumberGet = (dirtyFlags & 0x82L) != 0 && phoneNumber != null ? phoneNumber.get() : null;
        // isProgressShown.get()
        boolean isProgressShownGet;
        // !isProgressShown
        boolean isProgressShownNot;
        // A null isProgressShown counts as false, so the phone number row receives true and the
        // progress bar false.
        if ((dirtyFlags & 0x84L) != 0) {
            if (isProgressShown != null) {
                // read isProgressShown.get()
                isProgressShownGet = isProgressShown.get();
            }
            else {
                isProgressShownGet = false;
            }
            isProgressShownNot = !isProgressShownGet;
        }
        else {
            isProgressShownGet = false;
            isProgressShownNot = false;
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // Row and progress bar always get opposite flags.
            phoneNumberRow.setVisibility(ViewUtils.toVisibility(isProgressShownNot));
            progressBar.setVisibility(ViewUtils.toVisibility(isProgressShownGet));
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // Label visibility, field enabling and prefix all follow isPhoneNumberVisible from the
            // same pass.
            phoneNumberLabel.setVisibility(ViewUtils.toVisibility(isPhoneNumberVisible));
            phoneNumberEditText.setEnabled(isPhoneNumberVisible);
            phoneNumberEditText.setPrefix(phoneNumberPrefix);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            sendCodeButton.setEnabled(isSendCodeEnabled1);
            sendCodeButton.setTextColor(sendCodeButtonTextColor);
        }
        // 0xc0 is onSendCode's bit 0x40 plus the full bit.
        if ((dirtyFlags & 0xc0L) != 0) {
            ViewUtils.setOnClickRunnable(sendCodeButton, onSendCode);
        }
        // 0x90 is onLoginWithLoginAndPass's bit 0x10 plus the full bit.
        if ((dirtyFlags & 0x90L) != 0) {
            ViewUtils.setOnClickRunnable(loginWithLoginAndPassText, onLoginWithLoginAndPass);
        }
        // phoneNumberGet was read only under 0x82 and is null when no field is bound.
        if ((dirtyFlags & 0x82L) != 0) {
            TextViewBindingAdapter.setText(this.phoneNumberEditText, phoneNumberGet);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Attached only when the full bit is set, as after construction or invalidateAll; the
            // listener it wraps is phoneNumberEditTextAttrChanged.
            TextViewBindingAdapter.setTextWatcher(phoneNumberEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, phoneNumberEditTextAttrChanged);
        }
    }

    /**
     * Uses the default DataBindingComponent from DataBindingUtil.
     */
    public static SmsLoginMsisdnBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static SmsLoginMsisdnBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached with no parent; the caller adds the returned root to a hierarchy.
        return bind(inflater.inflate(R.layout.sms_login_msisdn_activity_layout, null, false),  bindingComponent);
    }


    public static SmsLoginMsisdnBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag string with a RuntimeException, so a
        // view inflated from another layout can't be bound here.
        if (!"layout/sms_login_msisdn_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SmsLoginMsisdnBinding(bindingComponent, view);
    }
}
