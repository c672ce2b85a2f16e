/*
 * Phone variant of the description-container binding: it gathers the layout's views into a
 * seven-slot array and hands them to the shared base, leaving both guidelines null. No variable or
 * observable field feeds it. mDirtyFlags, guarded by the instance lock, therefore only records
 * whether a rebind is pending between invalidateAll and executeBindings.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class DetailsDescriptionContainerPhoneBinding extends DetailsDescriptionContainerBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root ScrollView.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private final ScrollView scrollView;
    private long mDirtyFlags = -1L;

    static {
        VIEWS_WITH_IDS.put(R.id.divider_top, 1);
        VIEWS_WITH_IDS.put(R.id.description, 2);
        VIEWS_WITH_IDS.put(R.id.divider, 3);
        VIEWS_WITH_IDS.put(R.id.other_label, 4);
        VIEWS_WITH_IDS.put(R.id.details_description_container, 5);
        VIEWS_WITH_IDS.put(R.id.credits_container, 6);
    }

    public DetailsDescriptionContainerPhoneBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 7 covers the root plus the six id-mapped views, and it must grow whenever
        // VIEWS_WITH_IDS gains an entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEWS_WITH_IDS));
    }

    private DetailsDescriptionContainerPhoneBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers must match the puts above: descriptionGrid takes slot 6
        // (credits_container), the base's dividerTop takes slot 3 (R.id.divider) and divider takes
        // slot 1 (R.id.divider_top).
        super(bindingComponent, root, 0, (GridLayout) bindings[6], (TextView) bindings[2], (LinearLayout) bindings[5], (View) bindings[3], (View) bindings[1], null, (TextView) bindings[4], null);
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
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
