/*
 * Binds one TextView to a string resource id. A non-zero id is resolved through the root view's
 * Context and shown; id 0 shows empty text. Visibility comes from the same zero test, passed
 * through ViewUtils.toVisibility. setLabel sets bit 0x1 and requests a rebind, and executeBindings
 * consumes the flags and applies text and visibility together.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;

public class LabelTextBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private final TextView labelView;

    private long dirtyFlags = -1;
    /**
     * String resource id; 0 means there is no label.
     */
    private int label;

    static {
        includes = null;
        viewsWithIds = null;
    }

    public LabelTextBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.labelView = (TextView) bindings[0];
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full rebind, and mask 0x3 in executeBindings covers both it and the
            // label bit 0x1.
            dirtyFlags = 0x2L;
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
        if (65 == variableId) {
            // Unboxes the Object, so a null or non-Integer value throws instead of being ignored.
            setLabel((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLabel(int label) {
        this.label = label;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int label = 0;
        int labelVisibility = 0;
        boolean labelIdNotEquals0 = false;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        label = this.label;

        if ((dirtyFlags & 0x3L) != 0) {
            // Example: label 0 gives false, sets bit 0x4 and leads to empty text. A non-zero
            // resource id gives true, sets 0x8 and the string is loaded below.
            labelIdNotEquals0 = (label) != (0);
            if ((dirtyFlags & 0x3L) != 0) {
                if (labelIdNotEquals0) {
                    // Bits 0x4 and 0x8 exist only in this local copy; they decide whether a string
                    // lookup is needed.
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            labelVisibility = ViewUtils.toVisibility(labelIdNotEquals0);
        }

        String labelLabel = null;
        if ((dirtyFlags & 0x8L) != 0) {
            // Runs only for non-zero ids, so getString is never called with 0, which is not a
            // valid resource id.
            labelLabel = this.getRoot().getContext().getString(label);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            if (labelIdNotEquals0) {
                labelLabel = labelLabel;
            } else {
                labelLabel = "";
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, labelLabel);

            // Text and visibility are set in the same pass, so both always come from the same
            // label value.
            this.labelView.setVisibility(labelVisibility);
        }
    }
}
