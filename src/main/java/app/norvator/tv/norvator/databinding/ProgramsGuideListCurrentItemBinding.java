/*
 * Binds one current-program row of the guide list to a ProgramViewModel. setVm observes the model
 * in slot 0, and onChangeVm turns its property-change callbacks into bits of mDirtyFlags.
 * executeBindings then snapshots those bits and pushes only the affected values into the views.
 * Bit 0x1 means the model was replaced, 0x80 means invalidateAll, and 0x2 to 0x40 each stand for
 * one property id. executeBindings also sets higher bits locally to remember which branch a
 * condition took, so getters such as isCatchUp or isReplayable are called only when their result
 * is used. The inflate and bind methods build the binding from a tagged root view.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.common.ui.CheckableImageView;
import app.norvator.tv.norvator.common.ui.tv.ProgramView;
import app.norvator.tv.norvator.tvguide.ProgramViewModel;

import nl.wellaria.gelsennettv.R;

public class ProgramsGuideListCurrentItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are found by id rather than by tag; 10 and 11 are their
     * slots in the array from mapBindings, after the tagged views at 0 to 9.
     */
    private static final SparseIntArray sViewsWithIds;

    public final TextView subtitleText;
    public final RelativeLayout contentLayout;
    public final ImageButton recordButton;
    public final LinearLayout actionsLayout;
    public final FrameLayout rootFrame;
    public final ImageView optionsIcon;
    public final ProgramView programView;
    public final ProgressBar progressBar;
    public final CheckableImageView favoriteButton;
    public final ImageView thumbnailView;
    public final TextView descriptionText;
    public final TextView titleText;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.program_view, 10);
        sViewsWithIds.put(R.id.progressProgram, 11);
    }

    private ProgramViewModel viewModel;
    /**
     * -1 sets every bit; the constructor's invalidateAll replaces it with 0x80, the bit that makes
     * executeBindings refresh every view.
     */
    private long mDirtyFlags = -1L;

    public ProgramsGuideListCurrentItemBinding(DataBindingComponent bindingComponent, View view) {
        // The 1 is the number of observed local fields; slot 0 is the view model, matching
        // updateRegistration(0, vm) and case 0 in onFieldChange.
        super(bindingComponent, view, 1);
        // Collects the 12 views of the layout into one array: tagged views land at their binding
        // index, and the two views in sViewsWithIds land at 10 and 11.
        final Object[] bindings = mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds);
        this.subtitleText = (TextView) bindings[6];
        // Each tagged view has its binding tag cleared once it is mapped; programView and
        // progressBar were found by id and are left as they are.
        this.subtitleText.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[4];
        this.contentLayout.setTag(null);
        this.recordButton = (ImageButton) bindings[9];
        this.recordButton.setTag(null);
        this.actionsLayout = (LinearLayout) bindings[7];
        this.actionsLayout.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.optionsIcon = (ImageView) bindings[3];
        this.optionsIcon.setTag(null);
        this.programView = (ProgramView) bindings[10];
        this.progressBar = (ProgressBar) bindings[11];
        this.favoriteButton = (CheckableImageView) bindings[8];
        this.favoriteButton.setTag(null);
        this.thumbnailView = (ImageView) bindings[2];
        this.thumbnailView.setTag(null);
        this.descriptionText = (TextView) bindings[1];
        this.descriptionText.setTag(null);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        // Stores this binding on the root view; invalidateAll then schedules the first full bind.
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Bit 0x80 is contained in every mask that executeBindings tests against the incoming flags,
     * so the next pass sets every view, including the fixed record-button drawable.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the 0x80 left by the constructor until the
            // first executeBindings clears it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 172 is the id that selects the model here; any other id is reported as not handled by
        // returning false.
        if (172 == variableId) {
            setVm((ProgramViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(ProgramViewModel vm) {
        // Moves the property listener from the previous model to vm before vm is stored, so
        // changes on the old model no longer mark this row dirty.
        updateRegistration(0, vm);
        this.viewModel = vm;
        synchronized (this) {
            // Bit 0x1 is part of every model mask, so replacing the model refreshes all
            // model-derived views at the next rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed, so callbacks for any other slot report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((ProgramViewModel) object, fieldId);
        }
        return false;
    }

    // Maps the changed property id of the view model to its dirty flag.
    private boolean onChangeVm(ProgramViewModel vm, int fieldId) {
        // Id 0 marks the model as a whole, the same bit setVm uses; the other ids map to 0x2
        // through 0x40, and each bit reaches only the masks that contain it, e.g. 0x20 appears
        // only in the favorite-alpha mask 0xa1.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 149) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 143) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 139) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 107) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them under the lock, so a change arriving while views
        // are updated sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null model every getter is skipped: texts and handlers stay null, the options
        // icon, subtitle, buttons and actions layout are hidden, favoriteButton is unchecked and
        // its alpha is 0.5.
        ProgramViewModel vm = viewModel;
        String vmTitle = null;
        Drawable vmThumbnail = null;
        Runnable vmClickRunnable = null;
        String vmDescription = null;
        boolean vmIsCatchUp = false;
        boolean vmIsReplayable = false;
        int optionsIconVisibility = 0;
        String vmDuration = null;
        boolean subtitleTextVisible = false;
        boolean vmShowActions = false;
        String vmThumbnailUrl = null;
        Runnable vmOptionsRunnable = null;
        boolean favoriteButtonChecked = false;
        Runnable vmWatchAction = null;
        float favoriteButtonAlpha;

        // 0xff covers the model, all property bits and invalidation; when none is set, the values
        // keep their defaults and nothing below is written.
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xa1 is model, property bit 0x20 or invalidation; a recordable program gives
            // favoriteButton full opacity, otherwise 0.5. The 0.0 branches only fill the variable,
            // because setAlpha runs under the same mask.
            if ((dirtyFlags & 0xa1L) != 0) {
                boolean vmIsRecordable;
                if (vm != null) {
                    vmIsRecordable = vm.isRecordable();
                } else {
                    vmIsRecordable = false;
                }
                if ((dirtyFlags & 0xa1L) != 0) {
                    if (vmIsRecordable) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                favoriteButtonAlpha = vmIsRecordable ? 1.0f : 0.5f;
            } else {
                favoriteButtonAlpha = 0.0f;
            }
            if ((dirtyFlags & 0x81L) != 0) {
                if (vm != null) {
                    vmTitle = vm.title;
                    vmThumbnail = vm.icon;
                    vmClickRunnable = vm.clickAction;
                    vmDescription = vm.description;
                    vmDuration = vm.duration;
                    vmThumbnailUrl = vm.iconLabel;
                    vmOptionsRunnable = vm.longClickAction;
                }
                subtitleTextVisible = vmDescription != null;
                boolean hasOptionsRunnable = vmOptionsRunnable != null;
                if ((dirtyFlags & 0x81L) != 0) {
                    if (hasOptionsRunnable) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // The options icon is visible only when a long-click action exists, and that
                // runnable becomes its click handler; otherwise the icon is GONE and takes no
                // space.
                optionsIconVisibility = hasOptionsRunnable ? View.VISIBLE : View.GONE;
            }
            // isActionable is read when the model, invalidation or bit 0x2, 0x4 or 0x10 changed.
            // An actionable model sets 0x200 and 0x8000 so isCatchUp is read later; a
            // non-actionable one sets 0x1000 so isReplayable is read later.
            if ((dirtyFlags & 0x97L) != 0) {
                if (vm != null) {
                    vmShowActions = vm.isActionable();
                }
                if ((dirtyFlags & 0x93L) != 0) {
                    if (vmShowActions) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                    }
                }
                // Mask 0x87 leaves out 0x10, so a change of that property alone updates record and
                // favorite visibility but not the actions layout.
                if ((dirtyFlags & 0x87L) != 0) {
                    if (vmShowActions) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            }
            // favoriteButton's checked state mirrors isLive and is refreshed on the model,
            // invalidation or property bit 0x8.
            if ((dirtyFlags & 0x89L) != 0 && vm != null) {
                favoriteButtonChecked = vm.isLive();
            }
            // The record and favorite buttons share one watch action, refreshed on bit 0x40 as
            // well as on the model and invalidation.
            if ((dirtyFlags & 0xc1L) != 0 && vm != null) {
                vmWatchAction = vm.getWatchAction();
            }
        } else {
            favoriteButtonAlpha = 0.0f;
        }
        boolean notCatchUp;
        // isCatchUp is fetched only when the actionable branch set 0x8200, since button visibility
        // ignores it otherwise. Example: actionable and catch-up shows recordButton and hides
        // favoriteButton; actionable and not catch-up does the reverse.
        if ((dirtyFlags & 0x8200L) != 0) {
            if (vm != null) {
                vmIsCatchUp = vm.isCatchUp();
            }
            if ((dirtyFlags & 0x8000L) != 0) {
                notCatchUp = !vmIsCatchUp;
            } else {
                notCatchUp = false;
            }
        } else {
            notCatchUp = false;
        }
        // isReplayable matters only for a non-actionable model: the actions layout is visible if
        // actionable, else if replayable. Example: not actionable but replayable gives a visible
        // layout with both buttons hidden.
        if ((dirtyFlags & 0x1000L) != 0 && vm != null) {
            vmIsReplayable = vm.isReplayable();
        }
        boolean favoriteButtonVisible;
        boolean recordButtonVisible;
        if ((dirtyFlags & 0x93L) != 0) {
            // A non-actionable model hides both buttons whatever isCatchUp returns.
            favoriteButtonVisible = vmShowActions ? notCatchUp : false;
            recordButtonVisible = vmShowActions ? vmIsCatchUp : false;
        } else {
            favoriteButtonVisible = false;
            recordButtonVisible = false;
        }
        boolean actionsLayoutVisible = (dirtyFlags & 0x87L) != 0 ? (vmShowActions ? true : vmIsReplayable) : false;

        // Each write block uses the same mask that computed its inputs, so a view is touched only
        // when one of its sources changed.
        if ((dirtyFlags & 0x81L) != 0) {
                TextViewBindingAdapter.setText(this.subtitleText, vmDescription);
                this.subtitleText.setVisibility(ViewUtils.toVisibility(subtitleTextVisible));
                ViewUtils.setOnClickRunnable(this.contentLayout, vmClickRunnable);
                ViewUtils.setOnClickRunnable(this.optionsIcon, vmOptionsRunnable);
                this.optionsIcon.setVisibility(optionsIconVisibility);
                // Passes the model's iconLabel string and icon drawable to ViewUtils.loadImage;
                // the two nulls and false are fixed for this layout.
                ViewUtils.loadImage(this.thumbnailView, vmThumbnailUrl, (Drawable) null, (String) null, false, vmThumbnail);
                // descriptionText receives the duration and subtitleText the description.
                TextViewBindingAdapter.setText(this.descriptionText, vmDuration);
                TextViewBindingAdapter.setText(this.titleText, vmTitle);
        }
        if ((dirtyFlags & 0x93L) != 0) {
                this.recordButton.setVisibility(ViewUtils.toVisibility(recordButtonVisible));
                this.favoriteButton.setVisibility(ViewUtils.toVisibility(favoriteButtonVisible));
        }
        if ((dirtyFlags & 0x80L) != 0) {
                // The record button image depends on no model value, so it is set only on a full
                // invalidation.
                ImageViewBindingAdapter.setImageDrawable(this.recordButton, getDrawableFromResource(this.recordButton, R.drawable.ic_seriesrecord_on));
        }
        if ((dirtyFlags & 0xc1L) != 0) {
                ViewUtils.setOnClickRunnable(this.recordButton, vmWatchAction);
                ViewUtils.setOnClickRunnable(this.favoriteButton, vmWatchAction);
        }
        if ((dirtyFlags & 0x87L) != 0) {
                this.actionsLayout.setVisibility(ViewUtils.toVisibility(actionsLayoutVisible));
        }
        if ((dirtyFlags & 0x89L) != 0) {
                this.favoriteButton.setChecked(favoriteButtonChecked);
        }
        // setAlpha needs API 11, so on older builds the computed alpha is not applied.
        if ((dirtyFlags & 0xa1L) != 0 && getBuildSdkInt() >= 11) {
                this.favoriteButton.setAlpha(favoriteButtonAlpha);
        }
    }

    public static ProgramsGuideListCurrentItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ProgramsGuideListCurrentItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching; the caller must add the returned root
        // to a container.
        return bind(inflater.inflate(R.layout.programs_guide_list_current_item_t, null, false), bindingComponent);
    }

    public static ProgramsGuideListCurrentItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag; a view with any other tag makes bind throw.
        if ("layout/programs_guide_list_current_item_t_0".equals(view.getTag())) {
            return new ProgramsGuideListCurrentItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
