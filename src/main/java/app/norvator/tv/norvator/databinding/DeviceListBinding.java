/*
 * Binds a device list screen: a loader whose visibility follows hasLoader, a RecyclerView found by
 * id, and an included toolbar layout with its own binding. The toolbar binding is kept as a
 * contained binding and handled as local field 0, whose all-properties change sets bit 0x1.
 * invalidateAll cascades into the toolbar, and hasPendingBindings also asks the toolbar. Each
 * executeBindings pass updates the loader when needed and then runs the toolbar's own pass.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import nl.wellaria.gelsennettv.R;

public class DeviceListBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    @android.support.annotation.NonNull
    public final LinearLayout container;
    @android.support.annotation.NonNull
    public final ContentLoadingProgressBar loader;
    @android.support.annotation.NonNull
    public final RecyclerView devicesList;
    @android.support.annotation.NonNull
    private final FrameLayout mboundView0;
    @android.support.annotation.Nullable
    public final ToolbarBinding toolbar;
    // variables
    private boolean mHasLoader;

    // setters
    public void setHasLoader(boolean HasLoader) {
        this.mHasLoader = HasLoader;
        synchronized(this) {
            // Bit 0x2 belongs to hasLoader because bit 0x1 is taken by the toolbar field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    // internal values
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        // Five slots in total; the view at index 1 includes the toolbar layout, whose binding is
        // stored at index 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"toolbar"},
            new int[] {3},
            new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        // The list has no expression, so it is found by id at slot 4, and its tag is not cleared
        // below.
        sViewsWithIds.put(R.id.listDevices, 4);
    }
    public DeviceListBinding(android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        // The 1 declares one observed local field, the toolbar, which onFieldChange matches as
        // case 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.loader = (ContentLoadingProgressBar) bindings[2];
        this.loader.setTag(null);
        this.devicesList = (RecyclerView) bindings[4];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar = (ToolbarBinding) bindings[3];
        // Registers the included toolbar binding as contained by this binding.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The toolbar is invalidated too, so a full refresh also covers the included layout.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen counts as pending when the toolbar still has work, even if this binding's own
        // flags are clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (40 == variableId) {
            setHasLoader((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToolbarChanged((ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onToolbarChanged(ToolbarBinding toolbar, int fieldId) {
        // field id 0 stands for a change of all properties
        if (fieldId == 0) {
            synchronized(this) {
                    // Raising bit 0x1 schedules a pass; other field ids return false and schedule
                    // nothing.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean hasLoader = mHasLoader;
        // 0x6 is hasLoader 0x2 plus invalidate 0x4; a toolbar-only change (0x1) gives 0x1 & 0x6 =
        // 0, so the loader is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            this.loader.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(hasLoader));
        }
        // The toolbar's pass runs after this binding's views on every pass, whatever the flags.
        executeBindingsOn(toolbar);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): hasLoader
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
