/*
 * Exposes the views of a single tab as public fields under a private root frame: a title text, an
 * image container, a channel image, a locked overlay and a selector view. No data is bound.
 * setVariable stores nothing and each rebind only clears the pending flag, so callers set text,
 * images and visibility themselves. The bind overloads reject a root whose tag does not match this
 * layout, then construct the binding, which maps the views by id.
 */
package app.norvator.tv.norvator.databinding;

public class SingleTabLayoutBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The five ids get fixed slots 1 to 5; slot 0 holds the root.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.single_tab_layout_title, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.image_container, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.channel_image, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.locked_overlay, 4);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.selector, 5);
    }
    // views
    public final android.widget.TextView singleTabLayoutTitle;
    public final android.widget.FrameLayout imageContainer;
    public final android.widget.ImageView channelImage;
    public final android.view.View lockedOverlay;
    public final android.view.View selector;
    private final android.widget.FrameLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public SingleTabLayoutBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root frame plus the five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Only the root's tag is cleared; the views found by id keep theirs.
        this.mboundView0.setTag(null);
        this.singleTabLayoutTitle = (android.widget.TextView) bindings[1];
        this.imageContainer = (android.widget.FrameLayout) bindings[2];
        this.channelImage = (android.widget.ImageView) bindings[3];
        this.lockedOverlay = (android.view.View) bindings[4];
        this.selector = (android.view.View) bindings[5];
        // Stores this binding on the root so DataBindingUtil can retrieve it from the view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and stands for a full rebind.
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
        // No variable is kept; every id yields true.
        boolean variableSet = true;
            return variableSet;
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
            // Clearing the flags under the lock is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static SingleTabLayoutBinding bind(android.view.View view) {
        // Falls back to the app-wide default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SingleTabLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for the single_tab_layout layout; any other tag, including
        // null, throws a RuntimeException naming the tag found.
        if (!"layout/single_tab_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SingleTabLayoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
