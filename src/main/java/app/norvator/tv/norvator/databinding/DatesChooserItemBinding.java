/*
 * Drives a row with a title, an optional subtitle, and an activated state on the row container for
 * drop-down use. Each setter owns one dirty bit: 0x1 for dropDown, 0x2 for title and 0x4 for
 * subtitle. Bit 0x8 means refresh everything. executeBindings masks each view update with that
 * view's own bit plus 0x8, so it only touches views whose input changed.
 */
package app.norvator.tv.norvator.databinding;

public class DatesChooserItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private boolean mDropDown;
    private String mTitle;
    private String mSubtitle;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public DatesChooserItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three slots hold the root LinearLayout at 0 and the two TextViews at 1 and 2; all three
        // are found by binding tags, since no ids are listed.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone satisfies all three masks (0x9, 0xa, 0xc), so the next pass rewrites
                // the activated state, title and subtitle.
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
        if (28 == variableId) {
            // Casting Object to boolean unboxes it, so a null value under id 28 throws
            // NullPointerException.
            setDropDown((boolean) variable);
        }
        else if (164 == variableId) {
            setTitle((String) variable);
        }
        else if (161 == variableId) {
            setSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDropDown(boolean DropDown) {
        this.mDropDown = DropDown;
        synchronized(this) {
            // Each setter ORs in only its own bit, so several setters called before one frame are
            // merged into a single executeBindings pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }

    public void setSubtitle(String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(161);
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
        // The fields are copied into locals after the lock is released; a setter racing with this
        // pass still leaves its bit set for the next pass.
        boolean dropDown = mDropDown;
        String title = mTitle;
        String subtitle = mSubtitle;

        // The 0x9 mask is the dropDown bit plus the refresh bit. After only setTitle, for example,
        // the flags are 0x2, so this block and the subtitle block are skipped.
        if ((dirtyFlags & 0x9L) != 0) {
            // The row's activated state simply mirrors dropDown; any visual effect depends on the
            // layout's own resources.
            this.mboundView0.setActivated(dropDown);
        }

        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, title);
        }

        if ((dirtyFlags & 0xcL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, subtitle);
            // Visibility depends on the subtitle being non-null and non-empty. For example, ""
            // passes toVisibility(false), yet the text is still set to "".
            this.mboundView2.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(subtitle != null && !subtitle.isEmpty()));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static DatesChooserItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DatesChooserItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DatesChooserItemBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.dates_chooser_spinner_item, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): dropDown
        flag 1 (0x2L): title
        flag 2 (0x4L): subtitle
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
