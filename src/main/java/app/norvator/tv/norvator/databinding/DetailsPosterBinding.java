/*
 * Binds a poster tile to a DetailsObservables view model. setViewModel and the per-observable
 * callbacks each set one bit in mDirtyFlags and request a rebind. executeBindings then takes the
 * collected bits, re-reads only the observables whose bits are set, re-registers them and updates
 * the matching views. The tile holds a poster image, a background image, a text container, a badge
 * and a watched icon, plus an included promo_label binding whose label and pending work are driven
 * from here.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.details2.observables.DetailsObservables;

import nl.wellaria.gelsennettv.R;

import tv.norvator.norvator_components.AspectRatioImageView;

public class DetailsPosterBinding extends ViewDataBinding {
    /**
     * Declares one include (promo_label) inside the root view; it is stored at slot 6 of the
     * bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(7);
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    public final ImageView badge;
    private final RelativeLayout container;
    public final ImageView background;
    public final LinearLayout textContainer;
    public final AspectRatioImageView poster;
    public final LabelTextBinding promoLabel;
    public final ImageView watchedIcon;
    private DetailsObservables mVm;
    /**
     * Bits: 1 position, 2 subtitleIcon, 4 ratio, 8 title, 16 promoLabel, 32 subtitle, 64 icon, 128
     * primaryVisible, 256 secondaryVisible, 512 view model, 1024 full invalidation. Higher bits
     * are set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES.setIncludes(0, new String[]{"promo_label"}, new int[]{6}, new int[]{R.layout.promo_label});
    }

    public DetailsPosterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine local observable slots, 0 to 8, match the cases in onFieldChange. The view array
        // has seven slots: root, poster, badge, watched icon, text container, background and the
        // include.
        super(bindingComponent, root, 9);
        Object[] bindings = mapBindings(bindingComponent, root, 7, INCLUDES, VIEWS_WITH_IDS);
        this.badge = (ImageView) bindings[2];
        this.badge.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.background = (ImageView) bindings[5];
        this.background.setTag(null);
        this.textContainer = (LinearLayout) bindings[4];
        this.textContainer.setTag(null);
        this.poster = (AspectRatioImageView) bindings[1];
        this.poster.setTag(null);
        this.promoLabel = (LabelTextBinding) bindings[6];
        // Links the included binding to this one as its container.
        setContainedBinding(this.promoLabel);
        this.watchedIcon = (ImageView) bindings[3];
        this.watchedIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1024L;
        }
        // Also invalidates the include, so that both rebind together.
        this.promoLabel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the include counts as pending work for this binding.
        return this.promoLabel.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 172 is the id that setViewModel reports through notifyPropertyChanged; any other id is
        // rejected with false.
        if (172 == variableId) {
            setViewModel((DetailsObservables) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(DetailsObservables ViewModel) {
        // A null view model is accepted, and executeBindings then treats every observable as
        // absent.
        this.mVm = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 512L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Each case
        // casts to that slot's observable type and sets its bit, so renumbering a slot means
        // changing both places.
        boolean changed;
        switch (localFieldId) {
            case 0:
                changed = onChangeVmProgress((ObservableInt) object, fieldId);
                break;
            case 1:
                changed = onChangeVmPoster((android.databinding.ObservableField) object, fieldId);
                break;
            case 2:
                changed = onChangeVmAspectRatio((ObservableFloat) object, fieldId);
                break;
            case 3:
                changed = onChangeVmTitle((android.databinding.ObservableField) object, fieldId);
                break;
            case 4:
                changed = onChangePromoLabel((LabelTextBinding) object, fieldId);
                break;
            case 5:
                changed = onChangeVmSubtitle((android.databinding.ObservableField) object, fieldId);
                break;
            case 6:
                changed = onChangeVmBadge((android.databinding.ObservableField) object, fieldId);
                break;
            case 7:
                changed = onChangeVmPromo((ObservableBoolean) object, fieldId);
                break;
            case 8:
                changed = onChangeVmFavorite((ObservableBoolean) object, fieldId);
                break;
            default:
                changed = false;
                break;
        }
        return changed;
    }

    private boolean onChangeVmProgress(ObservableInt VmProgress, int fieldId) {
        // Only fieldId 0 marks the bit; any other fieldId returns false and leaves the flags
        // unchanged (the same rule holds for every handler below).
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onChangeVmPoster(android.databinding.ObservableField<Drawable> VmPoster, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        return true;
    }

    private boolean onChangeVmAspectRatio(ObservableFloat VmAspectRatio, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        return true;
    }

    private boolean onChangeVmTitle(android.databinding.ObservableField<String> VmTitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        return true;
    }

    private boolean onChangePromoLabel(LabelTextBinding PromoLabel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16L;
        }
        return true;
    }

    private boolean onChangeVmSubtitle(android.databinding.ObservableField<String> VmSubtitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32L;
        }
        return true;
    }

    private boolean onChangeVmBadge(android.databinding.ObservableField<Drawable> VmBadge, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64L;
        }
        return true;
    }

    private boolean onChangeVmPromo(ObservableBoolean VmPromo, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128L;
        }
        return true;
    }

    private boolean onChangeVmFavorite(ObservableBoolean VmFavorite, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ObservableInt viewModelLabel = null;
        DetailsObservables viewModel = this.mVm;
        boolean aspectRatioUnset = false;
        float viewModelAspectRatioGet = 0.0F;
        android.databinding.ObservableField<Drawable> viewModelPosterPlaceholder = null;
        int viewModelLabelGet = 0;
        Drawable viewModelPosterPlaceholderGet = null;
        boolean textContainerVisible = false;
        String viewModelPosterUrlGet = null;
        String viewModelBackgroundUrlGet = null;
        android.databinding.ObservableField<String> viewModelPosterUrl = null;
        Drawable viewModelBackgroundPlaceholderGet;
        boolean iconsShown;
        // 0x7ef covers every bit up to 1024 except 16, so a change reported only by the promo
        // label skips all the view-model reads below.
        if ((0x7efL & dirtyFlags) != 0L) {
            // 0x601 is position (1) plus view model (512) plus invalidation (1024); each
            // view-model mask below pairs its own bits with 512 and 1024 in the same way.
            if ((0x601L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelLabel = viewModel.position;
                }
                // With a null view model the label value stays 0.
                updateRegistration(0, viewModelLabel);
                if (viewModelLabel != null) {
                    viewModelLabelGet = viewModelLabel.get();
                }
            }
            // Poster inputs: subtitle supplies the image URL and subtitleIcon the placeholder, so
            // a change in either one (bit 32 or 2) reloads the poster.
            if ((0x622L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelPosterPlaceholder = viewModel.subtitleIcon;
                    viewModelPosterUrl = viewModel.subtitle;
                }
                updateRegistration(1, viewModelPosterPlaceholder);
                updateRegistration(5, viewModelPosterUrl);
                if (viewModelPosterPlaceholder != null) {
                    viewModelPosterPlaceholderGet = viewModelPosterPlaceholder.get();
                }
                if (viewModelPosterUrl != null) {
                    viewModelPosterUrlGet = viewModelPosterUrl.get();
                }
            }
            if ((0x604L & dirtyFlags) != 0L) {
                ObservableFloat viewModelAspectRatio;
                if (viewModel != null) {
                    viewModelAspectRatio = viewModel.ratio;
                } else {
                    viewModelAspectRatio = null;
                }
                updateRegistration(2, viewModelAspectRatio);
                if (viewModelAspectRatio != null) {
                    viewModelAspectRatioGet = viewModelAspectRatio.get();
                }
                // Zero or negative counts as unset, including the 0.0 default when ratio or the
                // view model is null. For example, a ratio of 1.5 is used as is, while 0 makes the
                // poster take the tvPosterAspectRatio dimension.
                aspectRatioUnset = viewModelAspectRatioGet <= 0.0F;
                if ((0x604L & dirtyFlags) != 0L) {
                    if (aspectRatioUnset) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            }
            // Background and text inputs: title supplies the background URL and icon supplies its
            // placeholder.
            if ((0x648L & dirtyFlags) != 0L) {
                android.databinding.ObservableField<String> viewModelBackgroundUrl;
                android.databinding.ObservableField<Drawable> viewModelBackgroundPlaceholder;
                if (viewModel != null) {
                    viewModelBackgroundUrl = viewModel.title;
                    viewModelBackgroundPlaceholder = viewModel.icon;
                } else {
                    viewModelBackgroundPlaceholder = null;
                    viewModelBackgroundUrl = null;
                }
                updateRegistration(3, viewModelBackgroundUrl);
                updateRegistration(6, viewModelBackgroundPlaceholder);
                if (viewModelBackgroundUrl != null) {
                    viewModelBackgroundUrlGet = viewModelBackgroundUrl.get();
                }
                viewModelBackgroundPlaceholderGet = viewModelBackgroundPlaceholder != null
                        ? viewModelBackgroundPlaceholder.get() : null;
                if ((0x608L & dirtyFlags) != 0L) {
                    // The text container is shown only when title holds a non-null string. It is
                    // recomputed for bits 8, 512 and 1024, but not for a change to the icon alone.
                    textContainerVisible = viewModelBackgroundUrlGet != null;
                } else {
                    textContainerVisible = false;
                }
            } else {
                viewModelBackgroundUrlGet = null;
                textContainerVisible = false;
                viewModelBackgroundPlaceholderGet = null;
            }
            // 0x780 covers primaryVisible (128) and secondaryVisible (256), so a change in either
            // one recomputes both icon visibilities.
            if ((0x780L & dirtyFlags) != 0L) {
                ObservableBoolean viewModelHideIcons;
                if (viewModel != null) {
                    viewModelHideIcons = viewModel.primaryVisible;
                } else {
                    viewModelHideIcons = null;
                }
                updateRegistration(7, viewModelHideIcons);
                // Icons are shown when primaryVisible is absent or false; true hides both the
                // badge and the watched icon.
                iconsShown = viewModelHideIcons == null || !viewModelHideIcons.get();
                if ((0x780L & dirtyFlags) != 0L) {
                    if (iconsShown) {
                        // Adding 0x1000 and 0x10000 enables the secondaryVisible read below, which
                        // runs only while icons are shown.
                        dirtyFlags = dirtyFlags | 0x1000L | 0x10000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x800L | 0x8000L;
                    }
                }
            } else {
                // With no icon-related bit dirty, the visibilities are not applied below, so the
                // views keep their current state.
                iconsShown = false;
            }
        } else {
            iconsShown = false;
            viewModelBackgroundUrlGet = null;
            viewModelAspectRatioGet = 0.0F;
            aspectRatioUnset = false;
            viewModelBackgroundPlaceholderGet = null;
        }
        // Without a positive aspect ratio the poster falls back to the dimension resource
        float posterAspectRatio = (0x604L & dirtyFlags) != 0L
                ? aspectRatioUnset ? app.norvator.tv.norvator.common.ui.ViewUtils.getFloatResource(getRoot().getContext(), R.dimen.tvPosterAspectRatio)
                        : viewModelAspectRatioGet
                : 0.0F;
        boolean watchedIconVisible;
        boolean badgeVisible;
        if ((0x11000L & dirtyFlags) != 0L) {
            ObservableBoolean viewModelWatched;
            if (viewModel != null) {
                viewModelWatched = viewModel.secondaryVisible;
            } else {
                viewModelWatched = null;
            }
            // secondaryVisible is registered only on this path, so it is not read while
            // primaryVisible is true.
            updateRegistration(8, viewModelWatched);
            if (viewModelWatched != null) {
                watchedIconVisible = viewModelWatched.get();
            } else {
                watchedIconVisible = false;
            }
            // The badge is the inverse of the watched icon. If secondaryVisible is true, the
            // watched icon shows and the badge hides; if it is false or absent, the badge shows.
            // With a null view model the badge is therefore visible and the watched icon is
            // hidden.
            badgeVisible = (0x10000L & dirtyFlags) != 0L ? !watchedIconVisible : false;
        } else {
            watchedIconVisible = false;
            badgeVisible = false;
        }
        // Forces both icons off when primaryVisible hid them, overriding the values computed
        // above.
        if ((0x780L & dirtyFlags) != 0L) {
            if (!iconsShown) {
                watchedIconVisible = false;
            }
            if (!iconsShown) {
                badgeVisible = false;
            }
        } else {
            badgeVisible = false;
            watchedIconVisible = false;
        }
        if ((0x780L & dirtyFlags) != 0L) {
            this.badge.setVisibility(ViewUtils.toVisibility(badgeVisible));
            this.watchedIcon.setVisibility(ViewUtils.toVisibility(watchedIconVisible));
        }
        if ((0x648L & dirtyFlags) != 0L) {
            // Loads the title string as the background URL, with the icon drawable as the
            // placeholder.
            ViewUtils.loadImage(this.background, viewModelBackgroundUrlGet, viewModelBackgroundPlaceholderGet,
                    (String) null, true, (Drawable) null);
        }
        if ((0x608L & dirtyFlags) != 0L) {
            this.textContainer.setVisibility(ViewUtils.toVisibility(textContainerVisible));
        }
        if ((0x400L & dirtyFlags) != 0L) {
            // No observable feeds this value, so it is set only on a full invalidation (1024).
            this.poster.setDominantMeasurement(0);
        }
        if ((0x604L & dirtyFlags) != 0L) {
            // Receives either the view model's positive ratio or the resource fallback computed
            // above.
            this.poster.setAspectRatio(posterAspectRatio);
        }
        if ((0x622L & dirtyFlags) != 0L) {
            ViewUtils.loadImage(this.poster, viewModelPosterUrlGet, viewModelPosterPlaceholderGet, (String) null, true,
                    (Drawable) null);
        }
        // Pushes position into the include as its label.
        if ((0x601L & dirtyFlags) != 0L) {
            this.promoLabel.setLabel(viewModelLabelGet);
        }
        // Runs the include's pending bindings last, after its label has been updated above.
        executeBindingsOn(this.promoLabel);
    }
}
