/*
 * Binds the channel_tabs_header layout: a title TextView, a favourite ImageView and an extra
 * ImageView in a LinearLayout. Three plain variables, title, isFav and onFavClick, become the
 * title text, the favourite icon's selected state and its click action. extraIcon is only exposed
 * by id and never bound. ChannelTabsBinding feeds these setters and runs this binding's pending
 * work from its own executeBindings.
 */
package app.norvator.tv.norvator.databinding;

public class ChannelTabsHeaderBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only extra_icon has an id here. The title TextView and favIcon take slots 1 and 2 and
        // are reached from executeBindings.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.extra_icon, 3);
    }
    // views
    private final android.widget.TextView mboundView1;
    public final android.widget.ImageView favIcon;
    public final android.widget.ImageView extraIcon;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private String mTitle;
    private boolean mIsFav;
    private Runnable mOnFavClick;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ChannelTabsHeaderBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Four slots: root, title text, favIcon and extraIcon.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.favIcon = (android.widget.ImageView) bindings[2];
        this.favIcon.setTag(null);
        this.extraIcon = (android.widget.ImageView) bindings[3];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind flag, and each mask in executeBindings includes it.
                mDirtyFlags = 0x8L;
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
        // Ids 164, 53 and 94 match the ones ChannelTabsBinding uses for the same three variables.
        // isFav is unboxed, so a null value throws NullPointerException.
        if (164 == variableId) {
            setTitle((String) variable);
        }
        else if (53 == variableId) {
            setIsFav((boolean) variable);
        }
        else if (94 == variableId) {
            setOnFavClick((Runnable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }

    /**
     * A plain boolean, not observed, so a change reaches the view only through this setter.
     */
    public void setIsFav(boolean IsFav) {
        this.mIsFav = IsFav;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public void setOnFavClick(Runnable OnFavClick) {
        this.mOnFavClick = OnFavClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist here, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String title = mTitle;
        boolean isFav = mIsFav;
        Runnable onFavClick = mOnFavClick;

        // 0x9 is title 0x1 plus full 0x8; the text goes through TextViewBindingAdapter.setText.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, title);
        }

        // 0xa is isFav 0x2 plus full 0x8. For example, setIsFav(true) alone leaves the flags at
        // 0x2, so only this block runs, not the title or click blocks.
        if ((dirtyFlags & 0xaL) != 0) {
            this.favIcon.setSelected(isFav);
        }

        if ((dirtyFlags & 0xcL) != 0) {
            // 0xc is onFavClick 0x4 plus full 0x8. A new runnable replaces the icon's click action
            // through ViewUtils.setOnClickRunnable.
            app.norvator.tv.norvator.common.ViewUtils.setOnClickRunnable(this.favIcon, onFavClick);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static ChannelTabsHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ChannelTabsHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ChannelTabsHeaderBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.channel_tabs_header, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): isFav
        flag 2 (0x4L): onFavClick
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
