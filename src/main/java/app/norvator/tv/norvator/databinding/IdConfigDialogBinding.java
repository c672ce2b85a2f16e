/*
 * Binds an id configuration dialog: a status line derived from currentId, a prefix label, a share
 * button, and an EditText kept in two-way sync with newId. Setters store values and raise bits
 * under the lock. executeBindings copies and clears the bits, decides from whether currentId is
 * null which status text to show and whether the share button is visible, and then writes the
 * views whose masks match. Text typed into idEditText flows back through the inverse listener into
 * setNewId, which raises bit 0x8 and schedules another pass. The text watcher carrying that
 * listener is attached only on a pass with the invalidate bit.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class IdConfigDialogBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    @android.support.annotation.NonNull
    public final EditText idEditText;
    @android.support.annotation.NonNull
    private final LinearLayout mboundView0;
    @android.support.annotation.NonNull
    private final TextView mboundView1;
    @android.support.annotation.NonNull
    private final TextView mboundView2;
    @android.support.annotation.NonNull
    private final ImageButton mboundView4;
    @android.support.annotation.NonNull
    public final TextView title;
    // variables
    private String mCurrentId;
    private View.OnClickListener mOnShareClickListener;
    private String mPrefix;
    private String mNewId;
    // Inverse Binding Event Handlers
    @android.support.annotation.NonNull
    private android.databinding.InverseBindingListener idEditTextTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of newId: the edited text is written back into newId
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(idEditText);
            java.lang.String newIdValue = mNewId;
            if ((IdConfigDialogBinding.this) != null) {
                IdConfigDialogBinding.this.setNewId(callbackArg_0);
            }
        }
    };

    // setters
    public void setCurrentId(String CurrentId) {
        this.mCurrentId = CurrentId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setOnShareClickListener(View.OnClickListener OnShareClickListener) {
        this.mOnShareClickListener = OnShareClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(114);
        super.requestRebind();
    }
    /**
     * No notifyPropertyChanged call and no setVariable branch exist for prefix, so it can only be
     * set by calling this method directly.
     */
    public void setPrefix(String Prefix) {
        this.mPrefix = Prefix;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    /**
     * Returns the text last written back by the inverse listener or passed to setNewId.
     */
    public String getNewId() {
        return this.mNewId;
    }
    public void setNewId(String NewId) {
        this.mNewId = NewId;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }
    // internal values
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The dialog title has no expression, so it is reached by id at slot 5 and its tag is
        // kept.
        sViewsWithIds.put(R.id.dialogTitle, 5);
    }
    public IdConfigDialogBinding(android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.idEditText = (EditText) bindings[3];
        this.idEditText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (ImageButton) bindings[4];
        this.mboundView4.setTag(null);
        this.title = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the invalidate bit, and it is also the only bit that attaches the
                // text watcher.
                mDirtyFlags = 0x10L;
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
        // Ids 18, 114 and 80 are handled; any other id, including one for prefix, returns false.
        boolean variableSet = true;
        if (18 == variableId) {
            setCurrentId((String) variable);
        }
        else if (114 == variableId) {
            setOnShareClickListener((View.OnClickListener) variable);
        }
        else if (80 == variableId) {
            setNewId((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setNewId call made while this pass runs raises its
            // bit again for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String currentId = mCurrentId;
        boolean currentIdJavaLangObjectNull = false;
        android.view.View.OnClickListener onShareClickListener = mOnShareClickListener;
        boolean androidStringNullCurrentIdJavaLangObjectNull = false;
        java.lang.String prefix = mPrefix;
        java.lang.String callbackArg_0 = mNewId;

        // 0x11 is the currentId bit plus invalidate; the null checks run only then, and otherwise
        // both booleans stay false.
        if ((dirtyFlags & 0x11L) != 0) {
                // read currentId != null
                currentIdJavaLangObjectNull = (currentId) != (null);
                // read currentId == null
                androidStringNullCurrentIdJavaLangObjectNull = (currentId) == (null);
            if((dirtyFlags & 0x11L) != 0) {
                if(androidStringNullCurrentIdJavaLangObjectNull) {
                        // The branch bit gates the text below: for currentId "A1", bit 0x20 is set
                        // and idx_configuration_configured is formatted with "A1"; for null, bit
                        // 0x40 is set and the no_conf_yet text is chosen; when neither branch ran,
                        // both strings stay null, and the 0x11 check at the view updates skips
                        // them.
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // read @string/idx_configuration_configured formatted with currentId
        java.lang.String androidStringConfiguredTextViewGetResourcesGetStringR_string_idx_configuration_configuredCurrentId = (dirtyFlags & 0x20L) != 0
                ? mboundView1.getResources().getString(R.string.idx_configuration_configured, currentId) : null;
        // read currentId == null ? @string/idx_configuration_no_conf_yet : the configured text
        java.lang.String androidStringNullViewVISIBLEAndroidStringNullView = (dirtyFlags & 0x11L) != 0
                ? androidStringNullCurrentIdJavaLangObjectNull ? mboundView1.getResources().getString(R.string.idx_configuration_no_conf_yet) : androidStringConfiguredTextViewGetResourcesGetStringR_string_idx_configuration_configuredCurrentId : null;
        if ((dirtyFlags & 0x18L) != 0) {
            // Mask 0x18 is newId plus invalidate, so text written back by the listener is then
            // pushed into the EditText again on the following pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.idEditText, callbackArg_0);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Only the after-change inverse listener is installed; the before, on and after
            // callbacks are null, and without the invalidate bit the watcher is never attached.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.idEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, idEditTextTextAttrChanged);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The status text and the share button's visibility share the currentId mask, and the
            // button's visibility comes from currentId being non-null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, androidStringNullViewVISIBLEAndroidStringNullView);
            this.mboundView4.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(currentIdJavaLangObjectNull));
        }
        if ((dirtyFlags & 0x14L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, prefix);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Mask 0x12 is the listener bit plus invalidate; whatever listener is stored, null
            // included, is handed to the share button.
            this.mboundView4.setOnClickListener(onShareClickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): currentId
        flag 1 (0x2L): onShareClickListener
        flag 2 (0x4L): prefix
        flag 3 (0x8L): newId
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): currentId == null ? @string/idx_configuration_no_conf_yet : @string/idx_configuration_configured
        flag 6 (0x40L): currentId == null ? @string/idx_configuration_no_conf_yet : @string/idx_configuration_configured
    flag mapping end*/
}
