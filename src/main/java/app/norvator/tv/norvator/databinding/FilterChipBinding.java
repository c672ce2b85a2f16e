/*
 * Binds one filter chip's label to an observable FilterChipModel, a showDrawable flag and a click
 * Runnable. setFilterVM registers the model as observed field 0, so its property changes arrive in
 * onFieldChange and set per-property dirty bits; the three setters set their own bits.
 * executeBindings then recomputes only the outputs whose input bits are dirty: text from the name,
 * text color from the chosen state, a right-hand clear icon when chosen and showDrawable are both
 * true, and the click handler.
 */
package app.norvator.tv.norvator.databinding;

import android.view.View;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

public class FilterChipBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    public final android.widget.TextView label;
    public final android.widget.FrameLayout chipContainer;
    // variables
    private app.norvator.tv.norvator.tvguide.FilterChipModel mFilterVM;
    private Runnable mOnClick;
    private Boolean mShowDrawable;
    /**
     * Bits: 0x1 model replaced, 0x2 showDrawable, 0x4 onClick, 0x8 model chosen state changed,
     * 0x10 model name changed, 0x20 full invalidation. 0x40 and above only record branches inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FilterChipBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument, 1, reserves one observed-field slot, which setFilterVM uses through
        // updateRegistration(0, …).
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.label = (android.widget.TextView) bindings[1];
        this.label.setTag(null);
        this.chipContainer = (android.widget.FrameLayout) bindings[0];
        this.chipContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x20 is part of every mask in executeBindings (0x3b, 0x31, 0x2b, 0x29, 0x24), so it forces
     * all outputs to recompute.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
     * Routes ids 36, 152 and 89 to the three setters; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (36 == variableId) {
            setFilterVM((app.norvator.tv.norvator.tvguide.FilterChipModel) variable);
        }
        else if (152 == variableId) {
            setShowDrawable((Boolean) variable);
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
     * updateRegistration swaps the observed model in slot 0 before the field is stored.
     * Notifications then come from the new model through onFieldChange.
     */
    public void setFilterVM(app.norvator.tv.norvator.tvguide.FilterChipModel FilterVM) {
        updateRegistration(0, FilterVM);
        this.mFilterVM = FilterVM;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public app.norvator.tv.norvator.tvguide.FilterChipModel getFilterVM() {
        return mFilterVM;
    }
    /**
     * A null value is treated as false when executeBindings unboxes it.
     */
    public void setShowDrawable(Boolean ShowDrawable) {
        this.mShowDrawable = ShowDrawable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(152);
        super.requestRebind();
    }
    public void setOnClick(Runnable OnClick) {
        this.mOnClick = OnClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFilterVM((app.norvator.tv.norvator.tvguide.FilterChipModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true for the three handled field ids, which tells the base class that a rebind is
     * needed. Any other property change on the model is ignored.
     */
    private boolean onChangeFilterVM(app.norvator.tv.norvator.tvguide.FilterChipModel FilterVM, int fieldId) {
        // 0: whole model, 51: chosen state, 79: name
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Worked case: setShowDrawable(true) alone sets 0x2. 0x2 matches 0x3b and 0x2b but not 0x31,
     * 0x29 or 0x24, so isChoosen() is read and the drawable recomputed, while text, color and
     * click handler are left alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.norvator.tv.norvator.tvguide.FilterChipModel filterVM = mFilterVM;
        java.lang.Boolean showDrawable = mShowDrawable;
        java.lang.String filteVMName=null;
        int filteVMChoosenAndroidColorAccentAndroidColorSelectionFilter = 0;
        java.lang.Runnable onClick = mOnClick;
        android.graphics.drawable.Drawable showDrawableClearClearNull = null;
        boolean filteVMChoosen=false;

        if ((dirtyFlags & 0x3bL) != 0) {

            // 0x31 covers a replaced model, a name change and invalidation. A null model leaves
            // the name null, which clears the label text.
            if ((dirtyFlags & 0x31L) != 0 && filterVM != null) {
                // read filterVM.getName()
                filteVMName = filterVM.getName();
            }
            // 0x2b covers a replaced model, a chosen change, a showDrawable change and
            // invalidation. The chosen state feeds both the color and the drawable decision.
            if ((dirtyFlags & 0x2bL) != 0) {
                if (filterVM != null) {
                    // read filterVM.isChoosen()
                    filteVMChoosen = filterVM.isChoosen();
                }
                if((dirtyFlags & 0x2bL) != 0) {
                    if(filteVMChoosen) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x29L) != 0) {
                    if(filteVMChoosen) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // Colors are resolved from the label's resources: selection_filter when chosen,
                // accent otherwise.
                if((dirtyFlags & 0x29L) != 0) {
                    // read filterVM.isChoosen() ? @color/selection_filter : @color/accent
                    filteVMChoosenAndroidColorAccentAndroidColorSelectionFilter = filteVMChoosen ? getColorFromResource(label, R.color.selection_filter) : getColorFromResource(label, R.color.accent);
                }
            }
        }
        // showDrawable is unboxed only when the chip is chosen. A null showDrawable on a chosen
        // chip therefore yields false and no icon.
        if ((dirtyFlags & 0x2bL) != 0) {
                // read filterVM.isChoosen() && showDrawable
                boolean showDrawableViewUtilsBoxingBooleanShowDrawableUnboxingFalseGetShowDrawable = android.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(filteVMChoosen ? android.databinding.ViewDataBinding.safeUnbox(showDrawable) : false));
                if((dirtyFlags & 0x2bL) != 0) {
                    if(showDrawableViewUtilsBoxingBooleanShowDrawableUnboxingFalseGetShowDrawable) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // read ... ? @drawable/ic_clear : null
                showDrawableClearClearNull = (showDrawableViewUtilsBoxingBooleanShowDrawableUnboxingFalseGetShowDrawable) ? getDrawableFromResource(label, R.drawable.ic_clear) : null;
        }
        // batch finished
        if ((dirtyFlags & 0x2bL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setDrawableRight(this.label, showDrawableClearClearNull);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.label, filteVMName);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.label.setTextColor(filteVMChoosenAndroidColorAccentAndroidColorSelectionFilter);
        }
        // The click handler is rewired only when onClick changed or on a full invalidation.
        // ViewUtils.setOnClickRunnable attaches it to the label, not to chipContainer.
        if ((dirtyFlags & 0x24L) != 0) {
            ViewUtils.setOnClickRunnable(this.label, onClick);
        }
    }

    public static FilterChipBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException for any view whose tag is not "layout/filter_chip_0"; otherwise it
     * wraps the view in a new binding.
     */
    public static FilterChipBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/filter_chip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FilterChipBinding(bindingComponent, view);
    }

}
