/*
 * Shows the next programme's title, subtitle and description on a relative layout, and hides the
 * whole layout when there is no description. Each setter stores its string, sets its own dirty bit
 * (title 0x1, subtitle 0x2, description 0x4) and asks for a rebind. invalidateAll sets the
 * separate bit 0x8. executeBindings takes a snapshot of the bits under the lock, clears them, and
 * updates only the views whose bits are set. The poster image view is looked up but never bound
 * here, so callers fill it themselves.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

public class NextProgramBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the poster is found by resource id, into slot 4. The other bound views are found
        // through their binding tags, which is why the constructor clears those tags.
        sViewsWithIds.put(R.id.next_poster, 4);
    }

    public final TextView descriptionText;

    public final ImageView posterImage;

    public final TextView subtitleText;

    public final TextView titleText;

    // views
    private final RelativeLayout mboundView0;

    // variables
    private String mNextTitle;

    private String mNextSubtitle;

    private String mNextString;

    /**
     * Starts with every bit set, until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public NextProgramBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 root, 1 title, 2 subtitle, 3 description, 4 poster.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.descriptionText = (TextView) bindings[3];
        this.descriptionText.setTag(null);
        this.posterImage = (ImageView) bindings[4];
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No setter uses 0x8, and every mask in executeBindings includes it (0xc, 0xa, 0x9),
            // so a full invalidation refreshes every bound view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero means changes are queued that executeBindings has not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false so the caller knows this binding has no such variable. A
        // value of the wrong type fails the String cast.
        if (84 == variableId) {
            setNextTitle((String) variable);
        }
        else if (83 == variableId) {
            setNextSubtitle((String) variable);
        }
        else if (82 == variableId) {
            setNextString((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNextTitle(String NextTitle) {
        // The value is stored before the dirty bit is set, so the rebind that follows reads the
        // new string.
        this.mNextTitle = NextTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }
    public void setNextSubtitle(String NextSubtitle) {
        this.mNextSubtitle = NextSubtitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    public void setNextString(String NextString) {
        this.mNextString = NextString;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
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
        java.lang.String nextTitle = mNextTitle;
        java.lang.String nextSubtitle = mNextSubtitle;
        java.lang.String nextString = mNextString;
        boolean ViewUtilshasValue = false;

        // Mask 0xc is the description bit 0x4 plus the invalidate bit 0x8.
        if ((dirtyFlags & 0xcL) != 0) {

            // Visibility depends only on null: an empty string still shows the layout.
            ViewUtilshasValue = (nextString != null) ? true : false;

        }

        if ((dirtyFlags & 0xcL) != 0) {

            // For example, setNextString(null) sets 0x4, so the root gets
            // ViewUtils.toVisibility(false) and the description text is cleared.
            this.mboundView0.setVisibility(ViewUtils.toVisibility(ViewUtilshasValue));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, nextString);
        }
        // Mask 0xa is the subtitle bit 0x2 plus 0x8.
        if ((dirtyFlags & 0xaL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, nextSubtitle);
        }
        // Mask 0x9 is the title bit 0x1 plus 0x8.
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, nextTitle);
        }
    }
}
