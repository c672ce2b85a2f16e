/*
 * Holds typed references to a list item's channel image and name views under a linear layout. It
 * binds no variables, so executeBindings only clears the dirty flag, and callers set the image and
 * text themselves. The inflate overloads build the item from the pick_mix_channel_item layout
 * through DataBindingUtil.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.R;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PickMixChannelItemBinding extends ViewDataBinding {

    /**
     * No included layouts in this item.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids come from the support library R classes, not the app's R: text goes to slot 1,
        // image to slot 2.
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(android.support.design.R.id.image, 2);
    }

    public final ImageView channelImage;

    public final TextView channelName;


    // views
    private final LinearLayout mboundView0;

    /**
     * Starts fully dirty until invalidateAll narrows it to its single bit.
     */
    private long mDirtyFlags = -1L;

    public PickMixChannelItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, found by tag, then name and image.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.channelImage = (ImageView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root was found by tag, so only its tag is cleared.
        this.mboundView0.setTag(null);
        this.channelName = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this binding has, and nothing reads it beyond clearing.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots (0 passed to super), so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static PickMixChannelItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    public static PickMixChannelItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds only because this layout's binding class is this one.
        return (PickMixChannelItemBinding) DataBindingUtil.inflate(inflater, nl.wellaria.gelsennettv.R.layout.pick_mix_channel_item, root, attachToRoot, bindingComponent);
    }


}
