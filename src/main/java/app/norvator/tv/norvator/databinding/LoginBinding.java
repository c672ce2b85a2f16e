/*
 * Binds a login form. It provides two-way text for the login and password fields, an error on the
 * password layout, three optional click listeners, and a runnable that runs after either field is
 * edited. Each setter stores its value, sets its own dirty bit (0x1 to 0x40) and schedules a
 * rebind. executeBindings applies only the parts whose bit, or the full bit 0x80, is set. Edits
 * flow back through the inverse listeners into setLogin and setPassword, and through the
 * AfterTextChanged callbacks into the runnable. Each button is hidden while its listener is null.
 */
package app.norvator.tv.norvator.databinding;

import nl.wellaria.gelsennettv.R;

public class LoginBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    public final android.widget.Button loginButton;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.EditText loginEditText;
    public final android.support.design.widget.TextInputLayout loginInputLayout;
    private final android.widget.Button mboundView4;
    private final android.widget.Button mboundView6;
    public final android.widget.EditText passwordEditText;
    public final android.support.design.widget.TextInputLayout passwordInputLayout;
    private java.lang.String mError;
    private java.lang.String mLogin;
    /**
     * Set by setOnForgotPasswordClickListener. It becomes the click listener of mboundView6, and
     * whether it is null also decides that button's visibility.
     */
    private android.view.View.OnClickListener mOnPaswordForgottenClickListener;
    private android.view.View.OnClickListener mOnCreateAccountClickListener;
    private android.view.View.OnClickListener mOnLoginClickListener;
    /**
     * Read when an edit happens, not when bindings run, so replacing it affects the next edit
     * without re-attaching the watchers.
     */
    private java.lang.Runnable mAfterTextChanged;
    private java.lang.String mPassword;
    // Writes the edited text back into login
    private android.databinding.InverseBindingListener loginEditTextandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String loginJavaLangObjectNull = null;
            // Reads the field's current text. setLogin then sets bit 0x2, so the next pass writes
            // this value back to loginEditText.
            loginJavaLangObjectNull = android.databinding.adapters.TextViewBindingAdapter.getTextString(loginEditText);

            java.lang.String oldLogin = mLogin;

            if (LoginBinding.this != null) {
                LoginBinding.this.setLogin(loginJavaLangObjectNull);
            }
        }
    };
    // Writes the edited text back into password
    private android.databinding.InverseBindingListener passwordEditTextandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String passwordJavaLangObjectNull = null;
            // Same flow as the login listener: setPassword sets bit 0x20, and the next pass writes
            // this value back to passwordEditText.
            passwordJavaLangObjectNull = android.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEditText);

            java.lang.String oldPassword = mPassword;

            if (LoginBinding.this != null) {
                LoginBinding.this.setPassword(passwordJavaLangObjectNull);
            }
        }
    };
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only login_input_layout is mapped by id, to slot 7; it is the one view without a bound
        // expression.
        sViewsWithIds.put(R.id.login_input_layout, 7);
    }

    public LoginBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 0 observable slots: every variable is a plain value, so onFieldChange never has anything
        // to handle.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.loginButton = (android.widget.Button) bindings[5];
        this.loginButton.setTag(null);
        this.loginEditText = (android.widget.EditText) bindings[1];
        this.loginEditText.setTag(null);
        this.loginInputLayout = (android.support.design.widget.TextInputLayout) bindings[7];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.passwordEditText = (android.widget.EditText) bindings[3];
        this.passwordEditText.setTag(null);
        this.passwordInputLayout = (android.support.design.widget.TextInputLayout) bindings[2];
        this.passwordInputLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new android.databinding.generated.callback.AfterTextChanged(this, 2);
        mCallback5 = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is the full bit. Every mask in executeBindings includes it, for example 0x82
            // and 0xc0, so all views are rewritten.
            mDirtyFlags = 0x80L;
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
        // Accepts seven ids; any unknown id returns false.
        if (103 == variableId) {
            setOnForgotPasswordClickListener((android.view.View.OnClickListener) variable);
        }
        else if (71 == variableId) {
            setLogin((java.lang.String) variable);
        }
        else if (33 == variableId) {
            setError((java.lang.String) variable);
        }
        else if (92 == variableId) {
            setOnCreateAccountClickListener((android.view.View.OnClickListener) variable);
        }
        else if (3 == variableId) {
            setAfterTextChanged((java.lang.Runnable) variable);
        }
        else if (125 == variableId) {
            setPassword((java.lang.String) variable);
        }
        else if (97 == variableId) {
            setOnLoginClickListener((android.view.View.OnClickListener) variable);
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
     * Called both by callers and by the login inverse listener after each edit.
     */
    public void setLogin(java.lang.String variable) {
        this.mLogin = variable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    public void setPassword(java.lang.String variable) {
        this.mPassword = variable;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }

    public void setOnForgotPasswordClickListener(android.view.View.OnClickListener variable) {
        this.mOnPaswordForgottenClickListener = variable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }

    /**
     * Its bit 0x4 drives both the error text and the error-enabled state of passwordInputLayout.
     */
    public void setError(java.lang.String variable) {
        this.mError = variable;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public void setOnCreateAccountClickListener(android.view.View.OnClickListener variable) {
        this.mOnCreateAccountClickListener = variable;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    public void setAfterTextChanged(java.lang.Runnable variable) {
        this.mAfterTextChanged = variable;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setOnLoginClickListener(android.view.View.OnClickListener variable) {
        this.mOnLoginClickListener = variable;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener onPasswordForgottenClick = mOnPaswordForgottenClickListener;
        java.lang.String login = mLogin;
        java.lang.String error = mError;
        android.view.View.OnClickListener onCreateAccountClick = mOnCreateAccountClickListener;
        java.lang.Runnable afterTextChanged = mAfterTextChanged;
        java.lang.String password = mPassword;
        android.view.View.OnClickListener onLoginClick = mOnLoginClickListener;

        // 0x81 is the forgot-password listener bit 0x1 plus the full bit.
        if ((dirtyFlags & 0x81L) != 0) {
            this.mboundView6.setOnClickListener(onPasswordForgottenClick);
        }

        if (((dirtyFlags & 0x82L) != 0)) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.loginEditText, login);
        }

        // The text watchers are attached only when the full bit is set, that is, after
        // invalidateAll; the value setters never touch them.
        if ((dirtyFlags & 0x80L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback5, loginEditTextandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback6, passwordEditTextandroidTextAttrChanged);
        }

        if ((dirtyFlags & 0x88L) != 0) {
            this.mboundView4.setOnClickListener(onCreateAccountClick);
        }

        if ((dirtyFlags & 0xc0L) != 0) {
            this.loginButton.setOnClickListener(onLoginClick);
        }


        if ((dirtyFlags & 0x81L) != 0) {
            // Example: setOnForgotPasswordClickListener(null) gives flags 0x1, and 0x1 & 0x81 is
            // non-zero, so the listener is cleared and visibility is computed from false.
            this.mboundView6.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(((onPasswordForgottenClick) != (null))));
        }

        if (((dirtyFlags & 0x88L) != 0)) {
            this.mboundView4.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(((onCreateAccountClick) != (null))));
        }

        // 0xa0 is the password bit 0x20 plus the full bit.
        if (((dirtyFlags & 0xa0L) != 0)) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEditText, password);
        }

        if ((dirtyFlags & 0x84L) != 0) {
            this.passwordInputLayout.setError(error);
        }

        if ((dirtyFlags & 0x84L) != 0) {
            // Example: setError(null) sets 0x4, and 0x4 & 0x84 is non-zero, so the error text
            // becomes null and the error is disabled.
            this.passwordInputLayout.setErrorEnabled(((error) != (null)));
        }


        if (((dirtyFlags & 0xc0L) != 0)) {
            this.loginButton.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(((onLoginClick) != (null))));
        }
    }

    /**
     * Ids 1 (login) and 2 (password) run the same runnable. If the runnable is null, an edit does
     * nothing here, while the inverse listeners still store the text. The Editable argument is not
     * used.
     */
    @Override
    public final void _internalCallbackAfterTextChanged(int _internal_callbackNotifierId, android.text.Editable callbackArg_0) {
        // localize variables for thread safety
        boolean afterTextChangedJavaLangObjectNull = false;
        java.lang.Runnable afterTextChanged = mAfterTextChanged;


        afterTextChangedJavaLangObjectNull = (afterTextChanged) != (null);
        switch (_internal_callbackNotifierId) {
            case 1: {
                if (afterTextChangedJavaLangObjectNull) {
                    afterTextChanged.run();
                }
                break;
            }
            case 2: {
                if (afterTextChangedJavaLangObjectNull) {
                    afterTextChanged.run();
                }
                break;
            }
        }
    }
    /**
     * Watcher callback for the password field, with id 2; mCallback5 below serves the login field,
     * with id 1.
     */
    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback6;
    private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback5;

}
