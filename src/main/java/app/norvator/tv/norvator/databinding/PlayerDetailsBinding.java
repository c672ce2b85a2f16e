/*
 * Gives typed access to a constraint layout's guideline and to its player, right-side, scroll,
 * bottom-detail and footer containers. It declares no variables and observes nothing, so its
 * dirty-flag cycle has nothing to apply, and callers put content into the containers themselves.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import nl.wellaria.gelsennettv.R;

public class PlayerDetailsBinding extends ViewDataBinding {

    /**
     * No included layouts here.
     */
    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Six views are found by id, into slots 1 to 6. The root, in slot 0, is found by its tag,
        // so only its tag is cleared.
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.playerContainer, 2);
        sViewsWithIds.put(R.id.rightSideContainer, 3);
        sViewsWithIds.put(R.id.details_scrollView, 4);
        sViewsWithIds.put(R.id.bottomDetailContainer, 5);
        sViewsWithIds.put(R.id.footerContainer, 6);
    }

    public final FrameLayout bottomDetailContainer;

    public final FrameLayout footerContainer;

    public final Guideline guideline;

    public final FrameLayout playerContainer;

    public final FrameLayout rightSideContainer;

    public final NestedScrollView detailsScrollView;

    public final ConstraintLayout rootLayout;


    /**
     * Starts fully dirty until invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public PlayerDetailsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus the six id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.bottomDetailContainer = (FrameLayout) bindings[5];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.detailsScrollView = (NestedScrollView) bindings[4];
        this.footerContainer = (FrameLayout) bindings[6];
        this.guideline = (Guideline) bindings[1];
        this.playerContainer = (FrameLayout) bindings[2];
        this.rightSideContainer = (FrameLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag, and no view reads it.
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
        // Zero observable slots are passed to super, so no field change ever arrives here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only takes and clears the flags. No view depends on them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
