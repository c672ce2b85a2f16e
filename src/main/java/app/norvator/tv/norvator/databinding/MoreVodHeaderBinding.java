/*
 * Binds a header row with a view-all button, a more-text area and their containers. The one
 * variable is a Runnable click action. executeBindings shows the button only when that action is
 * non-null and hands the same action, null included, to ViewUtils.setOnClickRunnable.
 * invalidateAll sets dirty bit 0x2, which together with 0x1 forms the 0x3 mask that gates the
 * update.
 */
package app.norvator.tv.norvator.databinding;

public class MoreVodHeaderBinding
        extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 4 are found by id. Slot 0 is the root RelativeLayout and slot 1 is the
        // view-all button, both mapped without an id entry.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.header_more_vod_container, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.more_text, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.more_container, 4);
    }

    private Runnable mOnViewAllClick;
    public final android.widget.LinearLayout moreContainer;
    public final android.widget.TextView moreText;
    /**
     * Filled from the view with id header_more_vod_container at slot 2.
     */
    public final android.widget.LinearLayout headerContainer;
    private final android.widget.RelativeLayout mboundView0;
    public final android.support.v7.widget.AppCompatButton viewAll;

    public MoreVodHeaderBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.headerContainer = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.moreContainer = (android.widget.LinearLayout) bindings[4];
        this.moreText = (android.widget.TextView) bindings[3];
        this.viewAll = (android.support.v7.widget.AppCompatButton) bindings[1];
        this.viewAll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidation bit and falls inside the 0x3 mask checked in
            // executeBindings.
            mDirtyFlags = 0x2L;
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
            // The value is not stored for any id, yet true is returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean viewAllVisible = false;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Runnable onViewAllClick = mOnViewAllClick;
        // the button is only shown when a click action is set
        if ((dirtyFlags & 0x3L) != 0 && onViewAllClick != null) {
            viewAllVisible = true;
        }
        // With the flags at 0x2 after invalidateAll and no action set, viewAllVisible stays false,
        // so toVisibility(false) is applied and a null runnable is passed to the click helper.
        if ((dirtyFlags & 0x3L) != 0) {
            this.viewAll.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(viewAllVisible));
            app.norvator.tv.norvator.common.ViewUtils.setOnClickRunnable(this.viewAll, onViewAllClick);
        }
    }
}
