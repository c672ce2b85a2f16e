/*
 * Binds a program list screen beneath an included date bar. It exposes the recycler view and the
 * ChannelHeaderBinding of the included channel_header layout. It forwards two variables, a channel
 * name and a date-selection listener, into that child. Each setter raises its own flag and
 * requests a rebind. executeBindings then pushes only the changed values into the date bar and
 * always runs the date bar's pending bindings. invalidateAll and hasPendingBindings also act on
 * the child, so the parent and child rebind and report as one unit.
 */
package app.norvator.tv.norvator.databinding;

public class ProgramsWithDatesBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots in total; the include under root index 0 places the channel_header binding
        // in slot 2.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"channel_header"},
            new int[] {2},
            new int[] {nl.wellaria.gelsennettv.R.layout.channel_header});
        sViewsWithIds = new android.util.SparseIntArray();
        // recycler_view is found by its id and lands in slot 1.
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.recycler_view, 1);
    }
    // views
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final ChannelHeaderBinding dateBar;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private String mChannelName;
    private app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer> mOnDateSelected;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ProgramsWithDatesBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 reserves one observed slot, which the contained date bar takes.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.dateBar = (ChannelHeaderBinding) bindings[2];
        // Registers the child in observed slot 0, so its changes arrive at onFieldChange with
        // localFieldId 0.
        setContainedBinding(this.dateBar);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 means a full rebind; it lies in both executeBindings masks, so both
                // variables are pushed again.
                mDirtyFlags = 0x8L;
        }
        // The child is invalidated too, otherwise its own views would keep their old values after
        // a full rebind.
        dateBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending for this binding as well.
        if (dateBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 14 and 93 match the ids that the two setters pass to notifyPropertyChanged; any other id
        // returns false.
        if (14 == variableId) {
            setChannelName((String) variable);
        }
        else if (93 == variableId) {
            setOnDateSelected((app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChannelName(String ChannelName) {
        this.mChannelName = ChannelName;
        synchronized(this) {
            // Bit 0x2 is tested by the 0xa mask in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    public void setOnDateSelected(app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer> OnDateSelected) {
        this.mOnDateSelected = OnDateSelected;
        synchronized(this) {
            // Bit 0x4 is tested by the 0xc mask in executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDateBar((ChannelHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDateBar(ChannelHeaderBinding DateBar, int fieldId) {
        // fieldId 0 means the child changed as a whole. The call sets bit 0x1 and returns true so
        // a rebind is scheduled. Bit 0x1 is in neither executeBindings mask, so that pass only
        // runs the child's bindings.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        String channelName = mChannelName;
        app.norvator.tv.norvator.ds.models.listeners.ValueListener<Integer> onDateSelected = mOnDateSelected;

        // 0xa combines 0x2 (channel name) and 0x8 (full rebind). Example: after only
        // setOnDateSelected the flags are 0x4, 0x4 & 0xa is 0, and the name is not sent again.
        if ((dirtyFlags & 0xaL) != 0) {
            this.dateBar.setChannelName(channelName);
        }

        // 0xc combines 0x4 (listener) and 0x8 (full rebind).
        if ((dirtyFlags & 0xcL) != 0) {
            this.dateBar.setOnDateSelected(onDateSelected);
        }
        // Runs last, so the date bar renders the values pushed just above in this same pass.
        executeBindingsOn(dateBar);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static ProgramsWithDatesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ProgramsWithDatesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ProgramsWithDatesBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.programs_with_dates, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): dateBar
        flag 1 (0x2L): channelName
        flag 2 (0x4L): onDateSelected
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
