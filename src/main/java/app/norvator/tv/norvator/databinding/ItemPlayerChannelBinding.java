/*
 * Binds one channel entry in the player's channel list. Clicks go to a ChannelViewHolder, the
 * Channel supplies the logo and locked indicator, and the row shows a selected state. This class
 * attaches to a view that is already inflated, through bind, which first checks the root's layout
 * tag. Each of the three variables owns one dirty bit, and 0x8 forces a full pass.
 */
package app.norvator.tv.norvator.databinding;

public class ItemPlayerChannelBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.ImageView mboundView1;
    private final android.widget.ImageView mboundView2;
    private final android.widget.FrameLayout mboundView0;
    // variables
    private app.norvator.tv.norvator.playback.controls.ChannelViewHolder mViewHolder;
    private app.norvator.tv.norvator.ds.models.channel.Channel mChannel;
    private boolean mSelected;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ItemPlayerChannelBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three slots: the FrameLayout root at 0 and the two ImageViews at 1 and 2, all found by
        // binding tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of masks 0x9, 0xa and 0xc, so the listener, the channel images
                // and the selected state are all reapplied.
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
        if (169 == variableId) {
            // The ids checked here (169, 11, 148) match the ones each setter passes to
            // notifyPropertyChanged; any other id returns false.
            setViewHolder((app.norvator.tv.norvator.playback.controls.ChannelViewHolder) variable);
        }
        else if (11 == variableId) {
            setChannel((app.norvator.tv.norvator.ds.models.channel.Channel) variable);
        }
        else if (148 == variableId) {
            setSelected((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewHolder(app.norvator.tv.norvator.playback.controls.ChannelViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(169);
        super.requestRebind();
    }

    public void setChannel(app.norvator.tv.norvator.ds.models.channel.Channel Channel) {
        this.mChannel = Channel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public app.norvator.tv.norvator.ds.models.channel.Channel getChannel() {
        return mChannel;
    }

    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(148);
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
        app.norvator.tv.norvator.playback.controls.ChannelViewHolder viewHolder = mViewHolder;
        app.norvator.tv.norvator.ds.models.channel.Channel channel = mChannel;
        boolean selected = mSelected;

        if ((dirtyFlags & 0x9L) != 0) {
            // The method reference captures the holder read for this pass, so setting a new holder
            // rebinds the listener, and a null holder removes click handling.
            this.mboundView0.setOnClickListener(viewHolder != null ? (android.view.View.OnClickListener) viewHolder::onClick : null);
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // With a null channel nothing is written, so a reused row keeps the previous channel's
            // logo and lock state until a non-null channel arrives.
            if (channel != null) {
                // The logo is loaded by channel id only, while the lock helper receives the whole
                // Channel.
                app.norvator.tv.norvator.playback.controls.ChannelViewHolder.loadChannelImage(this.mboundView1, channel.getId());
                app.norvator.tv.norvator.playback.controls.ChannelViewHolder.setLockedVisibility(this.mboundView2, channel);
            }
        }

        if ((dirtyFlags & 0xcL) != 0) {
            // The selected state goes on the root FrameLayout, not on the images.
            this.mboundView0.setSelected(selected);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static ItemPlayerChannelBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemPlayerChannelBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag. The constructor clears the
        // root's plain tag, so calling bind a second time on the same view fails this check and
        // throws.
        if (!"layout/item_player_channel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPlayerChannelBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewHolder
        flag 1 (0x2L): channel
        flag 2 (0x4L): selected
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
