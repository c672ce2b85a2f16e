/*
 * Holds typed references to the views of a showcase dialog layout that has no bound variables or
 * expressions. The constructor fills the fields from mapBindings and then calls invalidateAll.
 * executeBindings only clears the dirty flags so that hasPendingBindings turns false, and no view
 * is ever updated from data.
 */
package tv.norvator.norvator_components.bindings;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class ShowcaseDialogBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Six ids mapped to array slots 1 to 6; slot 0 is the root layout, which has no entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        ShowcaseDialogBinding.sViewsWithIds.put(R.id.arrowUp, 1);
        ShowcaseDialogBinding.sViewsWithIds.put(R.id.showcaseDialogInner, 2);
        ShowcaseDialogBinding.sViewsWithIds.put(R.id.showcaseHeader, 3);
        ShowcaseDialogBinding.sViewsWithIds.put(R.id.showcaseText, 4);
        ShowcaseDialogBinding.sViewsWithIds.put(R.id.okButton, 5);
        ShowcaseDialogBinding.sViewsWithIds.put(R.id.arrowDown, 6);
    }

    public final ImageView arrowDown;
    public final ImageView arrowUp;
    public final Button okButton;
    public final LinearLayout root;
    public final LinearLayout showcaseDialogInner;
    public final TextView showcaseHeader;
    public final TextView showcaseText;
    private long mDirtyFlags;

    public ShowcaseDialogBinding(final DataBindingComponent component, final View view) {
        super(component, view, 0);
        // Starts with every bit set so the binding counts as pending even before invalidateAll
        // assigns 1.
        this.mDirtyFlags = -1L;
        // 7 slots are requested, one for each public view field.
        final Object[] views = ViewDataBinding.mapBindings(component, view, 7, ShowcaseDialogBinding.sIncludes, ShowcaseDialogBinding.sViewsWithIds);
        this.arrowDown = (ImageView) views[6];
        this.arrowUp = (ImageView) views[1];
        // Only the root has its tag cleared; the other views are located through their ids in
        // sViewsWithIds.
        this.root = (LinearLayout) views[0];
        this.root.setTag(null);
        this.okButton = (Button) views[5];
        this.showcaseDialogInner = (LinearLayout) views[2];
        this.showcaseHeader = (TextView) views[3];
        this.showcaseText = (TextView) views[4];
        this.setRootTag(view);
        this.invalidateAll();
    }

    // Applies pending bindings; this layout has no bound expressions.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The value read here is not used; the copy and reset under the lock is what makes
            // hasPendingBindings report false after a rebind.
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    // Whether any bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every variable id is reported as set, though nothing is stored or bound.
        boolean variableSet = true;
            return variableSet;
    }

    // Field change callback; no observable fields are bound.
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because the only state is pending or not pending.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}
