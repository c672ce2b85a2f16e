/*
 * Binds a video card layout to a Vod, a ContinueWatchingHolder handler, owner image data and
 * layout options. Each setter records a dirty bit and requests a rebind. executeBindings then
 * derives display values such as title, categories, progress inputs, listener wrappers and the
 * aspect ratio, and applies only those whose bits changed. The three nested listener classes
 * forward card clicks, long clicks and checkbox clicks to the current handler. Instances of these
 * classes are cached in fields and retargeted on each handler change. Flag access is synchronized
 * on the binding.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.common.ui.cards.ContinueWatchingHolder;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.AspectRatioImageView;

public class VodItemBinding extends ViewDataBinding  {

    private static final IncludedLayouts sIncludes = null;
    /**
     * The layout holds two views that have resource ids but no binding expressions. This table
     * maps each id to a slot (9 and 10) so mapBindings can place them in the same array as the
     * tagged views.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomLayout, 9);
        sViewsWithIds.put(R.id.edit_mode_container, 10);
    }

    // views
    public final LinearLayout bottomLayout;
    public final CardView cardView;
    public final FrameLayout editModeContainer;
    public final AspectRatioImageView poster;
    private final RelativeLayout mboundView0;
    public final ImageView image;
    public final LinearLayout ownerContainer;
    public final ProgressBar progressBar;
    public final CheckBox checkBox;
    public final TextView categoriesView;
    public final TextView titleView;
    // variables
    private ContinueWatchingHolder mHandler;
    private Drawable mOwnerPlaceHolder;
    private boolean mMatchWidth;
    private boolean mIsSelected;
    private String mOwnerUrl;
    private float mAspectRatio;
    /**
     * Cached between rebinds so a handler change only retargets an existing wrapper instead of
     * allocating a new one.
     */
    private HandlerCheckBoxClickListener mHandlerCheckBoxClickAndroidViewViewOnClickListener;

    public static class HandlerCheckBoxClickListener implements View.OnClickListener{
        private ContinueWatchingHolder value;
        public HandlerCheckBoxClickListener setValue(ContinueWatchingHolder value) {
            this.value = value;
            // Returns null for a null target. A caller that assigns the result therefore installs
            // no listener instead of a wrapper that would dereference null in onClick.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onCardCheckedChange(arg0);
        }
    }

    private Vod mVod;
    private HandlerClickListener mHandlerOnClickAndroidViewViewOnClickListener;

    public static class HandlerClickListener implements View.OnClickListener{
        private ContinueWatchingHolder value;
        public HandlerClickListener setValue(ContinueWatchingHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onCardClick(arg0);
        }
    }

    private HandlerLongClickListener mHandlerOnLongClickAndroidViewViewOnLongClickListener;

    public static class HandlerLongClickListener implements View.OnLongClickListener{
        private ContinueWatchingHolder value;
        public HandlerLongClickListener setValue(ContinueWatchingHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            return value.onCardLongClick(arg0);
        }
    }

    /**
     * Bits 0x1 to 0x40 follow the setters in order: vod, handler, owner placeholder, match width,
     * selection, owner URL and aspect ratio. 0x80 means a full rebind.
     */
    private long mDirtyFlags = -1L;

    public VodItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: 0 to 8 are tagged views whose tags are cleared below. 9 and 10 come from
        // sViewsWithIds and keep their tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.bottomLayout = (LinearLayout) bindings[9];
        this.cardView = (CardView) bindings[1];
        this.cardView.setTag(null);
        this.editModeContainer = (FrameLayout) bindings[10];
        this.poster = (AspectRatioImageView) bindings[2];
        this.poster.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.image = (ImageView) bindings[4];
        this.image.setTag(null);
        this.ownerContainer = (LinearLayout) bindings[3];
        this.ownerContainer.setTag(null);
        this.progressBar = (ProgressBar) bindings[5];
        this.progressBar.setTag(null);
        this.checkBox = (CheckBox) bindings[8];
        this.checkBox.setTag(null);
        this.categoriesView = (TextView) bindings[7];
        this.categoriesView.setTag(null);
        this.titleView = (TextView) bindings[6];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is set alone because every mask tested in executeBindings contains it.
                mDirtyFlags = 0x80L;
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
        // Each id equals the one its setter reports through notifyPropertyChanged. Unknown ids
        // return false.
        if (173 == variableId) {
            setVod((Vod) variable);
        }
        else if (39 == variableId) {
            setHandler((ContinueWatchingHolder) variable);
        }
        else if (121 == variableId) {
            setOwnerPlaceHolder((Drawable) variable);
        }
        else if (73 == variableId) {
            setMatchWidth((boolean) variable);
        }
        else if (61 == variableId) {
            setIsSelected((boolean) variable);
        }
        else if (122 == variableId) {
            setOwnerUrl((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVod(Vod Vod) {
        this.mVod = Vod;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(173);
        super.requestRebind();
    }
    public Vod getVod() {
        return mVod;
    }
    public void setHandler(ContinueWatchingHolder Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setOwnerPlaceHolder(Drawable OwnerPlaceHolder) {
        this.mOwnerPlaceHolder = OwnerPlaceHolder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(121);
        super.requestRebind();
    }
    public void setMatchWidth(boolean MatchWidth) {
        this.mMatchWidth = MatchWidth;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    public void setIsSelected(boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    public void setOwnerUrl(String OwnerUrl) {
        this.mOwnerUrl = OwnerUrl;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(122);
        super.requestRebind();
    }
    /**
     * This setter marks 0x40 without calling notifyPropertyChanged. setVariable has no branch for
     * it, so it is reached only by a direct call.
     */
    public void setAspectRatio(float AspectRatio) {
        this.mAspectRatio = AspectRatio;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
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
            // The flags are snapshotted and cleared under the lock. Setters that run while the
            // views are being updated mark bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Vod vod = mVod;
        ContinueWatchingHolder handler = mHandler;
        Drawable ownerPlaceHolder = mOwnerPlaceHolder;
        boolean matchWidth = mMatchWidth;
        boolean isSelected = mIsSelected;
        String ownerUrl = mOwnerUrl;
        float aspectRatio = mAspectRatio;
        HandlerCheckBoxClickListener handlerAndroidViewViewOnClickListener = null;
        String vodCategoriesString = null;
        boolean androidViewVisibleLollipopDpDp20212dp = false;
        long trackingData = 0;
        HandlerClickListener handlerAndroidViewViewOnClickListener1 = null;
        String vodTitle = null;
        long vodDuration = 0;
        HandlerLongClickListener handlerAndroidViewViewOnLongClickListener = null;
        int matchWidthViewGONEViewVISIBLE = 0;
        boolean aspectRatioGtZero = false;

        // A null vod still takes this branch: the title becomes null and the duration and stop
        // marker become 0. The categories string is computed by UVod, which receives that null
        // too.
        if ((dirtyFlags & 0x81L) != 0) {
            vodCategoriesString = UVod.getCategoriesString(vod);

            // read vod != null ? vod.getTitle() : null
            vodTitle = (vod != null) ? vod.getTitle() : null;
            // read vod != null ? vod.getDuration() : 0
            vodDuration = (vod != null) ? vod.getDuration() : 0;
            // read vod != null ? vod.getStopMarker() : 0
            trackingData = (vod != null) ? vod.getStopMarker() : 0;
        }
        if ((dirtyFlags & 0x82L) != 0) {


            // With a null handler and bit 0x2 set, all three listener locals stay null, so the
            // card and checkbox listeners are removed below.
            if (handler != null) {
                // read handler::onCardCheckedChange
                if ((mHandlerCheckBoxClickAndroidViewViewOnClickListener == null)) {
                    handlerAndroidViewViewOnClickListener = new HandlerCheckBoxClickListener();
                    mHandlerCheckBoxClickAndroidViewViewOnClickListener = handlerAndroidViewViewOnClickListener;
                } else {
                    handlerAndroidViewViewOnClickListener = mHandlerCheckBoxClickAndroidViewViewOnClickListener;
                }
                // The cached wrapper is reused and only its target is replaced. A second
                // setHandler call therefore leaves the listener objects on the views the same, and
                // only their target changes.
                handlerAndroidViewViewOnClickListener = handlerAndroidViewViewOnClickListener.setValue(handler);
                // read handler::onCardClick
                if ((mHandlerOnClickAndroidViewViewOnClickListener == null)) {
                    handlerAndroidViewViewOnClickListener1 = new HandlerClickListener();
                    mHandlerOnClickAndroidViewViewOnClickListener = handlerAndroidViewViewOnClickListener1;
                } else {
                    handlerAndroidViewViewOnClickListener1 = mHandlerOnClickAndroidViewViewOnClickListener;
                }
                handlerAndroidViewViewOnClickListener1 = handlerAndroidViewViewOnClickListener1.setValue(handler);
                // read handler::onCardLongClick
                if ((mHandlerOnLongClickAndroidViewViewOnLongClickListener == null)) {
                    handlerAndroidViewViewOnLongClickListener = new HandlerLongClickListener();
                    mHandlerOnLongClickAndroidViewViewOnLongClickListener = handlerAndroidViewViewOnLongClickListener;
                } else {
                    handlerAndroidViewViewOnLongClickListener = mHandlerOnLongClickAndroidViewViewOnLongClickListener;
                }
                handlerAndroidViewViewOnLongClickListener = handlerAndroidViewViewOnLongClickListener.setValue(handler);
            }
        }
        // The outer mask also covers the placeholder bit 0x4, but the visibility flag depends only
        // on the URL bit 0x20 or a full rebind.
        if ((dirtyFlags & 0xa4L) != 0) {

                if ((dirtyFlags & 0xa0L) != 0) {
                    // A non-null URL, including an empty string, yields true here and feeds the
                    // owner container's visibility.
                    androidViewVisibleLollipopDpDp20212dp = (ownerUrl) != (null);
                }
        }
        if ((dirtyFlags & 0x88L) != 0) {
            if((dirtyFlags & 0x88L) != 0) {
                // The extra bits are written only to this local copy of the flags. No mask tested
                // afterwards in this method includes them.
                if(matchWidth) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // read matchWidth ? 0 : 1
            matchWidthViewGONEViewVISIBLE = matchWidth ? 0 : 1;
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // read aspectRatio <= 0.0f
            aspectRatioGtZero = aspectRatio <= 0.0f;
            if((dirtyFlags & 0xc0L) != 0) {
                if(aspectRatioGtZero) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
            // without a positive aspect ratio, fall back to R.dimen.tvPosterAspectRatio
            aspectRatio = aspectRatioGtZero ? app.norvator.tv.norvator.common.ui.ViewUtils.getFloatResource(getRoot().getContext(), R.dimen.tvPosterAspectRatio) : aspectRatio;
        // The card click, long click and checkbox listeners are all replaced together whenever the
        // handler bit or full-rebind bit is set.
        if ((dirtyFlags & 0x82L) != 0) {

            this.cardView.setOnClickListener(handlerAndroidViewViewOnClickListener1);
            this.cardView.setOnLongClickListener(handlerAndroidViewViewOnLongClickListener);
            this.checkBox.setOnClickListener(handlerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // Receives either the caller's positive ratio or the R.dimen.tvPosterAspectRatio
            // resource value chosen when the ratio was not positive.
            this.poster.setAspectRatio(aspectRatio);
        }
        if ((dirtyFlags & 0x88L) != 0) {

            this.poster.setDominantMeasurement(matchWidthViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // The poster and progress bar are refreshed from the same vod snapshot as the text.
            // Duration and stop marker are both 0 when vod is null.
            ContinueWatchingHolder.loadPoster(this.poster, vod);
            ContinueWatchingHolder.updateProgress(this.progressBar, vodDuration, trackingData);
            TextViewBindingAdapter.setText(this.categoriesView, vodCategoriesString);
            TextViewBindingAdapter.setText(this.titleView, vodTitle);
        }
        if ((dirtyFlags & 0xa4L) != 0) {

            // The image reloads when either the URL or the placeholder changes, because both are
            // inputs to this one load call.
            ViewUtils.loadImage(this.image, ownerUrl, ownerPlaceHolder, (String) null, true, (Drawable) null);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            // The container is shown or hidden from the URL-presence flag only, so a placeholder
            // change alone does not alter its visibility.
            this.ownerContainer.setVisibility(ViewUtils.toVisibility(androidViewVisibleLollipopDpDp20212dp));
        }
        if ((dirtyFlags & 0x90L) != 0) {

            // Selection state reaches the checkbox only through bit 0x10 or a full rebind. It is
            // independent of the handler listener installed on the same checkbox.
            CompoundButtonBindingAdapter.setChecked(this.checkBox, isSelected);
        }
    }

}
