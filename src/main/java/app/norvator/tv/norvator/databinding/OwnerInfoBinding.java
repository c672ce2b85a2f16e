/*
 * Binds an owner row: an icon loaded from a URL and a reason text, each from one field. Each
 * setter stores its value, raises its bit under the lock and requests a rebind. executeBindings
 * copies and clears the bits and updates the text, the icon or both according to their masks. The
 * constructor's invalidateAll sets bit 0x4, which is in both masks, so the first pass fills both
 * views.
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

public class OwnerInfoBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    @android.support.annotation.NonNull
    private final RelativeLayout mboundView0;
    @android.support.annotation.NonNull
    private final TextView mboundView2;
    @android.support.annotation.NonNull
    public final ImageView icon;
    // variables
    private String mOwnerIconUrl;
    private CharSequence mReason;

    // setters
    public void setOwnerIconUrl(String OwnerIconUrl) {
        this.mOwnerIconUrl = OwnerIconUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // setVariable matches this same id, 120, to route a value to setOwnerIconUrl.
        notifyPropertyChanged(120);
        super.requestRebind();
    }
    public void setReason(CharSequence Reason) {
        this.mReason = Reason;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Id 137 is also matched for reason in ChannelInfoBinding, so one variable id sets the
        // reason text in either layout.
        notifyPropertyChanged(137);
        super.requestRebind();
    }
    // internal values
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sIncludes = null;
        // With no id-only views and no includes, every slot comes from a tagged view.
        sViewsWithIds = null;
    }
    public OwnerInfoBinding(android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, the icon at 1 and the reason text at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the invalidate bit, shared by both masks below.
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
        // Only ids 120 and 137 are accepted; any other id returns false.
        if (120 == variableId) {
            setOwnerIconUrl((String) variable);
        }
        else if (137 == variableId) {
            setReason((CharSequence) variable);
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
            // The flags are read and reset in one locked step, so a setter running during the pass
            // raises its bit for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String ownerIconUrl = mOwnerIconUrl;
        java.lang.CharSequence reason = mReason;
        // 0x6 is the reason bit 0x2 plus invalidate; after only setOwnerIconUrl the flags are 0x1,
        // and 0x1 & 0x6 is 0, so the text is kept.
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, reason);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // 0x5 is the icon URL bit plus invalidate; the owner_default_icon_2 drawable is handed
            // to ViewUtils.loadImage with the URL.
            app.norvator.tv.norvator.common.ViewUtils.loadImage(this.icon, ownerIconUrl, getDrawableFromResource(this.icon, R.drawable.owner_default_icon_2), (String) null, false, (Drawable) null);
        }
    }
    /* flag mapping
        flag 0 (0x1L): ownerIconUrl
        flag 1 (0x2L): reason
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
