/*
 * Holds a player seek bar row: a SeekBar and a remaining-time TextView inside a LinearLayout, both
 * exposed as public fields found by id. Setters store duration, progress, mode and position, set
 * dirty bits, notify and request a rebind. executeBindings only reads and clears those bits and
 * writes no view, so callers work with the SeekBar and the text directly and read values back
 * through the getters.
 */
package app.norvator.tv.norvator.databinding;

public class PlayerSeekBarBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // seek_bar goes to slot 1 and remaining_time_text to slot 2, the slots the constructor
        // reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.seek_bar, 1);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.remaining_time_text, 2);
    }
    // views
    public final android.widget.SeekBar seekBar;
    public final android.widget.TextView remainingTimeText;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private android.databinding.ObservableLong mDuration;
    private android.databinding.ObservableLong mProgress;
    private int mMode;
    private long mPosition;
    private long mRestartOffset;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public PlayerSeekBarBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the root, the seek bar and the remaining-time text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.seekBar = (android.widget.SeekBar) bindings[1];
        this.remainingTimeText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the bit above the four variable bits 0x1 to 0x8.
                mDirtyFlags = 0x10L;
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
        // Only four ids are accepted, and others return false. The (int) and (long) casts need an
        // Integer and a Long respectively and throw on null.
        if (27 == variableId) {
            setDuration((android.databinding.ObservableLong) variable);
        }
        else if (133 == variableId) {
            setProgress((android.databinding.ObservableLong) variable);
        }
        else if (79 == variableId) {
            setMode((int) variable);
        }
        else if (131 == variableId) {
            setPosition((long) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Keeps the reference itself, so getDuration returns this same object.
     */
    public void setDuration(android.databinding.ObservableLong Duration) {
        this.mDuration = Duration;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Null until setDuration is called.
     */
    public android.databinding.ObservableLong getDuration() {
        return mDuration;
    }

    public void setProgress(android.databinding.ObservableLong Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(133);
        super.requestRebind();
    }

    public void setMode(int Mode) {
        this.mMode = Mode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    /**
     * Returns the last value passed to setMode, or 0 before any call.
     */
    public int getMode() {
        return mMode;
    }

    /**
     * Sets bit 0x8; no getter reads the position back.
     */
    public void setPosition(long Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    public long getRestartOffset() {
        return mRestartOffset;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags lets hasPendingBindings report false after a pass; no view is updated
        // from them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public static PlayerSeekBarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates through DataBindingUtil, which checks the layout and returns this binding type.
     */
    public static PlayerSeekBarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PlayerSeekBarBinding>inflate(inflater, nl.wellaria.gelsennettv.R.layout.player_seek_bar, root, attachToRoot, bindingComponent);
    }
    /* flag mapping
        flag 0 (0x1L): duration
        flag 1 (0x2L): progress
        flag 2 (0x4L): mode
        flag 3 (0x8L): position
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
