/*
 * Binds a layout made of a single ImageView and provides static inflate helpers for it. It has no
 * variables, so its rebind cycle only sets and clears the invalidation flag. This binding never
 * sets the image; the view is reachable through the public indicatorView field.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.wellaria.gelsennettv.R;

public class SignalIndicatorBarBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final ImageView indicatorView;

    private long dirtyFlags = -1;

    static {
        includes = null;
        // No id table is needed: the only view is the root, found in slot 0.
        viewsWithIds = null;
    }

    public SignalIndicatorBarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.indicatorView = (ImageView) bindings[0];
        this.indicatorView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only flag bit; it marks that a pass is pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flag is the whole pass.
            this.dirtyFlags = 0;
        }
    }
    /**
     * Delegates to the four-argument form, passing the default component from DataBindingUtil.
     */
    public static SignalIndicatorBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates R.layout.signal_indicator_bar, with attachToRoot meaning what it means for
     * LayoutInflater. The cast assumes DataBindingUtil maps that layout to this class.
     */
    public static SignalIndicatorBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SignalIndicatorBarBinding)DataBindingUtil.inflate(inflater, R.layout.signal_indicator_bar, root, attachToRoot, bindingComponent);
    }
}
