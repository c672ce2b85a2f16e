/*
 * Binds the action row of a details view. The favorite icon's selected state follows an observable
 * isFavorite, and an observable isLoading swaps that icon for a progress bar. Both variables are
 * ObservableBoolean, and the setters register them with updateRegistration. A later set() on
 * either one reaches onFieldChange, which sets the matching dirty bit so the base class schedules
 * a rebind. The other views (buttons, share, series actions, rating) are only exposed as fields
 * found by id, for the caller to drive.
 */
package app.norvator.tv.norvator.databinding;

public class DetailsActionContainerViewBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 0, 5 and 11 are
        // left out because those views are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.buttons_layout, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.primary_button, 2);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.secondary_button_layout, 3);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.secondary_button, 4);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.share_button, 6);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.series_actions, 7);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.rating_layout, 8);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.rating_title, 9);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.rating_bar, 10);
    }
    // views
    public final android.widget.LinearLayout buttonsLayout;
    public final android.widget.Button primaryButton;
    public final android.widget.LinearLayout secondaryButtonLayout;
    public final android.widget.Button secondaryButton;
    public final android.widget.ImageView favoriteButton;
    public final android.widget.ImageView shareButton;
    public final app.norvator.tv.norvator.details2.replays.ReplaysView seriesActions;
    public final android.widget.LinearLayout ratingLayout;
    public final android.widget.TextView ratingTitle;
    public final android.widget.RatingBar ratingBar;
    private final android.widget.ProgressBar mboundView11;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private android.databinding.ObservableBoolean mIsFavorite;
    private android.databinding.ObservableBoolean mIsLoading;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public DetailsActionContainerViewBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The last argument reserves two observer slots, which the setters use as local field ids
        // 0 for isFavorite and 1 for isLoading.
        super(bindingComponent, root, 2);
        // Twelve slots cover indices 0 through 11: the id-mapped views use 1–4 and 6–10, and the
        // tagged views use 0, 5 and 11.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.buttonsLayout = (android.widget.LinearLayout) bindings[1];
        this.primaryButton = (android.widget.Button) bindings[2];
        this.secondaryButtonLayout = (android.widget.LinearLayout) bindings[3];
        this.secondaryButton = (android.widget.Button) bindings[4];
        this.favoriteButton = (android.widget.ImageView) bindings[5];
        // Only the tagged views, the ones updated in executeBindings, have their tag cleared; the
        // views found by id need no tag reset.
        this.favoriteButton.setTag(null);
        this.shareButton = (android.widget.ImageView) bindings[6];
        this.seriesActions = (app.norvator.tv.norvator.details2.replays.ReplaysView) bindings[7];
        this.ratingLayout = (android.widget.LinearLayout) bindings[8];
        this.ratingTitle = (android.widget.TextView) bindings[9];
        this.ratingBar = (android.widget.RatingBar) bindings[10];
        this.mboundView11 = (android.widget.ProgressBar) bindings[11];
        this.mboundView11.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 satisfies both masks below, so the next pass reapplies the favorite
                // selection and the loading visibilities.
                mDirtyFlags = 0x4L;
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
        if (52 == variableId) {
            setIsFavorite((android.databinding.ObservableBoolean) variable);
        }
        else if (57 == variableId) {
            setIsLoading((android.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsFavorite(android.databinding.ObservableBoolean IsFavorite) {
        // Registration moves to the new observable: the listener at slot 0 leaves the previous
        // ObservableBoolean and attaches to this one, and passing null just stops observing.
        updateRegistration(0, IsFavorite);
        this.mIsFavorite = IsFavorite;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
    public android.databinding.ObservableBoolean getIsFavorite() {
        return mIsFavorite;
    }

    public void setIsLoading(android.databinding.ObservableBoolean IsLoading) {
        // Slot 1 is kept separate from slot 0, so a change to one observable never sets the
        // other's dirty bit.
        updateRegistration(1, IsLoading);
        this.mIsLoading = IsLoading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    public android.databinding.ObservableBoolean getIsLoading() {
        return mIsLoading;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so 0 goes to isFavorite and 1 to
        // isLoading; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIsFavorite((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeIsLoading((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsFavorite(android.databinding.ObservableBoolean IsFavorite, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableBoolean.set reports. Returning true
        // tells the base class to schedule a rebind, while other ids are ignored.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean isFavorite = mIsFavorite;
        android.databinding.ObservableBoolean isLoading = mIsLoading;

        // The 0x5 mask is the isFavorite bit 0x1 plus the refresh bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {
            boolean isFavoriteGet = false;
            // A missing observable counts as false, so with no isFavorite set the icon is left
            // unselected.
            if (isFavorite != null) {
                isFavoriteGet = isFavorite.get();
            }
            this.favoriteButton.setSelected(isFavoriteGet);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            boolean isLoadingGet = false;
            // A null isLoading also counts as false, which leaves the favorite icon visible and
            // the progress bar hidden.
            if (isLoading != null) {
                isLoadingGet = isLoading.get();
            }
            // The icon and the spinner are driven as opposites. For example, isLoading true gives
            // favoriteButton toVisibility(false) and the progress bar toVisibility(true), and
            // false reverses both.
            this.favoriteButton.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(!isLoadingGet));
            this.mboundView11.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(isLoadingGet));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static DetailsActionContainerViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DetailsActionContainerViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflating through DataBindingUtil runs this class's constructor on the new view, so the
        // bound fields are ready when the call returns.
        return android.databinding.DataBindingUtil.<DetailsActionContainerViewBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.details_action_container_view, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): isFavorite
        flag 1 (0x2L): isLoading
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
