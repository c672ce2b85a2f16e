/*
 * Binds the channel_tabs layout, whose root includes the channel_tabs_header layout as a child
 * binding. Six variables arrive through typed setters or setVariable. Title, isFav and onFavClick
 * are forwarded to the header binding, isLoading drives a ProgressBar, and canPlay and playAction
 * drive a play ImageView. The two ObservableBoolean variables are observed, so a set() on them
 * marks a dirty flag and triggers a rebind without calling the setter again. Each executeBindings
 * pass applies only the blocks whose flags changed, then runs the header's pending bindings in the
 * same pass.
 */
package app.norvator.tv.norvator.databinding;

public class ChannelTabsBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six matches the slot count. The include entry says the root (index 0) contains
        // channel_tabs_header, whose binding goes into slot 4.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"channel_tabs_header"},
            new int[] {4},
            new int[] {nl.wellaria.gelsennettv.R.layout.channel_tabs_header});
        sViewsWithIds = new android.util.SparseIntArray();
        // content and the recycler view are slots 1 and 2. Slots 3 and 5, the ProgressBar and the
        // play image, have no ids and are bound only from executeBindings.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.content, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.recycler_view, 2);
    }
    // views
    public final android.widget.FrameLayout content;
    public final app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView recyclerView;
    private final android.widget.ProgressBar mboundView3;
    private final android.widget.ImageView mboundView5;
    /**
     * Created by mapBindings for the included layout and attached below with setContainedBinding.
     */
    public final ChannelTabsHeaderBinding header;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private String mTitle;
    private android.databinding.ObservableBoolean mIsFav;
    /**
     * Unlike the plain values, the ObservableBoolean fields are watched for changes through
     * updateRegistration in their setters.
     */
    private android.databinding.ObservableBoolean mIsLoading;
    private Runnable mOnFavClick;
    private boolean mCanPlay;
    private Runnable mPlayAction;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ChannelTabsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 3 is the count of observed local fields: isFav as 0, isLoading as 1 and header as 2, the
        // same numbers onFieldChange switches on.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.content = (android.widget.FrameLayout) bindings[1];
        this.recyclerView = (app.norvator.tv.norvator.base_for_views.EmptyableRecyclerView) bindings[2];
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.header = (ChannelTabsHeaderBinding) bindings[4];
        setContainedBinding(this.header);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // 0x20 is this binding's full-rebind flag. The header is invalidated too, so both bindings
        // redo every block on the next pass.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here, because this binding's
        // executeBindings runs it.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Each variable id maps to one setter, and unknown ids return false. canPlay is unboxed
        // with a (boolean) cast, so a null value throws NullPointerException.
        if (164 == variableId) {
            setTitle((String) variable);
        }
        else if (53 == variableId) {
            setIsFav((android.databinding.ObservableBoolean) variable);
        }
        else if (57 == variableId) {
            setIsLoading((android.databinding.ObservableBoolean) variable);
        }
        else if (94 == variableId) {
            setOnFavClick((Runnable) variable);
        }
        else if (6 == variableId) {
            setCanPlay((boolean) variable);
        }
        else if (128 == variableId) {
            setPlayAction((Runnable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }

    public void setIsFav(android.databinding.ObservableBoolean IsFav) {
        // Moves the change listener from the previous ObservableBoolean to this one under local id
        // 0. A null value stops observation, and executeBindings then reads it as false.
        updateRegistration(0, IsFav);
        this.mIsFav = IsFav;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public void setIsLoading(android.databinding.ObservableBoolean IsLoading) {
        // Same as setIsFav but under local id 1, which onFieldChange maps to the isLoading flag
        // 0x2.
        updateRegistration(1, IsLoading);
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    public void setOnFavClick(Runnable OnFavClick) {
        this.mOnFavClick = OnFavClick;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    public void setCanPlay(boolean CanPlay) {
        this.mCanPlay = CanPlay;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setPlayAction(Runnable PlayAction) {
        this.mPlayAction = PlayAction;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(128);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an observed object reports a change; localFieldId tells which one. fieldId 0
        // is the whole-object change that ObservableBoolean.set sends. Returning true marks the
        // flag so the binding is scheduled again.
        switch (localFieldId) {
            case 0 :
                return onChangeIsFav((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeIsLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeHeader((ChannelTabsHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsFav(android.databinding.ObservableBoolean IsFav, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIsLoading(android.databinding.ObservableBoolean IsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeader(ChannelTabsHeaderBinding Header, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        String title = mTitle;
        android.databinding.ObservableBoolean isFav = mIsFav;
        android.databinding.ObservableBoolean isLoading = mIsLoading;
        Runnable onFavClick = mOnFavClick;
        boolean canPlay = mCanPlay;
        Runnable playAction = mPlayAction;

        // Each block runs when its own flag or the full flag 0x20 is set; 0x28 is title 0x8 plus
        // 0x20. For example, a set(true) on the isFav observable marks only 0x1. Just the 0x21
        // block runs, and the header gets true.
        if ((dirtyFlags & 0x28L) != 0) {
            this.header.setTitle(title);
        }

        if ((dirtyFlags & 0x21L) != 0) {
            boolean isFavGet = false;
            // A null observable counts as false.
            if (isFav != null) {
                isFavGet = isFav.get();
            }
            this.header.setIsFav(isFavGet);
        }

        if ((dirtyFlags & 0x22L) != 0) {
            boolean isLoadingGet = false;
            if (isLoading != null) {
                isLoadingGet = isLoading.get();
            }
            // A null isLoading passes false here by the same default.
            this.mboundView3.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(isLoadingGet));
        }

        if ((dirtyFlags & 0x30L) != 0) {
            this.header.setOnFavClick(onFavClick);
        }

        // 0x60 is canPlay 0x40 plus the full flag; the play image's visibility follows canPlay.
        if ((dirtyFlags & 0x60L) != 0) {
            this.mboundView5.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(canPlay));
        }

        // 0xa0 is playAction 0x80 plus the full flag. The runnable becomes the play image's click
        // action through ViewUtils.setOnClickRunnable.
        if ((dirtyFlags & 0xa0L) != 0) {
            app.norvator.tv.norvator.common.ViewUtils.setOnClickRunnable(this.mboundView5, playAction);
        }
        // Runs the header's pending bindings now, so the values handed to its setters above reach
        // its views in this same pass.
        executeBindingsOn(header);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static ChannelTabsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ChannelTabsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root gets no layout parameters from a container; bind
        // then checks the root tag.
        return bind(inflater.inflate(nl.wellaria.gelsennettv.R.layout.channel_tabs, null, false), bindingComponent);
    }
    public static ChannelTabsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ChannelTabsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout gives its root this tag. Any other view is rejected with a RuntimeException
        // before any field is cast.
        if (!"layout/channel_tabs_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChannelTabsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): isFav
        flag 1 (0x2L): isLoading
        flag 2 (0x4L): header
        flag 3 (0x8L): title
        flag 4 (0x10L): onFavClick
        flag 5 (0x20L): null
        flag 6 (0x40L): canPlay
        flag 7 (0x80L): playAction
    flag mapping end*/
    //end
}
