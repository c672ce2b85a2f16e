/*
 * Tablet variant of the description-container binding: it gathers the layout's views, including
 * both guidelines, into a nine-slot array and hands them to the shared base. No variable or
 * observable field feeds it. mDirtyFlags, guarded by the instance lock, therefore only records
 * whether a rebind is pending between invalidateAll and executeBindings.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class DetailsDescriptionContainerTabletBinding extends DetailsDescriptionContainerBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slot 0 of the bindings array is the root ScrollView, and the puts below fill slots 1 to 8.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private final ScrollView scrollView;
    /**
     * Starts at -1, so hasPendingBindings is true from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        VIEWS_WITH_IDS.put(R.id.left_guideline, 1);
        VIEWS_WITH_IDS.put(R.id.right_guideline, 2);
        VIEWS_WITH_IDS.put(R.id.divider_top, 3);
        VIEWS_WITH_IDS.put(R.id.description, 4);
        VIEWS_WITH_IDS.put(R.id.divider, 5);
        VIEWS_WITH_IDS.put(R.id.other_label, 6);
        VIEWS_WITH_IDS.put(R.id.details_description_container, 7);
        VIEWS_WITH_IDS.put(R.id.credits_container, 8);
    }

    public DetailsDescriptionContainerTabletBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 9 is the root plus the eight id-mapped views, and it must grow whenever
        // VIEWS_WITH_IDS gains an entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, INCLUDES, VIEWS_WITH_IDS));
    }

    private DetailsDescriptionContainerTabletBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers above: leftGuideline comes from slot 1 and
        // rightGuideline from slot 2, the base's dividerTop gets slot 5 (R.id.divider), divider
        // gets slot 3 (R.id.divider_top) and descriptionGrid gets slot 8 (credits_container).
        super(bindingComponent, root, 0, (GridLayout) bindings[8], (TextView) bindings[4], (LinearLayout) bindings[7], (View) bindings[5], (View) bindings[3], (Guideline) bindings[1], (TextView) bindings[6], (Guideline) bindings[2]);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only takes and clears the flags, because this layout has no expressions to apply.
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
