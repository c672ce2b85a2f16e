/*
 * Binds a login form: the constructor looks up eight views once, seven variables (three click
 * listeners, login, password, error text and an after-text runnable) are stored in fields, and
 * each setter sets a bit in mDirtyFlags and requests a rebind. executeBindings later copies and
 * clears those bits and pushes only the changed values into the views. Edits typed into the two
 * text fields flow back the other way. Inverse listeners call setLogin and setPassword, and
 * text-change callbacks run the shared mAfterTextChanged runnable. Every change to mDirtyFlags
 * happens inside synchronized (this), so setters and the binding pass agree on which bits are
 * pending.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

public class LoginBinding2 extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views found by resource id rather than by binding tag; slot 7 receives the login input
     * layout, which is why the constructor does not clear that view's tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.login_input_layout, 7);
    }

    // views
    public final Button loginButton;
    public final EditText loginEditText;
    public final TextInputLayout loginInputLayout;
    private final LinearLayout rootLayout;
    private final Button createAccountButton;
    private final Button forgotPasswordButton;
    public final EditText passwordEditText;
    public final TextInputLayout passwordInputLayout;

    // variables
    private View.OnClickListener mOnCreateAccountClickListener;
    /**
     * Read when text changes, in _internalCallbackAfterTextChanged, not by executeBindings, so a
     * new runnable takes effect on the next edit without any view being updated.
     */
    private Runnable mAfterTextChanged;
    private String mLogin;
    private View.OnClickListener mOnPaswordForgottenClickListener;
    private View.OnClickListener mOnLoginClickListener;
    private String mError;
    private String mPassword;
    // listeners
    private final TextViewBindingAdapter.AfterTextChanged passwordCallback;
    private final TextViewBindingAdapter.AfterTextChanged loginCallback;
    // Inverse Binding Event Handlers

    private InverseBindingListener loginEditTextAttrChanged = new InverseBindingListener() {
        // Runs through the text watcher installed in executeBindings whenever the login field's
        // text changes. It copies the field text into mLogin through setLogin, which sets bit 0x2
        // and schedules a rebind that writes the same text back into the field.
        @Override
        public void onChange() {
            // Inverse of login
            String vmLogin = TextViewBindingAdapter.getTextString(loginEditText);
            boolean loginInVmViewVmNull = false;
            String vmLogin1 = mLogin;
            loginInVmViewVmNull = (LoginBinding2.this) != (null);
            if (loginInVmViewVmNull) {


                setLogin(vmLogin);
            }
        }
    };
    /**
     * Does the same round trip for the password field: the typed text goes through setPassword,
     * which sets bit 0x20.
     */
    private InverseBindingListener passwordEditTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of password
            String vmPassword = TextViewBindingAdapter.getTextString(passwordEditText);
            boolean passwordInVmViewVmNull = false;
            String vmPassword1 = mPassword;
            passwordInVmViewVmNull = (LoginBinding2.this) != (null);
            if (passwordInVmViewVmNull) {


                setPassword(vmPassword);
            }
        }
    };
    /**
     * Holds the pending-change bits: 0x1 forgot-password listener, 0x2 login, 0x4 error, 0x8
     * create-account listener, 0x10 after-text runnable, 0x20 password, 0x40 login listener and
     * 0x80 full rebind from invalidateAll. It starts as -1 (all bits), but the constructor's
     * invalidateAll replaces that with 0x80.
     */
    private long mDirtyFlags = -1L;

    public LoginBinding2(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills eight slots: indices 0 to 6 come from tagged views under root and index 7 from
        // sViewsWithIds; each tagged view's tag is then set to null.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.loginButton = ((Button) bindings[5]);
        this.loginButton.setTag(null);
        this.loginEditText = ((EditText) bindings[1]);
        this.loginEditText.setTag(null);
        this.loginInputLayout = ((TextInputLayout) bindings[7]);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.createAccountButton = ((Button) bindings[4]);
        this.createAccountButton.setTag(null);
        this.forgotPasswordButton = ((Button) bindings[6]);
        this.forgotPasswordButton.setTag(null);
        this.passwordEditText = ((EditText) bindings[3]);
        this.passwordEditText.setTag(null);
        this.passwordInputLayout = ((TextInputLayout) bindings[2]);
        this.passwordInputLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.passwordCallback = new android.databinding.generated.callback.AfterTextChanged(this, 2);
        this.loginCallback = new android.databinding.generated.callback.AfterTextChanged(this, 1);
        // Sets bit 0x80 so the first binding pass updates every view and installs both text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, which loses nothing: 0x80 is part of every mask tested in
            // executeBindings, so any overwritten bit would be re-applied anyway.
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
        // An unknown id leaves every field untouched and returns false; a value of the wrong type
        // for a known id fails with a ClassCastException at the cast.
        if (103 == variableId) {
            setOnForgotPasswordClickListener((View.OnClickListener) variable);
        }
        else if (71 == variableId) {
            setLogin((String) variable);
        }
        else if (33 == variableId) {
            setError((String) variable);
        }
        else if (92 == variableId) {
            setOnCreateAccountClickListener((View.OnClickListener) variable);
        }
        else if (3 == variableId) {
            setAfterTextChanged((Runnable) variable);
        }
        else if (125 == variableId) {
            setPassword((String) variable);
        }
        else if (97 == variableId) {
            setOnLoginClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the value, set its bit under the lock, notify
     * with the variable's id, then request a rebind. Because the value is stored before the bit is
     * set, executeBindings never sees a bit without its value.
     */
    public void setOnForgotPasswordClickListener(View.OnClickListener OnForgotPasswordClickListener) {
        this.mOnPaswordForgottenClickListener = OnForgotPasswordClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }

    public void setLogin(String Login) {
        this.mLogin = Login;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    public String getLogin() {
        return mLogin;
    }

    public void setError(String Error) {
        this.mError = Error;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public void setOnCreateAccountClickListener(View.OnClickListener OnCreateAccountClickListener) {
        this.mOnCreateAccountClickListener = OnCreateAccountClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }

    /**
     * Sets bit 0x10, which no mask in executeBindings covers on its own, so the rebind this
     * requests updates no view.
     */
    public void setAfterTextChanged(Runnable AfterTextChanged) {
        this.mAfterTextChanged = AfterTextChanged;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setPassword(String Password) {
        this.mPassword = Password;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }

    public String getPassword() {
        return mPassword;
    }

    public void setOnLoginClickListener(View.OnClickListener OnLoginClickListener) {
        this.mOnLoginClickListener = OnLoginClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(97);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {

        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the pending bits under the lock; a setter that runs during the pass
        // sets its bit again and triggers another pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener onForgotPasswordClickPasswordForgot = mOnPaswordForgottenClickListener;
        java.lang.String login = mLogin;
        java.lang.String error = mError;
        View.OnClickListener onCreateAccountClickCom = mOnCreateAccountClickListener;
        Runnable afterTextChanged = mAfterTextChanged;
        java.lang.String password = mPassword;
        View.OnClickListener onLoginClickCom = mOnLoginClickListener;

        // Each button's visibility follows whether its listener is non-null. When the relevant bit
        // is clear the value stays false, but the matching view update below is skipped too. For
        // example, setOnLoginClickListener(null) gives dirtyFlags 0x40; 0x40 & 0xc0 is non-zero,
        // so loginButton gets a null listener and ViewUtils.toVisibility(false).
        boolean onForgotPasswordClickPasswordForgot1 = (dirtyFlags & 0x81L) != 0 ? onForgotPasswordClickPasswordForgot != null : false;
        boolean errorCompare = (dirtyFlags & 0x84L) != 0 ? error != null : false;
        boolean onCreateAccountClickCom1 = (dirtyFlags & 0x88L) != 0 ? onCreateAccountClickCom != null : false;
        boolean onLoginClickCom1 = (dirtyFlags & 0xc0L) != 0 ? onLoginClickCom != null : false;
        if ((dirtyFlags & 0xc0L) != 0) {
            this.loginButton.setOnClickListener(onLoginClickCom);
            this.loginButton.setVisibility(ViewUtils.toVisibility(onLoginClickCom1));
        }
        // For example, after only setLogin, dirtyFlags is 0x2: 0x2 & 0x82 updates the login text,
        // while 0x2 & 0x80 is zero, so the watchers below are not reinstalled.
        if ((dirtyFlags & 0x82L) != 0) {
            TextViewBindingAdapter.setText(this.loginEditText, login);
        }
        // Installs the watchers only on a full rebind; each reports edits both to the inverse
        // listener that copies text into mLogin or mPassword and to the after-text callback.
        if ((dirtyFlags & 0x80L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.loginEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, this.loginCallback, this.loginEditTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, this.passwordCallback, this.passwordEditTextAttrChanged);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.createAccountButton.setOnClickListener(onCreateAccountClickCom);
            this.createAccountButton.setVisibility(ViewUtils.toVisibility(onCreateAccountClickCom1));
        }
        if ((dirtyFlags & 0x81L) != 0) {
            this.forgotPasswordButton.setOnClickListener(onForgotPasswordClickPasswordForgot);
            this.forgotPasswordButton.setVisibility(ViewUtils.toVisibility(onForgotPasswordClickPasswordForgot1));
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            TextViewBindingAdapter.setText(this.passwordEditText, password);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // Shows the error on the password layout, and turns error display on only when the
            // error string is non-null.
            this.passwordInputLayout.setError(error);
            this.passwordInputLayout.setErrorEnabled(errorCompare);
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId, Editable callbackArg_0) {
        // localize variables for thread safety
        switch (sourceId) {
            case 1: {
                Runnable afterTextChanged = mAfterTextChanged;
                // afterTextChanged != null
                boolean afterTextChangedJavaLangObjectNull = (afterTextChanged) != (null);
                // text of the login field changed
                if (afterTextChangedJavaLangObjectNull) {
                    afterTextChanged.run();
                }
                break;
            }
            case 2: {
                Runnable afterTextChanged = mAfterTextChanged;
                // afterTextChanged != null
                boolean afterTextChangedJavaLangObjectNull = (afterTextChanged) != (null);
                // text of the password field changed
                if (afterTextChangedJavaLangObjectNull) {
                    afterTextChanged.run();
                }
                break;
            }
        }
    }
}
