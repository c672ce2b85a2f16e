/*
 * Holds direct references to the views of the filter bottom sheet layout and binds no data. It
 * declares no variables, and executeBindings only clears the dirty flags. Views are found by id
 * through the sViewsWithIds table when the binding is built, so callers fill the chips, dates list
 * and sections themselves through the public fields.
 */
package app.norvator.tv.norvator.databinding;

import android.view.View;

import nl.wellaria.gelsennettv.R;

public class FilterBottomSheetBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills. Slot 0, the
     * root, has no entry because it is found through its tag. Changing a slot here must be matched
     * by the cast that reads it in the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.choosenFiltersContainer, 1);
        sViewsWithIds.put(R.id.nestedScrollView, 2);
        sViewsWithIds.put(R.id.filter_container, 3);
        sViewsWithIds.put(R.id.dateLabel, 4);
        sViewsWithIds.put(R.id.datesList, 5);
        sViewsWithIds.put(R.id.viewsLabel, 6);
        sViewsWithIds.put(R.id.viewFilterContainer, 7);
        sViewsWithIds.put(R.id.genresLabel, 8);
        sViewsWithIds.put(R.id.genreFiltersContainer, 9);
        sViewsWithIds.put(R.id.single_choice_filters_container, 10);
    }
    // views
    public final android.widget.LinearLayout rootContainer;
    public final com.google.android.flexbox.FlexboxLayout selectedChips;
    public final android.widget.TextView datesHeader;
    public final android.support.v7.widget.RecyclerView datesList;
    public final android.widget.LinearLayout filterContent;
    public final com.google.android.flexbox.FlexboxLayout genreChips;
    public final android.widget.TextView genreHeader;
    public final android.support.v4.widget.NestedScrollView nestedScrollView;
    public final android.widget.LinearLayout filterSections;
    public final android.widget.LinearLayout statusChips;
    public final android.widget.TextView statusHeader;
    // variables
    private long mDirtyFlags = -1L;

    /**
     * Casts each of the 11 slots to its view type. Only the root's tag is cleared, because the
     * other views are located by id rather than by tag.
     */
    public FilterBottomSheetBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.rootContainer = (android.widget.LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.selectedChips = (com.google.android.flexbox.FlexboxLayout) bindings[1];
        this.datesHeader = (android.widget.TextView) bindings[4];
        this.datesList = (android.support.v7.widget.RecyclerView) bindings[5];
        this.filterContent = (android.widget.LinearLayout) bindings[3];
        this.genreChips = (com.google.android.flexbox.FlexboxLayout) bindings[9];
        this.genreHeader = (android.widget.TextView) bindings[8];
        this.nestedScrollView = (android.support.v4.widget.NestedScrollView) bindings[2];
        this.filterSections = (android.widget.LinearLayout) bindings[10];
        this.statusChips = (android.widget.LinearLayout) bindings[7];
        this.statusHeader = (android.widget.TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single flag 0x1. With nothing to bind, the next pass only resets it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags under the lock so that hasPendingBindings turns false; there are no views
     * to update.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Inflates filter_bottom_sheet with the default binding component and casts the result.
     */
    public static FilterBottomSheetBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FilterBottomSheetBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FilterBottomSheetBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.filter_bottom_sheet, root, attachToRoot, bindingComponent);
    }

}
