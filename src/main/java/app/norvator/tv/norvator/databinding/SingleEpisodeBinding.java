/*
 * Exposes the eleven views of a single-episode layout as public fields under a private root:
 * poster, title, subtitle, availability, expand icon and arrow, description, play button and
 * label, record button and divider. No value is bound. setVariable stores nothing and
 * executeBindings only clears the pending flag, so callers fill these views themselves. The bind
 * overloads check the root's tag before the constructor maps the views by their ids.
 */
package app.norvator.tv.norvator.databinding;

public class SingleEpisodeBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a fixed slot from 1 to 11; slot 0 is kept for the root, which mapBindings
        // finds on its own.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.poster, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.title, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.subtitle, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.availability, 4);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.expand_icon, 5);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.expand_arrow, 6);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.description, 7);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.play_button, 8);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.play_label, 9);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.record_button, 10);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.divider, 11);
    }
    // views
    public final android.widget.ImageView poster;
    public final android.widget.TextView title;
    public final android.widget.TextView subtitle;
    public final android.widget.TextView availability;
    public final android.widget.ImageView expandIcon;
    public final android.widget.ImageView expandArrow;
    public final android.widget.TextView description;
    public final android.widget.ImageView playButton;
    public final android.widget.TextView playLabel;
    public final android.widget.ImageView recordButton;
    public final android.view.View divider;
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public SingleEpisodeBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the root plus one for each mapped id.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root's tag is cleared; the id-mapped views keep their tags.
        this.mboundView0.setTag(null);
        this.poster = (android.widget.ImageView) bindings[1];
        this.title = (android.widget.TextView) bindings[2];
        this.subtitle = (android.widget.TextView) bindings[3];
        this.availability = (android.widget.TextView) bindings[4];
        this.expandIcon = (android.widget.ImageView) bindings[5];
        this.expandArrow = (android.widget.ImageView) bindings[6];
        this.description = (android.widget.TextView) bindings[7];
        this.playButton = (android.widget.ImageView) bindings[8];
        this.playLabel = (android.widget.TextView) bindings[9];
        this.recordButton = (android.widget.ImageView) bindings[10];
        this.divider = (android.view.View) bindings[11];
        // Stores this binding on the root so DataBindingUtil can retrieve it from the view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag and means a full rebind.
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
        // Nothing is stored; every id yields true.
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
            // The pass only resets the flags, which makes hasPendingBindings false again.
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static SingleEpisodeBinding bind(android.view.View view) {
        // Falls back to the app-wide default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SingleEpisodeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged for the single_episode_layout layout; any other tag,
        // including null, throws a RuntimeException naming the tag found.
        if (!"layout/single_episode_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SingleEpisodeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
