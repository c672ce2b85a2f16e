/*
 * Binds the close button of an overlay layout that also holds a web view and a logo image. It sets
 * the button's click listener and its text, a string resource formatted with the app name. The
 * setter and invalidateAll record pending work as bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits and writes only the views they cover. Bit 0x1
 * marks a new close listener and bit 0x2 marks a full rebind, so the listener is written on either
 * bit but the text only on a full rebind.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.norvator.tv.norvator.openx.OpenXView;

import nl.wellaria.gelsennettv.R;

public class OpenXOverlayBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The web view and logo carry no bound values, so they are located by id and stored in
        // slots 2 and 3 of the array that mapBindings fills.
        sViewsWithIds.put(R.id.open_x_webView, 2);
        sViewsWithIds.put(R.id.imageLogo, 3);
    }
    // views
    public final Button closeButton;
    public final ImageView logoImage;
    public final OpenXView openXWebView;
    private final FrameLayout mboundView0;
    // variables
    private View.OnClickListener mOnCloseListener;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public OpenXOverlayBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.closeButton = (Button) bindings[1];
        this.closeButton.setTag(null);
        this.logoImage = (ImageView) bindings[3];
        this.openXWebView = (OpenXView) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        // A full rebind sets only 0x2, which still matches the 0x3 listener test, so both the
        // listener and the text are rewritten.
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
        // Any other id returns false, which tells the caller that this layout has no such
        // variable.
        if (91 == variableId) {
            setOnCloseListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOnCloseListener(View.OnClickListener OnCloseListener) {
        this.mOnCloseListener = OnCloseListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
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
            // Clearing the bits while holding the lock means a setter running during this pass
            // sets fresh bits for the next pass instead of losing them.
            mDirtyFlags = 0;
        }
        View.OnClickListener onCloseListener = mOnCloseListener;

        if ((dirtyFlags & 0x3L) != 0) {
            this.closeButton.setOnClickListener(onCloseListener);
        }
        // The text depends only on resources, so it is rewritten on a full rebind and never when
        // only the listener changes.
        if ((dirtyFlags & 0x2L) != 0) {
            // close button text includes the app name
            TextViewBindingAdapter.setText(this.closeButton, this.closeButton.getResources().getString(R.string.open_x_close_button_text, this.closeButton.getResources().getString(R.string.app_name)));
        }
    }
}
