/*
 * Binds a storage-usage row to a StorageUsage model. The title shows the model's available-space
 * text, the subtitle its used text and the progress bar its progress value. The outer container
 * gets the model's click action and is shown only when that action is non-null. setVm sets bit 0x1
 * and requests a rebind. executeBindings reads all values in one pass under mask 0x3, which also
 * covers the full-rebind bit 0x2.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.pvr.overview.StorageUsage;

import nl.wellaria.gelsennettv.R;

public class RecordingInfoBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final ImageView iconView;
    public final ProgressBar progressBar;
    public final TextView subtitleView;
    public final FrameLayout actionContainer;
    // variables
    private StorageUsage vm;
    private final TextView titleView;

    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The icon is found by id and placed in slot 4; slots 0 to 3 are tagged views whose tags
        // the constructor clears.
        viewsWithIds.put(R.id.recordings_info_icon, 4);
    }

    public RecordingInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        this.iconView = (ImageView) bindings[4];
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.subtitleView = (TextView) bindings[2];
        this.subtitleView.setTag(null);
        this.actionContainer = (FrameLayout) bindings[0];
        this.actionContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The cast throws for a value that is not a StorageUsage; null is accepted and empties
        // every bound value.
        if (172 == variableId) {
            setVm((StorageUsage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(StorageUsage vm) {
        this.vm = vm;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String vmPercentageString = null;
        String vmFreeSpace = null;
        boolean actionContainerVmItemClickJavaLangRunnableNull = false;
        int progressBarProgress = 0;
        java.lang.Runnable vmItemClick = null;
        StorageUsage vm = this.vm;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model every local keeps its default: null texts, progress 0 and no click
            // action.
            if (vm != null) {
                vmPercentageString = vm.getUsedText();
                vmItemClick = vm.getItemClickAction();
                progressBarProgress = vm.getProgress();
                vmFreeSpace = vm.getAvailableText();
            }

            // Computed outside the null check, so a null model also hides the container.
            actionContainerVmItemClickJavaLangRunnableNull = (vmItemClick) != (null);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The title gets the available-space text and the subtitle gets the used text.
            TextViewBindingAdapter.setText(this.titleView, vmFreeSpace);

            this.progressBar.setProgress(progressBarProgress);

            TextViewBindingAdapter.setText(this.subtitleView, vmPercentageString);
            // Hands the Runnable to ViewUtils for the container's clicks; the same Runnable
            // decides the container's visibility on the next line.
            ViewUtils.setOnClickRunnable(this.actionContainer, vmItemClick);


            this.actionContainer.setVisibility(ViewUtils.toVisibility(actionContainerVmItemClickJavaLangRunnableNull));
        }
    }
}
