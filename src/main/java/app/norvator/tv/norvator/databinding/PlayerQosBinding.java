/*
 * Binds a panel of six TextViews showing playback statistics: bandwidth, bitrate, dropped frames,
 * empty-buffer count, a session label and startup time. Each setter stores one primitive or
 * String, sets its own bit in mDirtyFlags and requests a rebind. executeBindings then writes only
 * the views whose bit, or the invalidate bit 0x40, is set. Numbers are shown through
 * String.valueOf, so they appear as plain decimal digits with no units or grouping.
 */
package app.norvator.tv.norvator.databinding;

public class PlayerQosBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private long mBandwidth;
    private long mBitrate;
    private int mDroppedFrames;
    private int mEmptyBufferCount;
    /**
     * The only variable that can be null. Before any setter runs, the first pass shows the numbers
     * as "0" and passes null for this text.
     */
    private String mSessionLabel;
    private long mStartupTime;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public PlayerQosBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 0 means there are no observed fields, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // 7 slots: the root at 0 and the six TextViews at 1 to 6, in the order executeBindings
        // writes them.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is one bit above the six variable bits 0x1 to 0x20, so every test in
                // executeBindings matches it.
                mDirtyFlags = 0x40L;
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
        // Casting an Object to long or int unboxes it. The long ids need a Long and the int ids an
        // Integer, so an Integer passed for bandwidth throws ClassCastException, and null throws
        // NullPointerException.
        if (4 == variableId) {
            setBandwidth((long) variable);
        }
        else if (5 == variableId) {
            setBitrate((long) variable);
        }
        else if (29 == variableId) {
            setDroppedFrames((int) variable);
        }
        else if (31 == variableId) {
            setEmptyBufferCount((int) variable);
        }
        else if (147 == variableId) {
            setSessionLabel((String) variable);
        }
        else if (158 == variableId) {
            setStartupTime((long) variable);
        }
        else {
            // Unknown ids change nothing and report false.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter takes the same steps: store, set the bit under the lock, notify, request a
     * rebind. Setting the same value again still marks that view dirty.
     */
    public void setBandwidth(long Bandwidth) {
        this.mBandwidth = Bandwidth;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setBitrate(long Bitrate) {
        this.mBitrate = Bitrate;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setDroppedFrames(int DroppedFrames) {
        this.mDroppedFrames = DroppedFrames;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    public void setEmptyBufferCount(int EmptyBufferCount) {
        this.mEmptyBufferCount = EmptyBufferCount;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    public void setSessionLabel(String SessionLabel) {
        this.mSessionLabel = SessionLabel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(147);
        super.requestRebind();
    }

    public void setStartupTime(long StartupTime) {
        this.mStartupTime = StartupTime;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(158);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and cleared in one locked step, so a setter called during the pass gets another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals give every view a value from one read of the fields.
        long bandwidth = mBandwidth;
        long bitrate = mBitrate;
        int droppedFrames = mDroppedFrames;
        int emptyBufferCount = mEmptyBufferCount;
        String sessionLabel = mSessionLabel;
        long startupTime = mStartupTime;

        // 0x41 is bandwidth's 0x1 or 0x40. After setBitrate alone the flags are 0x2, so only the
        // 0x42 block runs.
        if ((dirtyFlags & 0x41L) != 0) {
            // For example, a bandwidth of 2500000 is shown as "2500000".
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, String.valueOf(bandwidth));
        }

        if ((dirtyFlags & 0x42L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, String.valueOf(bitrate));
        }

        if ((dirtyFlags & 0x44L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, String.valueOf(droppedFrames));
        }

        if ((dirtyFlags & 0x48L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, String.valueOf(emptyBufferCount));
        }

        if ((dirtyFlags & 0x50L) != 0) {
            // The label is written unchanged, so a null label goes straight to the adapter.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, sessionLabel);
        }

        if ((dirtyFlags & 0x60L) != 0) {
            // startupTime is a long shown as digits, in the same way as bandwidth.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, String.valueOf(startupTime));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses DataBindingUtil's default component; the four-argument form lets the caller pass one.
     */
    public static PlayerQosBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static PlayerQosBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PlayerQosBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.player_qos, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): bandwidth
        flag 1 (0x2L): bitrate
        flag 2 (0x4L): droppedFrames
        flag 3 (0x8L): emptyBufferCount
        flag 4 (0x10L): sessionLabel
        flag 5 (0x20L): startupTime
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}
