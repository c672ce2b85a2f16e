/*
 * Binds one program row of the guide list to a ProgramViewModel, using the same dirty-bit scheme
 * as the current-item row. setVm observes the model in slot 0, onChangeVm maps nine property ids
 * to bits 0x2 through 0x200, and invalidateAll uses 0x400. executeBindings snapshots and clears
 * the bits, then updates only the views whose mask intersects them. This row also drives a replay
 * button, whose opacity, visibility and click action each follow their own property, and it shows
 * channelIconView according to isReminderSet. Branch results are kept as extra bits from 0x800
 * upward, so conditional getters run only when needed.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.common.ui.CheckableImageView;
import app.norvator.tv.norvator.tvguide.ProgramViewModel;

import nl.wellaria.gelsennettv.R;

public class ProgramsGuideListItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id; all nine come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final ImageView channelIconView;
    public final ImageButton recordIconButton;
    public final LinearLayout actionsLayout;
    public final RelativeLayout contentLayout;
    private final FrameLayout rootFrame;
    public final CheckableImageView favoriteButton;
    public final ImageButton replayButton;
    public final TextView titleText;
    public final TextView subtitleText;

    private ProgramViewModel viewModel;
    /**
     * Every bit is set until the constructor's invalidateAll narrows the flags to 0x400.
     */
    private long mDirtyFlags = -1L;

    public ProgramsGuideListItemBinding(DataBindingComponent bindingComponent, View view) {
        // One observed slot: the model, which setVm registers as slot 0.
        super(bindingComponent, view, 1);
        // Maps the nine tagged views by binding index; each has its tag cleared below.
        final Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.channelIconView = (ImageView) bindings[3];
        this.channelIconView.setTag(null);
        this.recordIconButton = (ImageButton) bindings[7];
        this.recordIconButton.setTag(null);
        this.actionsLayout = (LinearLayout) bindings[5];
        this.actionsLayout.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.favoriteButton = (CheckableImageView) bindings[6];
        this.favoriteButton.setTag(null);
        this.replayButton = (ImageButton) bindings[8];
        this.replayButton.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[4];
        this.subtitleText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x400 is in every mask that executeBindings tests on incoming bits, so the first
            // pass after construction sets all views, including the fixed record and replay
            // drawables.
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 172 selects the model; any other id returns false.
        if (172 == variableId) {
            setVm((ProgramViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(ProgramViewModel vm) {
        // The listener moves from the previous model to vm before vm is stored.
        updateRegistration(0, vm);
        this.viewModel = vm;
        synchronized (this) {
            // Bit 0x1 is in every model mask, so a new model refreshes every model-derived view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((ProgramViewModel) object, fieldId);
        }
        return false;
    }

    // Maps the changed property id of the view model to its dirty flag.
    private boolean onChangeVm(ProgramViewModel vm, int fieldId) {
        // Bit assignment differs from the current-item binding: id 149 sets 0x4 here but 0x2
        // there, so masks cannot be copied between the two classes.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 149) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 143) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 139) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 107) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 142) {
            // Ids 142 and 110 are handled only in this binding: 0x100 feeds replay opacity (mask
            // 0x501) and 0x200 feeds the replay click action (mask 0x601).
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 110) {
            synchronized (this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear happen under the lock, so a change during binding sets new bits
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean actionsLayoutVisible = false;
        // With a null model every getter is skipped: texts and handlers stay null, and both action
        // buttons, the actions layout, the replay button and channelIconView are hidden. Both
        // alphas become 0.5.
        ProgramViewModel vm = viewModel;
        boolean notCatchUp = false;
        String vmTitle = null;
        Runnable vmClickRunnable = null;
        boolean vmIsCatchUp = false;
        String vmDuration = null;
        boolean vmShowActions = false;
        Runnable vmReplayAction = null;
        boolean favoriteButtonChecked = false;
        boolean vmIsReplayable = false;
        Runnable vmWatchAction = null;
        float replayButtonAlpha = 0.0f;
        boolean vmIsChannelImageVisible = false;
        float favoriteButtonAlpha;

        if ((dirtyFlags & 0x7ffL) != 0) {
            // 0x411 combines the model, bit 0x10 and invalidation; a recordable program gives
            // favoriteButton full opacity, otherwise half.
            if ((dirtyFlags & 0x411L) != 0) {
                boolean vmIsRecordable;
                if (vm != null) {
                    vmIsRecordable = vm.isRecordable();
                } else {
                    vmIsRecordable = false;
                }
                if ((dirtyFlags & 0x411L) != 0) {
                    if (vmIsRecordable) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                favoriteButtonAlpha = vmIsRecordable ? 1.0f : 0.5f;
            } else {
                favoriteButtonAlpha = 0.0f;
            }
            // Replay opacity follows isReplayInUserOffer, 1.0 or 0.5, independently of replay
            // visibility; a replayable program whose replay is not in the offer shows a dimmed
            // replay button.
            if ((dirtyFlags & 0x501L) != 0) {
                boolean vmIsReplayEnabled;
                if (vm != null) {
                    vmIsReplayEnabled = vm.isReplayInUserOffer();
                } else {
                    vmIsReplayEnabled = false;
                }
                if ((dirtyFlags & 0x501L) != 0) {
                    if (vmIsReplayEnabled) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                replayButtonAlpha = vmIsReplayEnabled ? 1.0f : 0.5f;
            }
            if ((dirtyFlags & 0x401L) != 0 && vm != null) {
                vmTitle = vm.title;
                vmClickRunnable = vm.clickAction;
                vmDuration = vm.duration;
            }
            // A non-actionable model under mask 0x40d sets 0x800, which forces isReplayable to be
            // read below. An actionable one under 0x425 sets 0x4000 and 0x10000, which make
            // isCatchUp be read.
            if ((dirtyFlags & 0x42dL) != 0) {
                if (vm != null) {
                    vmShowActions = vm.isActionable();
                }
                if ((dirtyFlags & 0x40dL) != 0) {
                    if (vmShowActions) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x425L) != 0) {
                    if (vmShowActions) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x601L) != 0 && vm != null) {
                vmReplayAction = vm.getReplayAction();
            }
            if ((dirtyFlags & 0x441L) != 0 && vm != null) {
                favoriteButtonChecked = vm.isLive();
            }
            if ((dirtyFlags & 0x409L) != 0 && vm != null) {
                // The same isReplayable value drives the replay button's visibility and, for a
                // non-actionable model, the actions layout.
                vmIsReplayable = vm.isReplayable();
            }
            if ((dirtyFlags & 0x481L) != 0 && vm != null) {
                vmWatchAction = vm.getWatchAction();
            }
            if ((dirtyFlags & 0x403L) != 0 && vm != null) {
                // channelIconView is shown exactly when isReminderSet returns true.
                vmIsChannelImageVisible = vm.isReminderSet();
            }
        } else {
            favoriteButtonAlpha = 0.0f;
        }
        // isCatchUp is needed only for an actionable model; otherwise notCatchUp keeps its false
        // default.
        if ((dirtyFlags & 0x14000L) != 0) {
            if (vm != null) {
                vmIsCatchUp = vm.isCatchUp();
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                notCatchUp = !vmIsCatchUp;
            }
        }
        // Mask 0x40d includes property bit 0x4 but 0x409 does not, so when only that property
        // changes on a non-actionable model, this second read supplies isReplayable. Example: only
        // 0x4 set, not actionable, replayable gives a visible actions layout.
        if ((dirtyFlags & 0x800L) != 0 && vm != null) {
            vmIsReplayable = vm.isReplayable();
        }
        if ((dirtyFlags & 0x40dL) != 0) {
            actionsLayoutVisible = vmShowActions ? true : vmIsReplayable;
        }
        boolean favoriteButtonVisible;
        boolean recordIconButtonVisible;
        // Actionable and catch-up shows recordIconButton and hides favoriteButton; actionable and
        // not catch-up does the reverse; not actionable hides both.
        if ((dirtyFlags & 0x425L) != 0) {
            favoriteButtonVisible = vmShowActions ? notCatchUp : false;
            recordIconButtonVisible = vmShowActions ? vmIsCatchUp : false;
        } else {
            favoriteButtonVisible = false;
            recordIconButtonVisible = false;
        }

        if ((dirtyFlags & 0x403L) != 0) {
                this.channelIconView.setVisibility(ViewUtils.toVisibility(vmIsChannelImageVisible));
        }
        if ((dirtyFlags & 0x425L) != 0) {
                this.recordIconButton.setVisibility(ViewUtils.toVisibility(recordIconButtonVisible));
                this.favoriteButton.setVisibility(ViewUtils.toVisibility(favoriteButtonVisible));
        }
        // These drawables depend on no model value, so they are set only on a full invalidation.
        if ((dirtyFlags & 0x400L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(this.recordIconButton, getDrawableFromResource(this.recordIconButton, R.drawable.ic_seriesrecord_on));
                ImageViewBindingAdapter.setImageDrawable(this.replayButton, getDrawableFromResource(this.replayButton, R.drawable.replay_icon));
        }
        if ((dirtyFlags & 0x481L) != 0) {
                ViewUtils.setOnClickRunnable(this.recordIconButton, vmWatchAction);
                ViewUtils.setOnClickRunnable(this.favoriteButton, vmWatchAction);
        }
        if ((dirtyFlags & 0x40dL) != 0) {
                this.actionsLayout.setVisibility(ViewUtils.toVisibility(actionsLayoutVisible));
        }
        if ((dirtyFlags & 0x401L) != 0) {
                ViewUtils.setOnClickRunnable(this.contentLayout, vmClickRunnable);
                // titleText receives the duration and subtitleText the title.
                TextViewBindingAdapter.setText(this.titleText, vmDuration);
                TextViewBindingAdapter.setText(this.subtitleText, vmTitle);
        }
        // setAlpha needs API 11, so older builds skip both alpha writes.
        if ((dirtyFlags & 0x411L) != 0 && getBuildSdkInt() >= 11) {
                this.favoriteButton.setAlpha(favoriteButtonAlpha);
        }
        if ((dirtyFlags & 0x441L) != 0) {
                this.favoriteButton.setChecked(favoriteButtonChecked);
        }
        if ((dirtyFlags & 0x501L) != 0 && getBuildSdkInt() >= 11) {
                this.replayButton.setAlpha(replayButtonAlpha);
        }
        if ((dirtyFlags & 0x409L) != 0) {
                this.replayButton.setVisibility(ViewUtils.toVisibility(vmIsReplayable));
        }
        if ((dirtyFlags & 0x601L) != 0) {
                // The replay click action is refreshed on a model change, on invalidation or on
                // bit 0x200.
                ViewUtils.setOnClickRunnable(this.replayButton, vmReplayAction);
        }
    }

    public static ProgramsGuideListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ProgramsGuideListItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching; the caller adds the returned root to a
        // container.
        return bind(inflater.inflate(R.layout.programs_guide_list_item, null, false), bindingComponent);
    }

    public static ProgramsGuideListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag, otherwise bind throws.
        if ("layout/programs_guide_list_item_0".equals(view.getTag())) {
            return new ProgramsGuideListItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
