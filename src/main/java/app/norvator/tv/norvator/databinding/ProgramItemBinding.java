/*
 * Binds one program tile. A ContentTileModel set through setVm supplies images, texts, badges,
 * progress and the program itself to a ProgramView root and its children, and a promo_label
 * include is bound as LabelTextBinding. setVm sets dirty bit 0x2, invalidateAll sets 0x4, and a
 * promo label change sets 0x1. When 0x2 or 0x4 is set, executeBindings copies the model fields
 * into locals, picks the thumbnail aspect ratio and height from the model or from resources, and
 * pushes every value to its view. The promo label binding is run on every pass.
 */
package app.norvator.tv.norvator.databinding;

import android.widget.ProgressBar;

import app.norvator.tv.norvator.common.ui.tv.ProgramView;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.program.Program;

import tv.norvator.norvator_components.AspectRatioImageView;

public class ProgramItemBinding
        extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Fourteen slots: the promo_label layout is included inside the container at slot 1 and
        // its binding lands in slot 11. Slots 12 and 13 come from ids, and slots 0 to 10 are views
        // mapped without id entries and cast in the constructor.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1,
                new String[]{"promo_label"},
                new int[]{11},
                new int[]{nl.wellaria.gelsennettv.R.layout.promo_label});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.edit_mode_container, 12);
        sViewsWithIds.put(nl.wellaria.gelsennettv.R.id.selected_item_check_box, 13);
    }

    public final android.widget.RelativeLayout container;
    public final android.widget.FrameLayout editModeContainer;
    public final LabelTextBinding promoLabel;
    public final android.widget.ImageView liveBadge;
    public final AspectRatioImageView thumbnail;
    public final android.widget.CheckBox selectedCheckBox;
    public final android.widget.TextView badgeText;
    public final android.widget.RelativeLayout infoContainer;
    public final android.widget.TextView titleText;
    public final android.widget.TextView descriptionText;
    public final ProgressBar progress;
    public final android.widget.ImageView logo;
    public final android.widget.ImageView posterImage;
    /**
     * Set only through setVm and may be null. In that case executeBindings binds defaults: null
     * strings, false flags, zero progress and the resource-based thumbnail size.
     */
    private app.norvator.tv.norvator.common.ui.tv.ContentTileModel mVm;
    private final ProgramView mboundView0;

    public ProgramItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Local field count 1 is the promo label binding at observer id 0, handled in
        // onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.posterImage = (android.widget.ImageView) bindings[10];
        this.posterImage.setTag(null);
        this.container = (android.widget.RelativeLayout) bindings[1];
        this.container.setTag(null);
        // editModeContainer and selectedCheckBox are taken by id and receive no values in
        // executeBindings.
        this.editModeContainer = (android.widget.FrameLayout) bindings[12];
        this.liveBadge = (android.widget.ImageView) bindings[5];
        this.liveBadge.setTag(null);
        this.mboundView0 = (ProgramView) bindings[0];
        this.mboundView0.setTag(null);
        this.logo = (android.widget.ImageView) bindings[4];
        this.logo.setTag(null);
        this.infoContainer = (android.widget.RelativeLayout) bindings[3];
        this.infoContainer.setTag(null);
        this.thumbnail = (AspectRatioImageView) bindings[2];
        this.thumbnail.setTag(null);
        this.progress = (ProgressBar) bindings[7];
        this.progress.setTag(null);
        this.promoLabel = (LabelTextBinding) bindings[11];
        setContainedBinding(this.promoLabel);
        this.selectedCheckBox = (android.widget.CheckBox) bindings[13];
        this.badgeText = (android.widget.TextView) bindings[6];
        this.badgeText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[8];
        this.titleText.setTag(null);
        this.descriptionText = (android.widget.TextView) bindings[9];
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Bits: 0x1 means the promo label changed, 0x2 a new vm, 0x4 a full invalidation.
     * executeBindings also sets 0x8 to 0x100 on its local copy to record which branch each derived
     * value took.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The included promo label is invalidated too, so both bindings rebind on the next pass.
        promoLabel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (promoLabel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 172 is accepted and routed to setVm; other ids return false.
        if (172 == variableId) {
            setVm((app.norvator.tv.norvator.common.ui.tv.ContentTileModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Nothing is registered as an observer for the model, so its field values are read only on a
     * pass where 0x2 or 0x4 is set.
     */
    public void setVm(app.norvator.tv.norvator.common.ui.tv.ContentTileModel vm) {
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPromoLabelChanged((LabelTextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onPromoLabelChanged(LabelTextBinding Binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int vmRecordingStatus = 0;
        boolean vmIsLive = false;
        java.lang.String vmChannelLogoImage = null;
        java.lang.String vmLogoImage = null;
        float vmItemImageAspectRatio = 0;
        android.graphics.drawable.Drawable vmChannelInitialDrawable = null;
        boolean vmIsPartOfSeries = false;
        ProgramFinishedListener vmProgramFinishedCallback = null;
        android.graphics.drawable.Drawable vmFallbackDrawable = null;
        boolean vmItemImageModeSet = false;
        boolean vmItemImageAspectRatioUseDimens = false;
        int vmItemImageMode = 0;
        java.lang.String vmTitle = null;
        int vmDominantMeasurement = 0;
        boolean vmShowChannelLogo = false;
        java.lang.String vmPosterImageUrl = null;
        Program vmProcessedProgram = null;
        boolean vmIsLiveRecording = false;
        int vmProgressValue = 0;
        boolean vmEnableTooltips = false;
        java.lang.String vmDescription = null;
        android.graphics.drawable.Drawable vmChannelLogoDrawable = null;
        boolean vmIsEditMode = false;
        java.lang.String vmChannelImage = null;
        int thumbnailHeight;
        float thumbnailAspectRatio;

        synchronized (this) {
            // Reading and clearing under one lock keeps a bit set by a concurrent setVm for the
            // next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.norvator.tv.norvator.common.ui.tv.ContentTileModel vm = mVm;
        // A null vm leaves every local at its default. The derived steps below still run, so the
        // thumbnail falls back to resource sizes.
        if ((dirtyFlags & 0x6L) != 0) {
            if (vm != null) {
                vmRecordingStatus = vm.recordingLabel;
                vmIsLive = vm.isLive;
                vmChannelLogoImage = vm.channelLogoUrl;
                vmLogoImage = vm.channelImageUrl;
                vmItemImageAspectRatio = vm.aspectRatio;
                vmChannelInitialDrawable = vm.placeholder;
                vmIsPartOfSeries = vm.partOfSeries;
                vmProgramFinishedCallback = vm.listener;
                vmFallbackDrawable = vm.fallbackDrawable;
                vmItemImageMode = vm.sizeMode;
                vmTitle = vm.title;
                vmShowChannelLogo = vm.showChannelLogo;
                vmPosterImageUrl = vm.imageUrl;
                vmProcessedProgram = vm.program;
                // Both vmIsLive and vmIsLiveRecording come from vm.isLive, so the live badge and
                // the progress bar share one visibility. vmIsEditMode comes from vm.selected.
                vmIsLiveRecording = vm.isLive;
                vmProgressValue = vm.positionPercentage;
                vmEnableTooltips = vm.hasInfo;
                vmDescription = vm.subtitle;
                vmChannelLogoDrawable = vm.logoDrawable;
                vmIsEditMode = vm.selected;
                vmChannelImage = vm.liveSnapUrl;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // Selected tiles record 0x40 and others record 0x20.
                if (vmIsEditMode) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }

            // a non-positive ratio falls back to the poster ratio from resources
            vmItemImageAspectRatioUseDimens = vmItemImageAspectRatio <= 0;
            // a zero height falls back to the poster height from resources
            vmItemImageModeSet = vmItemImageMode != 0;
            // Selected tiles get dominant measurement 0 and all others get 1.
            vmDominantMeasurement = vmIsEditMode ? 0 : 1;
            // 0x10 marks the resource aspect ratio and 0x8 marks the model's own ratio.
            if ((dirtyFlags & 0x6L) != 0) {
                if (vmItemImageAspectRatioUseDimens) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // 0x100 marks a height taken from the model and 0x80 marks the resource height.
            if ((dirtyFlags & 0x6L) != 0) {
                if (vmItemImageModeSet) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // Example: aspectRatio 1.5 and sizeMode 240 give a ratio of 1.5 and a height of 240 px.
        // aspectRatio 0 and sizeMode 0 give the tvPosterAspectRatio float resource and the
        // tvPosterHeight dimension truncated to int.
        if ((dirtyFlags & 0x6L) != 0) {
            if (vmItemImageAspectRatioUseDimens) {
                thumbnailAspectRatio = app.norvator.tv.norvator.common.ui.ViewUtils.getFloatResource(getRoot().getContext(), nl.wellaria.gelsennettv.R.dimen.tvPosterAspectRatio);
            }
            else {
                thumbnailAspectRatio = vmItemImageAspectRatio;
            }
            if (vmItemImageModeSet) {
                thumbnailHeight = vmItemImageMode;
            }
            else {
                thumbnailHeight = (int) this.thumbnail.getResources().getDimension(nl.wellaria.gelsennettv.R.dimen.tvPosterHeight);
            }
        }
        else {
            // These zeros are never applied, because the block that uses them is guarded by the
            // same 0x6 mask.
            thumbnailHeight = 0;
            thumbnailAspectRatio = 0;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Image sources map by field: posterImage gets channelLogoUrl with the placeholder
            // drawable, and logo gets channelImageUrl with logoDrawable. thumbnail gets
            // liveSnapUrl, with imageUrl, hasInfo and fallbackDrawable as the further arguments.
            app.norvator.tv.norvator.common.ViewUtils.loadImage(this.posterImage, vmChannelLogoImage, vmChannelInitialDrawable, null, true, null);
            this.liveBadge.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(vmIsLiveRecording));
            // The model's program and its finish listener are handed to the ProgramView root
            // through its static bind helpers.
            app.norvator.tv.norvator.common.ui.tv.ProgramView.bindProgram(this.mboundView0, vmProcessedProgram);
            app.norvator.tv.norvator.common.ui.tv.ProgramView.bindProgramFinishListener(this.mboundView0, vmProgramFinishedCallback);
            app.norvator.tv.norvator.common.ViewUtils.loadImage(this.logo, vmLogoImage, vmChannelLogoDrawable, null, true, null);
            this.infoContainer.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(vmShowChannelLogo));
            // setHeightPx takes pixels: sizeMode is used as is, while the resource height comes
            // from getDimension.
            app.norvator.tv.norvator.common.ViewUtils.setHeightPx(this.thumbnail, thumbnailHeight);
            this.thumbnail.setAspectRatio(thumbnailAspectRatio);
            this.thumbnail.setDominantMeasurement(vmDominantMeasurement);
            app.norvator.tv.norvator.common.ViewUtils.loadImage(this.thumbnail, vmChannelImage, null, vmPosterImageUrl, vmEnableTooltips, vmFallbackDrawable);
            this.progress.setProgress(vmProgressValue);
            this.progress.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(vmIsLive));
            // recordingLabel goes to the included promo label binding as its label value.
            this.promoLabel.setLabel(vmRecordingStatus);
            this.badgeText.setVisibility(app.norvator.tv.norvator.common.ViewUtils.toVisibility(vmIsPartOfSeries));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, vmTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, vmDescription);
        }
        // rebind
        executeBindingsOn(promoLabel);
    }
}
