/*
 * Shows how many items are selected. An ObservableInt is observed in slot 0, and any change to it,
 * or replacing it through setCount or setVariable id 17, sets bit 0x1. executeBindings then
 * formats R.string.selected with the current value into countText. The select-all CheckBox is only
 * exposed to callers; no expression binds it.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class SelectAllBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds the check box's id, so mapBindings places it at index 2 although it has no binding
     * tag; its tag is therefore not cleared.
     */
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout rootLayout;
    public final CheckBox selectAllCheckBox;
    public final TextView countText;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.select_all_check_box, 2);
    }

    private ObservableInt count;
    private long mDirtyFlags = -1L;

    public SelectAllBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        // Three views in all; only countText depends on the observed count.
        final Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectAllCheckBox = (CheckBox) bindings[2];
        this.countText = (TextView) bindings[1];
        this.countText.setTag(null);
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
        if (17 == variableId) {
            setCount((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCount(ObservableInt count) {
        // Moves the listener from any previous ObservableInt to count, so later updates of its
        // value mark this binding dirty.
        updateRegistration(0, count);
        this.count = count;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCount((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCount(ObservableInt count, int fieldId) {
        // An ObservableInt reports a value change with field id 0, so this branch covers every
        // update of the count.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String countTextSelectedString = null;
        ObservableInt count = this.count;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null count shows as 0; for example, a count of 3 is passed as the format
                // argument of the selected string.
                int countInt = (count != null) ? count.get() : 0;
                countTextSelectedString = this.countText.getResources().getString(R.string.selected, Integer.valueOf(countInt));
        }
        // Mask 0x3 covers both a count change and invalidation, so the text is also set on the
        // first bind.
        if ((dirtyFlags & 0x3L) != 0) {
                TextViewBindingAdapter.setText(this.countText, countTextSelectedString);
        }
    }

}
