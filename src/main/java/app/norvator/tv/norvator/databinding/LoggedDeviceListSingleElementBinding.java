/*
 * Binds one row of a logged-device list: a LinearLayout holding an icon, a device name, a
 * last-activity text and a remove button. Each setter stores its value, sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later copies and clears those bits under the
 * object lock and updates only the views whose bits are set. The constructor maps the five views,
 * then calls invalidateAll so the first pass writes every view. The static inflate and bind
 * methods create instances for this layout.
 */
package app.norvator.tv.norvator.databinding;

public class LoggedDeviceListSingleElementBinding extends android.databinding.ViewDataBinding {

    /**
     * Both are null because the layout has no included layouts and no views looked up by id, so
     * every view is reached through its slot in the bindings array.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.ImageView mboundView1;
    /**
     * Each view is named by its slot in the bindings array. Going by executeBindings, slot 1 is
     * the icon, 2 the device name, 3 the last-activity text, 4 the remove button, and 0 the root
     * row.
     */
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.ImageButton mboundView4;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private String mDeviceName;
    private android.graphics.drawable.Drawable mIcon;
    private String mLastActivity;
    /**
     * Only drives the remove button's visibility; the button's click action comes from
     * mOnRemoveClick.
     */
    private boolean mRemovable;
    private Runnable mOnRemoveClick;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public LoggedDeviceListSingleElementBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 0 is the number of observed fields, which fits onFieldChange having nothing to
        // handle.
        super(bindingComponent, root, 0);
        // mapBindings returns an array of 5 views indexed by slot, which the casts below rely on;
        // a view of another type in a slot throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags were only needed for mapBindings to locate the views, so each is cleared once
        // the view is held in a field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageButton) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root view, which is how DataBindingUtil finds the binding for
        // that view later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the all-variables bit. Every test in executeBindings includes it, so the
                // next pass writes all five views even if no setter ran.
                mDirtyFlags = 0x20L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x20 from invalidateAll, means the views are out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. A value of the wrong
        // type throws ClassCastException, and the (boolean) unboxing throws NullPointerException
        // on null.
        if (24 == variableId) {
            setDeviceName((String) variable);
        }
        else if (45 == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        }
        else if (67 == variableId) {
            setLastActivity((String) variable);
        }
        else if (136 == variableId) {
            setRemovable((boolean) variable);
        }
        else if (105 == variableId) {
            setOnRemoveClick((Runnable) variable);
        }
        else {
            // Unknown ids change nothing and return false, so the caller can tell the variable
            // does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the name, then sets bit 0x1 under the same lock that executeBindings takes, notifies
     * observers and schedules a rebind. The other setters follow the same steps, each with its own
     * bit.
     */
    public void setDeviceName(String DeviceName) {
        this.mDeviceName = DeviceName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    public void setIcon(android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    public void setLastActivity(String LastActivity) {
        this.mLastActivity = LastActivity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    public void setRemovable(boolean Removable) {
        this.mRemovable = Removable;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(136);
        super.requestRebind();
    }

    /**
     * The Runnable is not run here; executeBindings passes it to ViewUtils.setOnClickRunnable for
     * the remove button.
     */
    public void setOnRemoveClick(Runnable OnRemoveClick) {
        this.mOnRemoveClick = OnRemoveClick;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed in one locked step. A setter that runs during this pass
        // sets its bit again and gets another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying to locals gives each view a value from one read of the fields.
        String deviceName = mDeviceName;
        android.graphics.drawable.Drawable icon = mIcon;
        String lastActivity = mLastActivity;
        boolean removable = mRemovable;
        Runnable onRemoveClick = mOnRemoveClick;

        // Each test joins a variable's bit with 0x20. For example, 0x21 matches after
        // setDeviceName (0x1) or invalidateAll (0x20), but not when only the icon changed (0x2).
        if ((dirtyFlags & 0x21L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, deviceName);
        }

        if ((dirtyFlags & 0x22L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, icon);
        }

        if ((dirtyFlags & 0x24L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, lastActivity);
            // The text's visibility depends on whether lastActivity is non-null, and goes through
            // ViewUtils.toVisibility.
            this.mboundView3.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(lastActivity != null));
        }

        if ((dirtyFlags & 0x28L) != 0) {
            // The remove button's visibility follows removable alone; its click action is set in
            // the next block.
            this.mboundView4.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(removable));
        }

        if ((dirtyFlags & 0x30L) != 0) {
            app.norvator.tv.norvator.common.ViewUtils.setOnClickRunnable(this.mboundView4, onRemoveClick);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static LoggedDeviceListSingleElementBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LoggedDeviceListSingleElementBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<LoggedDeviceListSingleElementBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.logged_device_list_single_element, root, attachToRoot, bindingComponent);
    }
    public static LoggedDeviceListSingleElementBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LoggedDeviceListSingleElementBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so no parent layout parameters apply;
        // bind then checks the root's tag.
        return bind(inflater.inflate(nl.wellaria.gelsennettv.R.layout.logged_device_list_single_element, null, false), bindingComponent);
    }
    public static LoggedDeviceListSingleElementBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LoggedDeviceListSingleElementBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. Any other view, including one with no tag,
        // throws RuntimeException instead of being bound to the wrong views.
        if (!"layout/logged_device_list_single_element_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoggedDeviceListSingleElementBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): deviceName
        flag 1 (0x2L): icon
        flag 2 (0x4L): lastActivity
        flag 3 (0x8L): removable
        flag 4 (0x10L): onRemoveClick
        flag 5 (0x20L): null
    flag mapping end*/
    //end
}
