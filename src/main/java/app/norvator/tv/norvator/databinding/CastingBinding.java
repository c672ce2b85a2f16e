/*
 * Binds a casting panel's poster, title, subtitle and play/pause button to five values held in
 * fields. Each setter stores its value, sets one bit in mDirtyFlags under the object's lock and
 * requests a rebind. executeBindings later takes and clears the accumulated bits and refreshes
 * only the views whose mask matches. The constructor maps the views from the root and then calls
 * invalidateAll, so the first pass writes every view. setVariable routes an integer variable id to
 * the matching setter, and each setter announces the same id through notifyPropertyChanged.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.wellaria.gelsennettv.R;

public class CastingBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds the views that are reached by resource id rather than by a binding tag; only the
     * container is registered here.
     */
    private static final SparseIntArray sViewsWithIds;
    // views
    @android.support.annotation.NonNull
    public final TextView subtitle;
    @android.support.annotation.NonNull
    public final TextView title;
    @android.support.annotation.NonNull
    public final LinearLayout container;
    @android.support.annotation.NonNull
    private final LinearLayout mboundView0;
    @android.support.annotation.NonNull
    public final ImageButton playPauseButton;
    @android.support.annotation.NonNull
    public final ImageView poster;
    // variables
    private String mImageUrl;
    private boolean mShowPlayPause;
    private String mTitle;
    private boolean mIsPlaying;
    private String mSubtitle;

    // setters
    public void setImageUrl(String ImageUrl) {
        // The field is written before its bit is raised inside the lock, so any pass that sees the
        // bit also reads this value.
        this.mImageUrl = ImageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // This id is the same one setVariable matches to route a value to this setter.
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    public void setShowPlayPause(boolean ShowPlayPause) {
        this.mShowPlayPause = ShowPlayPause;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(154);
        super.requestRebind();
    }
    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }
    public void setIsPlaying(boolean IsPlaying) {
        this.mIsPlaying = IsPlaying;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    public boolean getIsPlaying() {
        return this.mIsPlaying;
    }
    public void setSubtitle(String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(161);
        super.requestRebind();
    }
    // internal values
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The container carries no binding expression, so it is reached through its id and placed
        // at slot 5 of the bindings array.
        sViewsWithIds.put(R.id.casted_item_container, 5);
    }
    public CastingBinding(android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 6 slots: indices 0 to 4 come from the tagged views of the layout, and
        // index 5 comes from the id map above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.subtitle = (TextView) bindings[3];
        // The binding tag is cleared once the view has been located, since it is only needed for
        // the lookup.
        this.subtitle.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.container = (LinearLayout) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playPauseButton = (ImageButton) bindings[4];
        this.playPauseButton.setTag(null);
        this.poster = (ImageView) bindings[1];
        this.poster.setTag(null);
        setRootTag(root);
        // All views start out unset, so a full invalidation makes the first executeBindings pass
        // write every one of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x20 is set, not every bit, yet each mask tested in executeBindings
                // includes 0x20, so every view refreshes; for example, 0x30 & 0x20 is nonzero.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction until the first pass, and again after any setter,
            // until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids leave variableSet false, so the caller learns that this layout has no such
        // variable; the boolean branches need a Boolean value, because the cast unboxes it.
        if (47 == variableId) {
            setImageUrl((String) variable);
        }
        else if (154 == variableId) {
            setShowPlayPause((boolean) variable);
        }
        else if (164 == variableId) {
            setTitle((String) variable);
        }
        else if (59 == variableId) {
            setIsPlaying((boolean) variable);
        }
        else if (161 == variableId) {
            setSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor declares zero observed local fields, so there is no field change to
        // react to here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass marks a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String imageUrl = mImageUrl;
        boolean showPlayPause = mShowPlayPause;
        java.lang.String title = mTitle;
        boolean isPlaying = mIsPlaying;
        java.lang.String subtitle = mSubtitle;
        android.graphics.drawable.Drawable playBtnCompatSrcPlayPauseButtonAndroidIsPlayingMPauseDrawablePlay = null;

        // 0x28 combines the isPlaying bit 0x8 with the invalidate bit 0x20, so the drawable is
        // resolved only when one of them is dirty.
        if ((dirtyFlags & 0x28L) != 0) {
            if ((dirtyFlags & 0x28L) != 0) {
                    if(isPlaying) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
            }


                // read isPlaying ? @drawable/casting_pause : @drawable/casting_play
                playBtnCompatSrcPlayPauseButtonAndroidIsPlayingMPauseDrawablePlay = isPlaying ? getDrawableFromResource(this.playPauseButton, R.drawable.casting_pause) : getDrawableFromResource(this.playPauseButton, R.drawable.casting_play);
        }
        // Mask 0x30 is the subtitle bit 0x10 plus invalidate; after only setTitle the flags are
        // 0x4, and 0x4 & 0x30 is 0, so the subtitle text is left alone.
        if ((dirtyFlags & 0x30L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, subtitle);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, title);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // The drawable is non-null only when this same mask passed above, so it is always
            // resolved before it is applied.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.playPauseButton, playBtnCompatSrcPlayPauseButtonAndroidIsPlayingMPauseDrawablePlay);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // The button's visibility follows showPlayPause alone (bit 0x2 or invalidate); the
            // playing state only picks the icon.
            this.playPauseButton.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(showPlayPause));
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The poster URL goes to ViewUtils.loadImage together with the program_default_poster
            // drawable; it is reloaded only when imageUrl is dirty or on a full pass.
            app.norvator.tv.norvator.common.ViewUtils.loadImage(this.poster, imageUrl, getDrawableFromResource(this.poster, R.drawable.program_default_poster), (String) null, false, (Drawable) null);
        }
    }
    /* flag mapping
        flag 0 (0x1L): imageUrl
        flag 1 (0x2L): showPlayPause
        flag 2 (0x4L): title
        flag 3 (0x8L): isPlaying
        flag 4 (0x10L): subtitle
        flag 5 (0x20L): invalidate all
        flag 6 (0x40L): isPlaying ? @drawable/casting_pause : @drawable/casting_play
        flag 7 (0x80L): isPlaying ? @drawable/casting_pause : @drawable/casting_play
    flag mapping end*/
}
