/*
 * Binds the title area of a details screen from three plain variables: a promo flag, an owner icon
 * URL and a more-information click listener. Each setter stores its value, sets one bit in
 * mDirtyFlags under the instance lock and requests a rebind. executeBindings then updates only the
 * views whose bits are set. The remaining text and price views are exposed for callers to fill
 * directly, and the static inflate methods create the binding from
 * R.layout.details_title_container_view.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;

import nl.wellaria.gelsennettv.R;

public class DetailsTitleContainerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    public final TextView description;
    public final TextView genreLabel;
    public final TextView genreText;
    public final TextView moreInfo;
    public final TextView normalPrice;
    public final ImageView ownerIcon;
    public final ConstraintLayout root;
    public final TextView preTitle;
    public final TextView promoLabel;
    public final TextView promoPrice;
    public final TextView subtitle;
    public final TextView title;
    private final LinearLayout promoContainer;
    private String mOwnerIconUrl;
    /**
     * Bits: 1 promo, 2 owner icon URL, 4 click listener, 8 full invalidation.
     */
    private long mDirtyFlags = -1L;
    private boolean mPromo;
    private android.view.View.OnClickListener mMoreInformationClickListener;

    static {
        // Slots 1 to 3 (owner icon, promo container, more info) are not in this map, and their
        // tags are cleared in the constructor; the ids below fill slots 4 to 12.
        VIEWS_WITH_IDS.put(R.id.promo_label, 4);
        VIEWS_WITH_IDS.put(R.id.normal_price, 5);
        VIEWS_WITH_IDS.put(R.id.promo_price, 6);
        VIEWS_WITH_IDS.put(R.id.pre_title, 7);
        VIEWS_WITH_IDS.put(R.id.title, 8);
        VIEWS_WITH_IDS.put(R.id.subtitle, 9);
        VIEWS_WITH_IDS.put(R.id.description, 10);
        VIEWS_WITH_IDS.put(R.id.genreLabel, 11);
        VIEWS_WITH_IDS.put(R.id.genreText, 12);
    }

    public DetailsTitleContainerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root at slot 0 plus views 1 to 12.
        Object[] bindings = mapBindings(bindingComponent, root, 13, INCLUDES, VIEWS_WITH_IDS);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.description = (TextView) bindings[10];
        this.genreLabel = (TextView) bindings[11];
        this.genreText = (TextView) bindings[12];
        this.promoContainer = (LinearLayout) bindings[2];
        this.promoContainer.setTag(null);
        this.moreInfo = (TextView) bindings[3];
        this.moreInfo.setTag(null);
        this.normalPrice = (TextView) bindings[5];
        this.ownerIcon = (ImageView) bindings[1];
        this.ownerIcon.setTag(null);
        this.preTitle = (TextView) bindings[7];
        this.promoLabel = (TextView) bindings[4];
        this.promoPrice = (TextView) bindings[6];
        this.subtitle = (TextView) bindings[9];
        this.title = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 instead of OR-ing it is enough, since bit 8 is part of every mask in
            // executeBindings and triggers every update.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged; unknown ids return
        // false.
        if (135 == variableId) {
            // Unboxing a null value here throws NullPointerException.
            setPromo((boolean) variable);
        }
        else if (120 == variableId) {
            setOwnerIconUrl((String) variable);
        }
        else if (77 == variableId) {
            setMoreInformationClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only requests a rebind, so the promo container changes after the next executeBindings rather
     * than at once.
     */
    public void setPromo(boolean Promo) {
        this.mPromo = Promo;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(135);
        super.requestRebind();
    }

    public void setOwnerIconUrl(String OwnerIconUrl) {
        this.mOwnerIconUrl = OwnerIconUrl;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(120);
        super.requestRebind();
    }

    public void setMoreInformationClickListener(android.view.View.OnClickListener MoreInformationClickListener) {
        this.mMoreInformationClickListener = MoreInformationClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(77);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        int moreInfoMoreInformationClickListenerVISIBLEGONE;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        boolean promo = this.mPromo;
        String ownerIconUrl = this.mOwnerIconUrl;
        android.view.View.OnClickListener moreInformationClickListener = this.mMoreInformationClickListener;
        // Applies when bit 2 or 8 is set: the icon is visible only for a non-empty URL, so both
        // null and empty hide it.
        boolean ownerIconVISIBLEGONE = (10 & dirtyFlags) != 0 ? !TextUtils.isEmpty(ownerIconUrl) : false;
        if ((12 & dirtyFlags) != 0) {
            boolean hasClickListener;
            if (moreInformationClickListener != null) {
                hasClickListener = true;
            } else {
                hasClickListener = false;
            }
            // 0 and 8 are View.VISIBLE and View.GONE: more info shows only while a listener is
            // set. For example, passing null hides the view and also clears its click listener
            // below.
            moreInfoMoreInformationClickListenerVISIBLEGONE = hasClickListener ? 0 : 8;
            if ((12 & dirtyFlags) != 0) {
                dirtyFlags = hasClickListener ? dirtyFlags | 32 : dirtyFlags | 16;
            }
        } else {
            moreInfoMoreInformationClickListenerVISIBLEGONE = 0;
        }
        // Mask 9 is promo (1) plus invalidation (8).
        if ((9 & dirtyFlags) != 0) {
            this.promoContainer.setVisibility(ViewUtils.toVisibility(promo));
        }
        if ((12 & dirtyFlags) != 0) {
            this.moreInfo.setVisibility(moreInfoMoreInformationClickListenerVISIBLEGONE);
            // A null listener removes any earlier handler.
            this.moreInfo.setOnClickListener(moreInformationClickListener);
        }
        if ((dirtyFlags & 10) != 0) {
            this.ownerIcon.setVisibility(ViewUtils.toVisibility(ownerIconVISIBLEGONE));
            // The image is loaded even when the URL is empty and the view is hidden, and no
            // placeholder is given.
            ViewUtils.loadImage(this.ownerIcon, ownerIconUrl, null, null, false, null);
        }
    }

    /**
     * Delegates using DataBindingUtil's default component.
     */
    public static DetailsTitleContainerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static DetailsTitleContainerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil returning a binding of this type for
        // details_title_container_view; otherwise it throws ClassCastException.
        return (DetailsTitleContainerBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.details_title_container_view, root, attachToRoot, bindingComponent);
    }
}
