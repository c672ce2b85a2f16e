/*
 * Binds a channel header layout of a name label, a date spinner and a favourite toggle to four
 * values supplied through setters or setVariable. Each setter stores its value, sets its own bit
 * in mDirtyFlags and requests a rebind. executeBindings later takes a snapshot of those bits and
 * pushes only the changed values into the views. All access to the shared flag word is
 * synchronized on the binding instance.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.common.ui.CheckableImageView;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;

public class ChannelHeaderBinding extends ViewDataBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    // views
    public final TextView channelNameView;
    public final Spinner dateSpinner;
    public final CheckableImageView favButton;
    public final LinearLayout rootLayout;
    // variables
    private String mChannelName;
    private ValueListener<Integer> mOnDateSelected;
    private boolean mIsFav;
    private Runnable mOnFavClick;
    /**
     * Bit 0x1 marks the channel name, 0x2 the date listener, 0x4 the favourite state and 0x8 the
     * favourite callback. 0x10 is the "rebind everything" bit, and every mask in executeBindings
     * includes it.
     */
    private long mDirtyFlags = -1L;

    public ChannelHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Resolves the four tagged views of the layout into slots 0 to 3. Clearing each tag
        // afterwards removes the markers that mapBindings used to locate them.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.channelNameView = (TextView) bindings[1];
        this.channelNameView.setTag(null);
        this.dateSpinner = (Spinner) bindings[3];
        this.dateSpinner.setTag(null);
        this.favButton = (CheckableImageView) bindings[2];
        this.favButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flag word rather than OR-ing into it, because 0x10 alone already
                // satisfies every mask in executeBindings.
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
        // Each id here matches the one its setter passes to notifyPropertyChanged. An unknown id
        // returns false and leaves all state untouched.
        if (14 == variableId) {
            setChannelName((String) variable);
        }
        else if (93 == variableId) {
            setOnDateSelected((ValueListener<Integer>) variable);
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

    /**
     * The field is written before the lock is taken, so the value and its dirty bit are not
     * updated atomically together.
     */
    public void setChannelName(String ChannelName) {
        this.mChannelName = ChannelName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setOnDateSelected(ValueListener<Integer> OnDateSelected) {
        this.mOnDateSelected = OnDateSelected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }
    public void setIsFav(boolean IsFav) {
        this.mIsFav = IsFav;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public void setOnFavClick(Runnable OnFavClick) {
        this.mOnFavClick = OnFavClick;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(94);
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
            // The flags are copied and cleared under the lock. A setter that runs while this pass
            // is applying views sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String channelName = mChannelName;
        ValueListener<Integer> onDateSelected = mOnDateSelected;
        boolean isFav = mIsFav;
        Runnable onFavClick = mOnFavClick;
        boolean onFavClick1 = false;
        // If onFavClick is null, for example after setOnFavClick(null) sets 0x8, this stays false
        // and the button's visibility is derived from "no callback".
        if ((dirtyFlags & 0x18L) != 0) {

                // read !(onFavClick == null)
                onFavClick1 = (onFavClick) != (null);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            TextViewBindingAdapter.setText(this.channelNameView, channelName);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            ViewUtils.setOnItemSelected(this.dateSpinner, onDateSelected);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The click handler and the visibility update share the 0x18 mask, so the runnable and
            // the button's shown state always change together.
            ViewUtils.setOnClickRunnable(this.favButton, onFavClick);
            this.favButton.setVisibility(ViewUtils.toVisibility(onFavClick1));
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // The checked state depends only on bit 0x4 or a full rebind, independent of whether a
            // click callback exists.
            this.favButton.setChecked(isFav);
        }
    }

}
