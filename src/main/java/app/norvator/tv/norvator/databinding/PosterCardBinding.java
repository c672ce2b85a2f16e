/*
 * Binds a poster card to a VodItemModel and to the observable fields of the DetailsObservables
 * returned by its getImageVm(), setting widths and heights, the aspect ratio, poster and logo
 * images, icon visibility, the promo label, a checkbox and two texts. Each observable is
 * registered under a local id from 0 to 10, and onFieldChange maps a change of that id to one
 * dirty bit from 0x1 to 0x400, while setViewModel sets 0x800 and invalidateAll sets 0x1000.
 * executeBindings snapshots the bits, reads only the fields whose masks match, adds derived bits
 * for the branches it takes, and then writes only the views those masks cover. The included promo
 * label binding is invalidated, checked and executed together with this one.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;

import app.norvator.tv.norvator.common.ui.cards.VodItemModel;
import app.norvator.tv.norvator.details2.observables.DetailsObservables;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.AspectRatioImageView;

public class PosterCardBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the content layout, includes the promo_label layout, whose binding is stored in
        // slot 10 of the 13 slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(
            1,
            new String[] {"promo_label"},
            new int[] {10},
            new int[] {R.layout.promo_label});
        sViewsWithIds = new SparseIntArray();
        // The info and edit-mode containers have ids but no bound values, so they are stored in
        // slots 11 and 12.
        sViewsWithIds.put(R.id.info_container, 11);
        sViewsWithIds.put(R.id.edit_mode_container, 12);
    }
    // views
    public final ConstraintLayout contentLayout;
    public final FrameLayout editModeContainer;
    public final LinearLayout infoContainer;
    public final ImageView firstIconImage;
    public final CardView cardView;
    public final ImageView logoImage;
    public final LinearLayout logoContainer;
    public final AspectRatioImageView posterImage;
    public final LabelTextBinding promoLabel;
    public final ImageView secondIconImage;
    public final CheckBox selectCheckBox;
    public final TextView subtitleText;
    public final TextView titleText;
    // variables
    private VodItemModel mVm;
    private long mDirtyFlags = -1L;

    public PosterCardBinding(DataBindingComponent bindingComponent, View root) {
        // The 11 is the number of observables this binding can register, matching local ids 0 to
        // 10 in onFieldChange.
        super(bindingComponent, root, 11);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.contentLayout = (ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.editModeContainer = (FrameLayout) bindings[12];
        this.infoContainer = (LinearLayout) bindings[11];
        this.firstIconImage = (ImageView) bindings[3];
        this.firstIconImage.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.logoImage = (ImageView) bindings[6];
        this.logoImage.setTag(null);
        this.logoContainer = (LinearLayout) bindings[5];
        this.logoContainer.setTag(null);
        this.posterImage = (AspectRatioImageView) bindings[2];
        this.posterImage.setTag(null);
        this.promoLabel = (LabelTextBinding) bindings[10];
        // Makes the included label binding a child of this one.
        setContainedBinding(this.promoLabel);
        this.secondIconImage = (ImageView) bindings[4];
        this.secondIconImage.setTag(null);
        this.selectCheckBox = (CheckBox) bindings[9];
        this.selectCheckBox.setTag(null);
        this.subtitleText = (TextView) bindings[8];
        this.subtitleText.setTag(null);
        this.titleText = (TextView) bindings[7];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x1000 is part of every mask that executeBindings builds from stored bits,
                // so a full invalidation rereads every field and rewrites every view. The included
                // label is invalidated as well, since its dirty state is kept separately.
                mDirtyFlags = 0x1000L;
        }
        this.promoLabel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included label also counts, even when this card has no dirty bits of
        // its own.
        if (this.promoLabel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (172 == variableId) {
            setViewModel((VodItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(VodItemModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x800 is part of every stored-bit mask in executeBindings. A new model therefore
            // rereads every field and moves every registration to the new model's observables.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case receives the local id that executeBindings passed to updateRegistration. For
        // example, poster.position is registered as id 2, so its change lands in
        // onChangePosterPromoType and sets 0x4.
        switch (localFieldId) {
            case 0 :
                return onChangePosterFillWidth((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangePosterUrl((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangePosterPromoType((ObservableInt) object, fieldId);
            case 3 :
                return onChangePosterLogoPlaceholder((ObservableField<Drawable>) object, fieldId);
            case 4 :
                return onChangePosterLogoUrl((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangePosterAspectRatio((ObservableFloat) object, fieldId);
            case 6 :
                return onChangePosterSecondIconShown((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangePromoLabel((LabelTextBinding) object, fieldId);
            case 8 :
                return onChangePosterIconsHidden((ObservableBoolean) object, fieldId);
            case 9 :
                return onChangePosterHeight((ObservableInt) object, fieldId);
            case 10 :
                return onChangePosterPlaceholder((ObservableField<Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePosterFillWidth(ObservableBoolean PosterFillWidth, int fieldId) {
        // Only a fieldId of 0 sets the bit, here 0x1 for the fill-width flag; other ids return
        // false. The handlers below follow the same pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterUrl(ObservableField<String> PosterUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterPromoType(ObservableInt PosterPromoType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterLogoPlaceholder(ObservableField<Drawable> PosterLogoPlaceholder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterLogoUrl(ObservableField<String> PosterLogoUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterAspectRatio(ObservableFloat PosterAspectRatio, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterSecondIconShown(ObservableBoolean PosterSecondIconShown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePromoLabel(LabelTextBinding PromoLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterIconsHidden(ObservableBoolean PosterIconsHidden, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterHeight(ObservableInt PosterHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePosterPlaceholder(ObservableField<Drawable> PosterPlaceholder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are snapshotted and cleared while holding the lock, so changes that arrive
            // during this pass set new bits for the next pass.
            mDirtyFlags = 0;
        }
        ObservableBoolean posterFillWidthField = null;
        int layoutSize = 0;
        VodItemModel vm = mVm;
        ObservableField<String> posterUrlField = null;
        int promoType = 0;
        boolean iconsShown = false;
        String title = null;
        boolean fillWidth = false;
        String posterUrl = null;
        boolean logoVisible = false;
        Drawable posterPlaceholder = null;
        ObservableField<Drawable> posterPlaceholderField = null;
        int dominantMeasurement = 0;
        boolean checked = false;
        String subtitle = null;
        DetailsObservables poster = null;
        Drawable logoPlaceholder;
        String logoUrl;
        float aspectRatio;
        boolean hasAspectRatio;

        // 0x1f7f covers all stored bits except 0x80, so any registered field, model or full change
        // enters this block. For example, a change in poster.position alone gives 0x4, which
        // matches only the 0x1804 test below, so only the promo label is rewritten.
        if ((dirtyFlags & 0x1f7fL) != 0) {
            // Title, selection and second title come from plain getters, not observables, so they
            // refresh only on a new model or a full rebind.
            if ((dirtyFlags & 0x1800L) != 0 && vm != null) {
                title = vm.getTitle();
                checked = vm.getSelected();
                subtitle = vm.getSecondTitle();
            }
            if (vm != null) {
                // A null model leaves poster null. Every field below then reads as its default,
                // and null is passed to updateRegistration, which drops the earlier listener for
                // that id.
                poster = vm.getImageVm();
            }
            if ((dirtyFlags & 0x1a01L) != 0) {
                if (poster != null) {
                    posterFillWidthField = poster.expanded;
                }
                updateRegistration(0, posterFillWidthField);
                if (posterFillWidthField != null) {
                    fillWidth = posterFillWidthField.get();
                }
                // The branch bits added here record which width path was taken.
                if ((dirtyFlags & 0x1801L) != 0) {
                    if (fillWidth) {
                        dirtyFlags = dirtyFlags | 0x4000L | 0x1000000L;
                    }
                    else {
                        dirtyFlags = dirtyFlags | 0x2000L | 0x800000L;
                    }
                }
                // Bit 0x80000 is set only when the card does not fill the width, and it alone
                // gates the read and registration of poster.progress further down.
                if ((dirtyFlags & 0x1a01L) != 0) {
                    // the poster height is only needed when the card does not fill the width
                    if (fillWidth) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x1801L) != 0) {
                    // -1 is MATCH_PARENT, -2 is WRAP_CONTENT
                    if (fillWidth) {
                        layoutSize = -1;
                    }
                    else {
                        layoutSize = -2;
                    }
                    // Trace: fillWidth true gives width -1 and dominant measurement 0; false gives
                    // width -2 and dominant measurement 1.
                    dominantMeasurement = fillWidth ? 0 : 1;
                }
            }
            if ((dirtyFlags & 0x1c02L) != 0) {
                if (poster != null) {
                    // The poster image URL comes from poster.subtitle and its placeholder from
                    // poster.subtitleIcon, registered as ids 1 and 10. Both share the 0x1c02 test,
                    // so a change in either reloads the image with both current values.
                    posterUrlField = poster.subtitle;
                    posterPlaceholderField = poster.subtitleIcon;
                }
                updateRegistration(1, posterUrlField);
                updateRegistration(10, posterPlaceholderField);
                if (posterUrlField != null) {
                    posterUrl = posterUrlField.get();
                }
                if (posterPlaceholderField != null) {
                    posterPlaceholder = posterPlaceholderField.get();
                }
            }
            if ((dirtyFlags & 0x1804L) != 0) {
                ObservableInt promoTypeField;
                if (poster != null) {
                    // The promo type is the int held in poster.position and is handed to the
                    // label's setLabel.
                    promoTypeField = poster.position;
                }
                else {
                    promoTypeField = null;
                }
                updateRegistration(2, promoTypeField);
                if (promoTypeField != null) {
                    promoType = promoTypeField.get();
                }
            }
            if ((dirtyFlags & 0x1818L) != 0) {
                ObservableField<Drawable> logoPlaceholderField;
                ObservableField<String> logoUrlField;
                if (poster != null) {
                    // The logo takes its URL from poster.title and its placeholder from
                    // poster.icon, registered as ids 4 and 3.
                    logoPlaceholderField = poster.icon;
                    logoUrlField = poster.title;
                }
                else {
                    logoUrlField = null;
                    logoPlaceholderField = null;
                }
                updateRegistration(3, logoPlaceholderField);
                updateRegistration(4, logoUrlField);
                logoPlaceholder = logoPlaceholderField != null ? logoPlaceholderField.get() : null;
                if (logoUrlField != null) {
                    logoUrl = logoUrlField.get();
                }
                else {
                    logoUrl = null;
                }
                if ((dirtyFlags & 0x1810L) != 0) {
                    // logoVisible is true only when a URL is present, whatever the placeholder.
                    // Its test leaves out the placeholder bit 0x8, and the container is written
                    // under the same 0x1810 test, so a placeholder-only change keeps the
                    // container's current visibility.
                    logoVisible = logoUrl != null;
                }
                else {
                    logoVisible = false;
                }
            }
            else {
                // These are defaults for when no logo bit is set; the views that would use them
                // are skipped under the same masks.
                logoUrl = null;
                logoVisible = false;
                logoPlaceholder = null;
            }
            if ((dirtyFlags & 0x1820L) != 0) {
                ObservableFloat aspectRatioField;
                if (poster != null) {
                    aspectRatioField = poster.ratio;
                }
                else {
                    aspectRatioField = null;
                }
                updateRegistration(5, aspectRatioField);
                if (aspectRatioField != null) {
                    aspectRatio = aspectRatioField.get();
                }
                else {
                    aspectRatio = 0.0F;
                }
                // Only a positive ratio counts. A 0 from a missing field, or a negative value,
                // later falls back to the R.dimen.moviePosterAspectRatio resource.
                hasAspectRatio = aspectRatio > 0.0F;
                if ((dirtyFlags & 0x1820L) != 0) {
                    if (hasAspectRatio) {
                        dirtyFlags |= 0x400000L;
                    }
                    else {
                        dirtyFlags |= 0x200000L;
                    }
                }
            }
            else {
                aspectRatio = 0.0F;
                hasAspectRatio = false;
            }
            if ((dirtyFlags & 0x1940L) != 0) {
                ObservableBoolean iconsHiddenField;
                if (poster != null) {
                    iconsHiddenField = poster.primaryVisible;
                }
                else {
                    iconsHiddenField = null;
                }
                updateRegistration(8, iconsHiddenField);
                // The field poster.primaryVisible is inverted: true in it hides both icons, while
                // a missing field leaves the icons shown. When they are shown, bit 0x4000000 is
                // added, which lets the second-icon block read poster.secondaryVisible.
                iconsShown = iconsHiddenField != null ? !iconsHiddenField.get() : true;
                if ((dirtyFlags & 0x1940L) != 0) {
                    if (iconsShown) {
                        dirtyFlags = dirtyFlags | 0x40000L | 0x4000000L;
                    }
                    else {
                        dirtyFlags = dirtyFlags | 0x20000L | 0x2000000L;
                    }
                }
            }
        }
        else {
            // No stored bit matched, so nothing is read, and the derived masks below cannot match
            // either.
            poster = null;
            logoUrl = null;
            aspectRatio = 0.0F;
            logoPlaceholder = null;
            hasAspectRatio = false;
        }
        boolean secondIconShown;
        boolean firstIconShown;
        int posterHeight;
        boolean hasPosterHeight;
        // This block runs only on bits derived above: 0x40000 and 0x4000000 come from shown icons,
        // and 0x80000 comes from a card that does not fill the width.
        if ((dirtyFlags & 0x40c0000L) != 0) {
            if (vm != null) {
                poster = vm.getImageVm();
            }
            if ((dirtyFlags & 0x4040000L) != 0) {
                ObservableBoolean secondIconShownField;
                if (poster != null) {
                    secondIconShownField = poster.secondaryVisible;
                }
                else {
                    secondIconShownField = null;
                }
                // poster.secondaryVisible is registered only while icons are shown; when they are
                // hidden, the registration under id 6 is left as it was in this pass.
                updateRegistration(6, secondIconShownField);
                if (secondIconShownField != null) {
                    secondIconShown = secondIconShownField.get();
                }
                else {
                    secondIconShown = false;
                }
                // The first icon is the complement of the second. With icons shown and
                // secondaryVisible false, only the first icon is visible.
                firstIconShown = (dirtyFlags & 0x4000000L) != 0 ? !secondIconShown : false;
            }
            else {
                secondIconShown = false;
                firstIconShown = false;
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                ObservableInt posterHeightField;
                if (poster != null) {
                    // The explicit poster height is the int held in poster.progress.
                    posterHeightField = poster.progress;
                }
                else {
                    posterHeightField = null;
                }
                updateRegistration(9, posterHeightField);
                if (posterHeightField != null) {
                    posterHeight = posterHeightField.get();
                }
                else {
                    posterHeight = 0;
                }
                // A height of 0 means none is set. For example, 0 leads to the moviePosterHeight
                // dimension truncated to int, while 300 is used as is.
                hasPosterHeight = posterHeight != 0;
                if ((dirtyFlags & 0x80000L) != 0) {
                    if (hasPosterHeight) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            else {
                hasPosterHeight = false;
                posterHeight = 0;
            }
        }
        else {
            hasPosterHeight = false;
            secondIconShown = false;
            firstIconShown = false;
            posterHeight = 0;
        }
        // fall back to the default poster aspect ratio when none is set
        float resolvedAspectRatio = (dirtyFlags & 0x1820L) != 0
                ? hasAspectRatio ? aspectRatio : app.norvator.tv.norvator.common.ui.ViewUtils.getFloatResource(getRoot().getContext(), R.dimen.moviePosterAspectRatio)
                : 0.0F;
        // Trace: icons shown with secondaryVisible true give first false and second true; icons
        // hidden give both false, whatever secondaryVisible holds.
        boolean firstIconVisible;
        boolean secondIconVisible;
        if ((dirtyFlags & 0x1940L) != 0) {
            firstIconVisible = iconsShown ? firstIconShown : false;
            secondIconVisible = iconsShown ? secondIconShown : false;
        }
        else {
            firstIconVisible = false;
            secondIconVisible = false;
        }
        // fall back to the default poster height when none is set
        int resolvedPosterHeight = (dirtyFlags & 0x80000L) != 0
                ? hasPosterHeight ? posterHeight : (int) this.posterImage.getResources().getDimension(R.dimen.moviePosterHeight) : 0;
        // Filling the width makes the image height -2, otherwise the resolved poster height. The 0
        // fallback is never applied, because the height write is guarded by the same 0x1a01 mask.
        int height = (dirtyFlags & 0x1a01L) != 0 ? fillWidth ? -2 : resolvedPosterHeight : 0;
        // The width goes to the content layout, the card and the image together, so all three
        // either match the parent or wrap.
        if ((dirtyFlags & 0x1801L) != 0) {
            ViewUtils.setWidthPx(this.contentLayout, layoutSize);
            ViewUtils.setWidthPx(this.cardView, layoutSize);
            ViewUtils.setWidthPx(this.posterImage, layoutSize);
            this.posterImage.setDominantMeasurement(dominantMeasurement);
        }
        if ((dirtyFlags & 0x1940L) != 0) {
            this.firstIconImage.setVisibility(ViewUtils.toVisibility(firstIconVisible));
            this.secondIconImage.setVisibility(ViewUtils.toVisibility(secondIconVisible));
        }
        if ((dirtyFlags & 0x1818L) != 0) {
            // The logo image is requested again on any URL or placeholder change, with a null URL
            // passed as is together with the current placeholder.
            ViewUtils.loadImage(this.logoImage, logoUrl, logoPlaceholder, (String) null, true, (Drawable) null);
        }
        if ((dirtyFlags & 0x1810L) != 0) {
            this.logoContainer.setVisibility(ViewUtils.toVisibility(logoVisible));
        }
        if ((dirtyFlags & 0x1a01L) != 0) {
            ViewUtils.setHeightPx((View) this.posterImage, height);
        }
        if ((dirtyFlags & 0x1820L) != 0) {
            // The resolved ratio is either the positive field value or the resource default, since
            // this write shares the 0x1820 mask with that choice.
            this.posterImage.setAspectRatio(resolvedAspectRatio);
        }
        if ((dirtyFlags & 0x1c02L) != 0) {
            ViewUtils.loadImage(this.posterImage, posterUrl, posterPlaceholder, (String) null, true, (Drawable) null);
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            this.promoLabel.setLabel(promoType);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            // The checkbox and both texts use the getter values read at the top, under the model
            // and full-rebind bits only.
            CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, checked);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        // Runs the included label binding's pending work in this same pass, so the promo type set
        // above is applied now.
        executeBindingsOn(this.promoLabel);
    }
}
