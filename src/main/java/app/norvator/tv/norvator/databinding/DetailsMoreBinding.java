/*
 * Binds a scrolling section made of a text view and a RecyclerView, and exposes both so callers
 * can fill them. It has no variables or observable fields. The binding cycle therefore only sets
 * and clears mDirtyFlags under the instance lock.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class DetailsMoreBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slot 0 is the root ScrollView; more_text fills slot 1 and more_container fills slot 2.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    public final RecyclerView moreRecycler;
    public final TextView moreText;
    private final ScrollView scrollView;
    private long mDirtyFlags = -1L;

    static {
        VIEWS_WITH_IDS.put(R.id.more_text, 1);
        VIEWS_WITH_IDS.put(R.id.more_container, 2);
    }

    public DetailsMoreBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus the two id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // The RecyclerView is the view with the id more_container, so the layout and this cast
        // must agree on that id and its type.
        this.moreRecycler = (RecyclerView) bindings[2];
        this.moreText = (TextView) bindings[1];
        setRootTag(root);
        // Sets the flags and requests a rebind; executeBindings then resets the flags to 0 without
        // touching any view.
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
