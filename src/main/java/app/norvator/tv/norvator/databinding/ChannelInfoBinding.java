/*
 * Binds a channel row: an icon loaded from a URL, the channel name, and a reason text, each taken
 * from one field. Every setter stores its value, sets its own bit in mDirtyFlags under the lock
 * and requests a rebind. executeBindings copies and clears the bits, then updates only the views
 * whose mask matches. invalidateAll, which the constructor calls, sets bit 0x8, and that bit is
 * part of every mask, so the first pass writes all three views.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class ChannelInfoBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    @android.support.annotation.NonNull
    public final ImageView icon;
    @android.support.annotation.NonNull
    public final TextView name;
    @android.support.annotation.NonNull
    private final RelativeLayout mboundView0;
    @android.support.annotation.NonNull
    private final TextView mboundView3;
    // variables
    private String mChannelName;
    private CharSequence mReason;
    private String mChannelIconUrl;

    // setters
    public void setChannelName(String ChannelName) {
        this.mChannelName = ChannelName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Reason is a CharSequence rather than a String, so styled text can be passed through to the
     * TextView unchanged.
     */
    public void setReason(CharSequence Reason) {
        this.mReason = Reason;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(137);
        super.requestRebind();
    }
    public void setChannelIconUrl(String ChannelIconUrl) {
        this.mChannelIconUrl = ChannelIconUrl;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    // internal values
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sIncludes = null;
        // No view is reached by id alone, so mapBindings gets a null map and fills all 4 slots
        // from tagged views.
        sViewsWithIds = null;
    }
    public ChannelInfoBinding(android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // The slots are the root at 0, the icon at 1, the name at 2 and the reason text at 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the invalidate bit; every mask in executeBindings includes it.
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
        // Unmatched ids return false so the caller knows this layout does not declare that
        // variable.
        if (14 == variableId) {
            setChannelName((String) variable);
        }
        else if (137 == variableId) {
            setReason((CharSequence) variable);
        }
        else if (12 == variableId) {
            setChannelIconUrl((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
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
            // Copying and clearing under the lock lets a concurrent setter schedule another pass
            // instead of having its bit dropped.
            mDirtyFlags = 0;
        }
        java.lang.String channelName = mChannelName;
        java.lang.CharSequence reason = mReason;
        java.lang.String channelIconUrl = mChannelIconUrl;
        // 0xc is the icon URL bit 0x4 plus invalidate 0x8; the channel_default_icon drawable is
        // passed to ViewUtils.loadImage along with the URL.
        if ((dirtyFlags & 0xcL) != 0) {
            app.norvator.tv.norvator.common.ViewUtils.loadImage(this.icon, channelIconUrl, getDrawableFromResource(this.icon, R.drawable.channel_default_icon), (String) null, false, (Drawable) null);
        }
        // Mask 0x9 is the name bit plus invalidate, so setReason alone (0x2) leaves the name
        // untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, channelName);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // This reason view is private and has no setter of its own, so its text changes only
            // through setReason or setVariable.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, reason);
        }
    }
    /* flag mapping
        flag 0 (0x1L): channelName
        flag 1 (0x2L): reason
        flag 2 (0x4L): channelIconUrl
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
