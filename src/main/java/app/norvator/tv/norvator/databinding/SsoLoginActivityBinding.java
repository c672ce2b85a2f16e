/*
 * Switches a login screen between a web view and a progress bar using one ObservableBoolean.
 * setLoginFlag registers a listener on the flag, stores it and requests a rebind. Each later
 * change to the flag reaches onChangeLoginFlag, which marks the binding dirty. executeBindings
 * shows the progress bar and hides the web view while the flag is true, and does the reverse while
 * it is false or absent.
 */
package app.norvator.tv.norvator.databinding;

public class SsoLoginActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id map: all three views are located by their binding tags.
        sViewsWithIds = null;
    }
    // views
    public final android.webkit.WebView webView;
    private final android.widget.ProgressBar mboundView2;
    private final android.widget.FrameLayout mboundView0;
    // variables
    private android.databinding.ObservableBoolean mLoginFlag;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public SsoLoginActivityBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observed slot is reserved, and the login flag fills it.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.webView = (android.webkit.WebView) bindings[1];
        this.webView.setTag(null);
        // The progress bar is held privately; only the web view is public.
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and lies in the 0x3 mask, so both visibilities are
                // set even before any flag is supplied.
                mDirtyFlags = 0x2L;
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
        // 69 matches the id that setLoginFlag reports; any other id returns false.
        if (69 == variableId) {
            setLoginFlag((android.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginFlag(android.databinding.ObservableBoolean LoginFlag) {
        // Moves the slot-0 listener onto this flag before it is stored, so changes to a previous
        // flag no longer reach this binding.
        updateRegistration(0, LoginFlag);
        this.mLoginFlag = LoginFlag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear about the new flag before the rebind is scheduled.
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoginFlag((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginFlag(android.databinding.ObservableBoolean LoginFlag, int fieldId) {
        // fieldId 0 signals a change of the flag's value; returning true makes the framework
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        android.databinding.ObservableBoolean loginFlag = mLoginFlag;

        if ((dirtyFlags & 0x3L) != 0) {
            // A missing flag counts as false, so the web view is shown and the progress bar is
            // hidden.
            boolean loginFlagGet = false;
            if (loginFlag != null) {
                loginFlagGet = loginFlag.get();
            }
            // Example: flag true gives the web view toVisibility(false) and the bar
            // toVisibility(true); exactly one of the two views always gets true.
            this.webView.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(!loginFlagGet));
            this.mboundView2.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(loginFlagGet));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static SsoLoginActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SsoLoginActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<SsoLoginActivityBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.sso_login_activity, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): loginFlag
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
