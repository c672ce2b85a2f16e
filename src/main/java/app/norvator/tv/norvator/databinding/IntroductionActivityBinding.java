/*
 * Binds an introduction pager screen. It exposes a ViewPager and a dots layout for the caller and
 * sets three buttons' visibility and click handlers from bound variables. position and maxPosition
 * decide whether the previous and next buttons show, and three OnClickListener variables go to the
 * previous, next and skip buttons. Each setter owns one dirty bit from 0x1 to 0x10, and bit 0x20
 * forces everything. executeBindings applies only the blocks whose bits are set.
 */
package app.norvator.tv.norvator.databinding;

public class IntroductionActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.view_pager, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.dots_layout, 2);
    }
    // views
    public final android.support.v4.view.ViewPager viewPager;
    public final android.widget.LinearLayout dotsLayout;
    private final android.widget.Button mboundView3;
    private final android.widget.Button mboundView4;
    private final android.widget.Button mboundView5;
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private int mPosition;
    private int mMaxPosition;
    private android.view.View.OnClickListener mOnPreviousClick;
    private android.view.View.OnClickListener mOnNextClick;
    private android.view.View.OnClickListener mOnSkipClick;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public IntroductionActivityBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0, the pager at 1 and the dots layout at 2 by id, and the three
        // buttons at 3–5 by binding tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.viewPager = (android.support.v4.view.ViewPager) bindings[1];
        this.dotsLayout = (android.widget.LinearLayout) bindings[2];
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask in executeBindings (0x21 to 0x30), so visibilities
                // and all three listeners are reapplied.
                mDirtyFlags = 0x20L;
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
        if (131 == variableId) {
            // The (int) cast unboxes the Object, so a null or non-Integer value under id 131
            // throws.
            setPosition((int) variable);
        }
        else if (75 == variableId) {
            setMaxPosition((int) variable);
        }
        else if (102 == variableId) {
            setOnPreviousClick((android.view.View.OnClickListener) variable);
        }
        else if (99 == variableId) {
            setOnNextClick((android.view.View.OnClickListener) variable);
        }
        else if (108 == variableId) {
            setOnSkipClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }
    public int getPosition() {
        // Returns the stored value at once, even if the rebind that shows it on screen has not run
        // yet.
        return mPosition;
    }

    public void setMaxPosition(int MaxPosition) {
        this.mMaxPosition = MaxPosition;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    public void setOnPreviousClick(android.view.View.OnClickListener OnPreviousClick) {
        this.mOnPreviousClick = OnPreviousClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }

    public void setOnNextClick(android.view.View.OnClickListener OnNextClick) {
        this.mOnNextClick = OnNextClick;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(99);
        super.requestRebind();
    }

    public void setOnSkipClick(android.view.View.OnClickListener OnSkipClick) {
        this.mOnSkipClick = OnSkipClick;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(108);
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
        int position = mPosition;
        int maxPosition = mMaxPosition;
        android.view.View.OnClickListener onPreviousClick = mOnPreviousClick;
        android.view.View.OnClickListener onNextClick = mOnNextClick;
        android.view.View.OnClickListener onSkipClick = mOnSkipClick;

        // The next button depends on position as well, so a position change updates both buttons.
        // For example, with position 0 and maxPosition 2, previous gets toVisibility(false) and
        // next gets toVisibility(true).
        if ((dirtyFlags & 0x21L) != 0) {
            this.mboundView3.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(position > 0));
            this.mboundView4.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(position < maxPosition));
        }

        // A change to maxPosition alone re-evaluates only the next button. For example, position 2
        // with maxPosition 2 gives 2 < 2, false, so next gets toVisibility(false).
        if ((dirtyFlags & 0x22L) != 0) {
            this.mboundView4.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(position < maxPosition));
        }

        if ((dirtyFlags & 0x24L) != 0) {
            // A null listener removes the previous button's click handling.
            this.mboundView3.setOnClickListener(onPreviousClick);
        }

        if ((dirtyFlags & 0x28L) != 0) {
            this.mboundView4.setOnClickListener(onNextClick);
        }

        if ((dirtyFlags & 0x30L) != 0) {
            // The skip button gets only a listener; no bound expression changes its visibility.
            this.mboundView5.setOnClickListener(onSkipClick);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static IntroductionActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static IntroductionActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the inflated introduction layout is added to root right
        // away.
        return android.databinding.DataBindingUtil.<IntroductionActivityBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.introduction_activity, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): maxPosition
        flag 2 (0x4L): onPreviousClick
        flag 3 (0x8L): onNextClick
        flag 4 (0x10L): onSkipClick
        flag 5 (0x20L): null
    flag mapping end*/
    //end
}
