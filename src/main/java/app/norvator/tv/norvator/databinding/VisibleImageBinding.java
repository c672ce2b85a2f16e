/*
 * Shows or hides a single image view from a nullable Boolean variable. setVisible stores the value
 * under bit 0x1 and schedules a rebind. executeBindings acts when that bit or the full bit 0x2 is
 * set: it unboxes the value with safeUnbox, so null counts as false, and passes the result to
 * ViewUtils.toVisibility.
 */
package app.norvator.tv.norvator.databinding;

public class VisibleImageBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    public final android.widget.ImageView imageView;
    private java.lang.Boolean mVisible;
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts and no id-only views; the root itself is the image view,
        // in slot 0.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public VisibleImageBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 0 observable slots, so onFieldChange has nothing to handle and always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.imageView = (android.widget.ImageView) bindings[0];
        this.imageView.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 171 is accepted.
        if (171 == variableId) {
            setVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    public void setVisible(java.lang.Boolean variable) {
        this.mVisible = variable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(171);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean visibleBoolean = false;
        java.lang.Boolean visible = mVisible;

        if ((dirtyFlags & 0x3L) != 0) {
            // Example: setVisible(null) gives flags 0x1, and 0x1 & 0x3 is non-zero, so
            // safeUnbox(null) yields false and toVisibility receives false.
            visibleBoolean = safeUnbox(visible);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.imageView.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(visibleBoolean));
        }
    }
}
