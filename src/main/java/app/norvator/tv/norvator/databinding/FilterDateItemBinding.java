/*
 * Binds a date row in the filter list to a chosen flag and a click Runnable. Each setter marks its
 * own dirty bit and requests a rebind. executeBindings then colors both labels from the chosen
 * state and attaches the click handler to the row container, touching each only when its input
 * changed.
 */
package app.norvator.tv.norvator.databinding;

import android.view.View;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

public class FilterDateItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    public final android.widget.LinearLayout itemContainer;
    public final android.widget.TextView primaryLabel;
    public final android.widget.TextView secondaryLabel;
    // variables
    private Boolean mIsChoosen;
    private Runnable mOnClick;
    /**
     * Bits: 0x1 isChoosen, 0x2 onClick, 0x4 full invalidation. 0x8 to 0x40 only record branches
     * inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FilterDateItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.itemContainer = (android.widget.LinearLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.primaryLabel = (android.widget.TextView) bindings[2];
        this.primaryLabel.setTag(null);
        this.secondaryLabel = (android.widget.TextView) bindings[1];
        this.secondaryLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x4 is in both masks that executeBindings uses (0x5 for colors, 0x6 for the click handler),
     * so the next pass rebinds everything.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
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

    /**
     * Routes ids 51 and 89 to the setters; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (51 == variableId) {
            setIsChoosen((Boolean) variable);
        }
        else if (89 == variableId) {
            setOnClick((Runnable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is accepted here and later counts as not chosen.
     */
    public void setIsChoosen(Boolean IsChoosen) {
        this.mIsChoosen = IsChoosen;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    public void setOnClick(Runnable OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(89);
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
            mDirtyFlags = 0;
        }
        boolean isChoosen = false;
        java.lang.Boolean isChoosenBoxedIsChoosen = mIsChoosen;
        java.lang.Runnable onClick = mOnClick;
        int isChoosenColorSelectionFilterColorAccent = 0;
        int isChoosenColorSelectionFilterColorAccent2 = 0;

        // Worked case: setIsChoosen(null) sets 0x1, and safeUnbox gives false, so both labels get
        // the accent color. 0x1 misses the 0x6 mask, so the click handler stays as it was.
        if ((dirtyFlags & 0x5L) != 0) {

                // read isChoosen, null counting as false
                isChoosen = android.databinding.ViewDataBinding.safeUnbox(isChoosenBoxedIsChoosen);
            if((dirtyFlags & 0x5L) != 0) {
                if(isChoosen) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

                // read isChoosen ? @color/selection_filter : @color/accent
                isChoosenColorSelectionFilterColorAccent = isChoosen ? getColorFromResource(secondaryLabel, R.color.selection_filter) : getColorFromResource(secondaryLabel, R.color.accent);
                // read isChoosen ? @color/selection_filter : @color/accent
                isChoosenColorSelectionFilterColorAccent2 = isChoosen ? getColorFromResource(primaryLabel, R.color.selection_filter) : getColorFromResource(primaryLabel, R.color.accent);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // The row container, not either label, receives the click Runnable.
            ViewUtils.setOnClickRunnable(this.itemContainer, onClick);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Both labels follow one rule, selection_filter when chosen and accent otherwise,
            // though each color is resolved from its own view's resources.
            this.primaryLabel.setTextColor(isChoosenColorSelectionFilterColorAccent2);
            this.secondaryLabel.setTextColor(isChoosenColorSelectionFilterColorAccent);
        }
    }

    public static FilterDateItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException unless the view carries the "layout/filter_date_item_0" tag.
     */
    public static FilterDateItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/filter_date_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FilterDateItemBinding(bindingComponent, view);
    }

}
