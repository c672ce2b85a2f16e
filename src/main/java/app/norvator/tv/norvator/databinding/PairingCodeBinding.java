/*
 * Two-way binds a pairing code string to a text field, shows an optional error on its
 * TextInputLayout and runs a Runnable after each edit. A text watcher is attached once, on a full
 * rebind: its after-text-changed hook calls back into this class, and its inverse-binding listener
 * copies the typed text into the pairing code through setPairingCode. Setters record a value, set
 * a dirty bit (0x1 error, 0x2 pairing code, 0x4 runnable, 0x8 everything) and request a rebind,
 * which executeBindings applies by mask. getPairingCode therefore returns whatever was last set or
 * typed.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import nl.wellaria.gelsennettv.R;

public class PairingCodeBinding extends ViewDataBinding implements android.databinding.generated.callback.AfterTextChanged.Listener  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Created in the constructor with source id 1 and handed to the text watcher; its events arrive
   * in _internalCallbackAfterTextChanged.
   */
  private final android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback;

  static {
    sViewsWithIds.put(R.id.progress_bar, 3);
  }

  // views
  public final ContentLoadingProgressBar progressBar;
  public final EditText pairingCodeEditText;
  public final TextInputLayout pairingCodeLayout;
  private final RelativeLayout rootLayout;
  // variables
  private Runnable mAfterTextChanged;
  private String mError;
  private String mPairingCode;
  // listeners
  private android.databinding.InverseBindingListener pairingCodeEditTextAttrChanged = new android.databinding.InverseBindingListener() {
    @Override
    public void onChange() {
      // Pushes the edited text back into the pairing code
      java.lang.String oldValue = mPairingCode;
      java.lang.String newValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(pairingCodeEditText);
      if (PairingCodeBinding.this != null) {
        setPairingCode(newValue);
      }
    }
  };
  private long mDirtyFlags = -1L;

  public PairingCodeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Four slots: three tagged views plus the progress bar found by id.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.pairingCodeLayout = (TextInputLayout) bindings[1];
    this.pairingCodeLayout.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.pairingCodeEditText = (EditText) bindings[2];
    this.pairingCodeEditText.setTag(null);
    this.progressBar = (ContentLoadingProgressBar) bindings[3];
    setRootTag(root);
    // Assigned before invalidateAll so the first executeBindings installs a non-null
    // after-text-changed callback.
    mCallback = new android.databinding.generated.callback.AfterTextChanged(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x8 satisfies all three masks in executeBindings, including the watcher-only one.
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
        // An unknown id returns false and changes nothing.
        boolean variableSet = true;
        if (33 == variableId) {
            setError((String) variable);
        }
        else if (124 == variableId) {
            setPairingCode((String) variable);
        }
        else if (3 == variableId) {
            setAfterTextChanged((Runnable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

  public void setError(String Error) {
    this.mError = Error;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  public void setPairingCode(String PairingCode) {
    this.mPairingCode = PairingCode;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(124);
    super.requestRebind();
  }

  public String getPairingCode() {
    return mPairingCode;
  }

  public void setAfterTextChanged(Runnable AfterTextChanged) {
    // No mask in executeBindings depends on 0x4 alone; the callback reads this field when it
    // fires, so a new runnable takes effect without reattaching the watcher.
    this.mAfterTextChanged = AfterTextChanged;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String error = mError;
    java.lang.String pairingCode = mPairingCode;
    boolean hasError = false;
    java.lang.Runnable afterTextChanged = mAfterTextChanged;

    if ((dirtyFlags & 0x9L) != 0) {
      // A null error clears the message and disables the error area; any non-null string, even an
      // empty one, enables it.
      hasError = error != null;
      this.pairingCodeLayout.setError(error);
      this.pairingCodeLayout.setErrorEnabled(hasError);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.pairingCodeEditText, pairingCode);
    }
    // Only a full rebind reaches this mask, so the watcher is attached after construction or
    // invalidateAll rather than on every edit.
    if ((dirtyFlags & 0x8L) != 0) {
      android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.pairingCodeEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback, pairingCodeEditTextAttrChanged);
    }
  }

  // Runs the after-text-changed callback, if one is set
  @Override
  public final void _internalCallbackAfterTextChanged(int sourceId , Editable callbackArg_0) {
    // Reading the field at call time uses the most recently set runnable; sourceId and the edited
    // text are ignored.
    java.lang.Runnable pairingCodeVm = mAfterTextChanged;
    boolean pairingCodeVmJavaLangObjectNull = (pairingCodeVm) != (null);

    if (pairingCodeVmJavaLangObjectNull) {
      pairingCodeVm.run();
    }
  }
}
