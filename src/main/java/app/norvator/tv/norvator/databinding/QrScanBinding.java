/*
 * Binds the QR-scanning screen: camera preview, overlay, device list, three QR status images, an
 * included toolbar and a remove-devices panel. The only variable is an ObservableBoolean that sets
 * the panel's visibility. It is registered as an observed field, so a later set on that object
 * triggers a rebind too, not only the setter. The toolbar is a nested binding, and invalidation,
 * pending checks and execution all extend to it. The QR images are fixed drawables, applied only
 * on a full rebind.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.login.qr.ui.CameraSourcePreview;
import app.norvator.tv.norvator.login.qr.ui.GraphicOverlay;

import nl.wellaria.gelsennettv.R;

public class QrScanBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Views found by id take slots 7 to 11. Slots 0 to 5 are tagged views, and slot 6 holds the
     * toolbar include.
     */
    private static final SparseIntArray viewsWithIds;
    public final RelativeLayout connectingLayout;
    public final LinearLayout removeDevicesLayout;
    public final GraphicOverlay graphicOverlay;
    public final RecyclerView listDevices;
    public final ImageView middleImage;
    public final ImageView qrIconView;
    public final CameraSourcePreview preview;
    public final ImageView qrOkView;
    public final ToolbarBinding toolbar;
    public final LinearLayout rootLayout;
    public final ImageView qrFalseView;
    // variables
    private ObservableBoolean shouldShowRemoveDevices;
    private final FrameLayout frameView;

    /**
     * Bits: 0x1 toolbar change, 0x2 remove-devices flag, 0x4 full rebind.
     */
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(12);
        // The include sits in the view at index 1, the FrameLayout, and its binding takes slot 6.
        includes.setIncludes(1, new String[] { "toolbar" },
                new int[] { 6 },
                new int[] { R.layout.toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.preview, 7);
        viewsWithIds.put(R.id.graphicOverlay, 8);
        viewsWithIds.put(R.id.listDevices, 9);
        viewsWithIds.put(R.id.connecting, 10);
        viewsWithIds.put(R.id.middle, 11);
    }

    public QrScanBinding(DataBindingComponent bindingComponent, View root) {
        // 2 local fields are observed: the toolbar binding as 0 and the ObservableBoolean as 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, includes, viewsWithIds);
        this.connectingLayout = (RelativeLayout) bindings[10];
        this.removeDevicesLayout = (LinearLayout) bindings[2];
        this.removeDevicesLayout.setTag(null);
        this.graphicOverlay = (GraphicOverlay) bindings[8];
        this.listDevices = (RecyclerView) bindings[9];
        this.frameView = (FrameLayout) bindings[1];
        this.frameView.setTag(null);
        this.middleImage = (ImageView) bindings[11];
        this.qrIconView = (ImageView) bindings[3];
        this.qrIconView.setTag(null);
        this.preview = (CameraSourcePreview) bindings[7];
        this.qrOkView = (ImageView) bindings[5];
        this.qrOkView.setTag(null);
        this.toolbar = (ToolbarBinding) bindings[6];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.qrFalseView = (ImageView) bindings[4];
        this.qrFalseView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 falls inside both mask 0x6 and mask 0x4, so a full rebind sets the panel
            // visibility and all three images.
            dirtyFlags = 0x4L;
        }

        toolbar.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the toolbar counts as pending here.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (151 == variableId) {
            // The cast throws for anything that is not an ObservableBoolean; null is accepted.
            setShouldShowRemoveDevices((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShouldShowRemoveDevices(ObservableBoolean shouldShowRemoveDevices) {
        // Registers the new object as local field 1, so later changes inside it reach
        // onFieldChange. The watch on the previously registered object is dropped.
        updateRegistration(1, shouldShowRemoveDevices);
        this.shouldShowRemoveDevices = shouldShowRemoveDevices;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(151);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarBinding) object, fieldId);
            case 1 :
                // Dispatches by the local field ids registered in the constructor and in
                // setShouldShowRemoveDevices.
                return onChangeShouldShowRemoveDevices((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarBinding toolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeShouldShowRemoveDevices(ObservableBoolean shouldShowRemoveDevices, int fieldId) {
        switch (fieldId) {
            // Sets the same bit as setShouldShowRemoveDevices, so an in-place change and a
            // replacement both lead to the same visibility update.
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean removeDevicesLayoutShouldShowRemoveDevicesAndroidDatabindingViewDataBindingSafeUnboxGet = false;
        ObservableBoolean shouldShowRemoveDevices = this.shouldShowRemoveDevices;

        // Mask 0x6 means the flag changed or a full rebind is due. Example: after set(true) on the
        // observed boolean, the flags are 0x2. The panel's visibility is recomputed, but the
        // images are not reapplied, because they need 0x4.
        if ((dirtyFlags & 0x6L) != 0) {
            if (shouldShowRemoveDevices != null) {
                removeDevicesLayoutShouldShowRemoveDevicesAndroidDatabindingViewDataBindingSafeUnboxGet = shouldShowRemoveDevices.get();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.removeDevicesLayout.setVisibility(ViewUtils.toVisibility(removeDevicesLayoutShouldShowRemoveDevicesAndroidDatabindingViewDataBindingSafeUnboxGet));
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Fixed drawables, so they are applied only when a full rebind sets 0x4.
            ViewUtils.setImageResource(this.qrIconView, R.drawable.qr_icon);
            ViewUtils.setImageResource(this.qrOkView, R.drawable.qr_ok);
            ViewUtils.setImageResource(this.qrFalseView, R.drawable.qr_false);
        }
        // Runs the toolbar's own pass every time, whatever bits were set here.
        executeBindingsOn(this.toolbar);
    }
}
