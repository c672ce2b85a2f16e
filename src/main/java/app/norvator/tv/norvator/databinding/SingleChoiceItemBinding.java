/*
 * Wraps one single-choice list row: a LinearLayout root holding a name TextView and an ImageView,
 * both exposed as public fields. Besides the constructor, the static bind methods attach a binding
 * to an already inflated view after checking its layout tag. No variables are bound, so the rebind
 * cycle only sets and clears one dirty bit.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class SingleChoiceItemBinding extends ViewDataBinding  {

    private static final  IncludedLayouts sIncludes = null;
    private static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name, 1);
        sViewsWithIds.put(R.id.imageCasting, 2);
    }
    // views
    public final  android.widget.ImageView castingImage;
    private final  android.widget.LinearLayout rootView;
    public final  android.widget.TextView nameView;
    private long mDirtyFlags = -1L;
    
    public SingleChoiceItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, the name view at 1 and the image at 2, as assigned in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.castingImage = ((ImageView) bindings[2]);
        this.rootView = ((LinearLayout) bindings[0]);
        this.rootView.setTag(null);
        this.nameView = ((TextView) bindings[1]);
        setRootTag(root);
        // Leaves one dirty bit set, so hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false ;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The lock makes the read-and-clear atomic with respect to invalidateAll.
            mDirtyFlags = 0;
        }
    }
    public static SingleChoiceItemBinding bind(View view) {
        // Delegates using the default component registered in DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SingleChoiceItemBinding bind(View view, DataBindingComponent bindingComponent) {
                    // The literal is the receiver of equals, so a view with no tag fails the check
                    // instead of throwing NullPointerException, and the message then prints null.
                    // A view carrying any other layout's tag is rejected the same way.
                    if (!"layout/dialog_single_choice_item_0".equals(view.getTag())) {
                        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
                    }
            return new SingleChoiceItemBinding(bindingComponent, view);
    }
}
