/*
 * Binds one ProgressBar's visibility to a plain boolean. setIsVisible, or setVariable with id 64,
 * stores the value, sets dirty bit 0x1 and requests a rebind; executeBindings then applies the
 * value through ViewUtils.toVisibility.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import app.norvator.tv.norvator.common.ViewUtils;

public class ProgressBarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public final ProgressBar progressBar;

    private boolean isVisible;
    private long mDirtyFlags = -1L;

    public ProgressBarBinding(DataBindingComponent bindingComponent, View view) {
        // No observed fields: isVisible is not observable, so new values reach the view only
        // through setIsVisible.
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds);
        this.progressBar = (ProgressBar) bindings[0];
        this.progressBar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (64 == variableId) {
            // The cast unboxes a Boolean, so a null or non-Boolean value throws here.
            setIsVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsVisible(boolean IsVisible_) {
        this.isVisible = IsVisible_;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId ) {
        // Nothing is observed, so no field change ever marks bits.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isVisible = this.isVisible;

        // Mask 0x3 lets either the setter or the initial invalidation apply the value; before any
        // call to the setter, the field's default false is applied.
        if ((dirtyFlags & 0x3L) != 0) {
            this.progressBar.setVisibility(ViewUtils.toVisibility(isVisible));
        }
    }
    /* flag mapping
        flag 0 (0x1L): isVisible
        flag 1 (0x2L): null
    flag mapping end*/
}
