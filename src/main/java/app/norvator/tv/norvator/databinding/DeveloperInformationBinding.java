/*
 * Binds the developer-information screen to three inputs: a FlavorConstants that supplies four
 * texts, a Boolean that shows or hides the environment row, and the DeveloperInformationActivity
 * that handles clicks. Each setter stores its value, sets one bit in dirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the lock and updates only the
 * views whose inputs changed. invalidateAll sets a bit that every mask in executeBindings
 * includes, so the first pass after construction fills every bound view. Clicks go through two
 * small listener classes that forward to the activity.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.R;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.settings.DeveloperInformationActivity;

public class DeveloperInformationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps view ids to slots in the array that mapBindings returns. The views listed here take
     * slots 9 to 17 and are found by id. Slots 0 to 8 are the tagged views whose tags the
     * constructor clears.
     */
    private static final SparseIntArray viewsWithIds;
    public final LinearLayout container;
    public final Button licencesButton;
    public final TextView developerButton;
    public final TextView developerContentView;
    public final TextView editorView;
    public final TextView flavorView;
    public final TextView electronicAddressView;
    public final TextView versionView;
    public final TextView envLabelView;
    public final TextView envValueView;
    public final TextView hspView;
    public final TextView buildView;
    public final TextView headOfficeView;
    public final TextView environmentView;
    public final TextView playServicesMissingView;
    public final TextView poweredView;
    public final TextView poweredContentView;
    // variables
    private DeveloperInformationActivity handler;
    /**
     * Source of the flavor, version, build and device-id texts; dirty bit 0x1.
     */
    private FlavorConstants flavorConstants;
    /**
     * Dirty bit 0x2; a null value counts as false once safeUnbox runs in executeBindings.
     */
    private Boolean showEnv;
    // listeners
    private OpenSourceLicencesClickListener openSourceLicencesListener;
    private DeveloperClickListener developerClickListener;
    private final NestedScrollView scrollView;

    /**
     * Bits: 0x1 flavorConstants, 0x2 showEnv, 0x4 handler, 0x8 full rebind. After construction the
     * field is changed only inside synchronized(this) blocks.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.container, 9);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textEditor, 10);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textHeadOffice, 11);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textElectronicAddress, 12);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textHSP, 13);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textDeveloperContent, 14);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textPlayServicesMissing, 15);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textPowered, 16);
        viewsWithIds.put(nl.wellaria.gelsennettv.R.id.textPoweredContent, 17);
    }

    public DeveloperInformationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 18 is the slot count, and each index matches one of the casts that follow.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, includes, viewsWithIds);
        this.container = (LinearLayout) bindings[9];
        this.scrollView = (NestedScrollView) bindings[0];
        // Clears the binding tag that mapBindings used to locate this view, which leaves the
        // view's tag free for other uses.
        this.scrollView.setTag(null);
        this.licencesButton = (Button) bindings[6];
        this.licencesButton.setTag(null);
        this.developerButton = (TextView) bindings[5];
        this.developerButton.setTag(null);
        this.developerContentView = (TextView) bindings[14];
        this.editorView = (TextView) bindings[10];
        this.flavorView = (TextView) bindings[1];
        this.flavorView.setTag(null);
        this.electronicAddressView = (TextView) bindings[12];
        this.versionView = (TextView) bindings[3];
        this.versionView.setTag(null);
        this.envLabelView = (TextView) bindings[7];
        this.envLabelView.setTag(null);
        this.envValueView = (TextView) bindings[8];
        this.envValueView.setTag(null);
        this.hspView = (TextView) bindings[13];
        this.buildView = (TextView) bindings[4];
        this.buildView.setTag(null);
        this.headOfficeView = (TextView) bindings[11];
        this.environmentView = (TextView) bindings[2];
        this.environmentView.setTag(null);
        this.playServicesMissingView = (TextView) bindings[15];
        this.poweredView = (TextView) bindings[16];
        this.poweredContentView = (TextView) bindings[17];
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so the views show values even
        // before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the flags rather than ORing into them. 0x8 on its own falls inside
            // masks 0x9, 0xa and 0xc, so this one bit forces every branch of executeBindings.
            dirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each accepted id matches the id its setter passes to notifyPropertyChanged. An unknown
        // id changes nothing and returns false. A value of the wrong type fails the cast and
        // throws ClassCastException.
        if (37 == variableId) {
            setFlavorConstants((FlavorConstants) variable);
        } else if (153 == variableId) {
            setShowEnv((Boolean) variable);
        } else if (39 == variableId) {
            setHandler((DeveloperInformationActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFlavorConstants(FlavorConstants flavorConstants) {
        this.flavorConstants = flavorConstants;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        // The bit is set before the rebind request, so the pending pass sees this change.
        super.requestRebind();
    }

    public void setShowEnv(Boolean showEnv) {
        this.showEnv = showEnv;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(153);
        super.requestRebind();
    }

    public void setHandler(DeveloperInformationActivity handler) {
        this.handler = handler;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String flavorConstantsDeviceId = null;
        String flavorConstantsPreviewSystemStr = null;
        String flavorConstantsAppAsStr = null;
        String flavorConstantsAppVersionName = null;
        boolean androidDatabindingViewDataBindingSafeUnboxShowEnv = false;
        DeveloperClickListener handlerOnDeveloperClickAndroidViewViewJavaLangObjectNullHandlerJavaLangObjectNull = null;
        OpenSourceLicencesClickListener handlerOpenSourceLicencesClickAndroidViewViewJavaLangObjectNullHandlerJavaLangObjectNull = null;

        synchronized (this) {
            // Snapshots and resets the flags in one locked step. A setter that runs during this
            // pass therefore sets a fresh bit and causes another pass, and the change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DeveloperInformationActivity handler = this.handler;
        FlavorConstants flavorConstants = this.flavorConstants;
        Boolean showEnv = this.showEnv;

        // Mask 0xc is the handler bit 0x4 or the full bit 0x8. With a null handler both locals
        // stay null, and setOnClickListener(null) below removes the listeners.
        if ((dirtyFlags & 0xcL) != 0) {
            if (handler != null) {
                // setValue returns the listener itself for a non-null activity, so the same
                // instance is pointed at the new activity instead of being reallocated.
                handlerOpenSourceLicencesClickAndroidViewViewJavaLangObjectNullHandlerJavaLangObjectNull = (openSourceLicencesListener == null ? (openSourceLicencesListener = new OpenSourceLicencesClickListener()) : openSourceLicencesListener).setValue(handler);
                handlerOnDeveloperClickAndroidViewViewJavaLangObjectNullHandlerJavaLangObjectNull = (developerClickListener == null ? (developerClickListener = new DeveloperClickListener()) : developerClickListener).setValue(handler);
            }
        }

        // Mask 0x9 is the flavorConstants bit or the full bit. A null FlavorConstants leaves all
        // four strings null, and they are passed to the text setters as they are.
        if ((dirtyFlags & 0x9L) != 0) {
            if (flavorConstants != null) {
                flavorConstantsDeviceId = flavorConstants.getDeviceId();
                flavorConstantsPreviewSystemStr = flavorConstants.getPreviewSystemStr();
                flavorConstantsAppAsStr = flavorConstants.getAppAsStr();
                flavorConstantsAppVersionName = flavorConstants.getAppVersionName();
            }
        }

        // Example: after only setShowEnv(true), the flags are 0x2. 0x2 & 0xa is non-zero, so
        // visibility is recomputed. 0x2 & 0x9 and 0x2 & 0xc are zero, so the texts and listeners
        // are left alone.
        if ((dirtyFlags & 0xaL) != 0) {
            // safeUnbox turns a null Boolean into false.
            androidDatabindingViewDataBindingSafeUnboxShowEnv = ViewDataBinding.safeUnbox(showEnv);
        }

        if ((dirtyFlags & 0xcL) != 0) {
            this.licencesButton.setOnClickListener(handlerOpenSourceLicencesClickAndroidViewViewJavaLangObjectNullHandlerJavaLangObjectNull);
            this.developerButton.setOnClickListener(handlerOnDeveloperClickAndroidViewViewJavaLangObjectNullHandlerJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Pairs getters with views: preview-system text to flavorView, version name to
            // versionView, getAppAsStr to buildView, and device id to environmentView.
            TextViewBindingAdapter.setText(this.flavorView, flavorConstantsPreviewSystemStr);
            TextViewBindingAdapter.setText(this.versionView, flavorConstantsAppVersionName);
            TextViewBindingAdapter.setText(this.buildView, flavorConstantsAppAsStr);
            TextViewBindingAdapter.setText(this.environmentView, flavorConstantsDeviceId);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The label and the value get the same visibility, so the environment row appears or
            // disappears as a whole.
            this.envLabelView.setVisibility(ViewUtils.toVisibility(androidDatabindingViewDataBindingSafeUnboxShowEnv));

            this.envValueView.setVisibility(ViewUtils.toVisibility(androidDatabindingViewDataBindingSafeUnboxShowEnv));
        }
    }

    // Listener Stub Implementations

    public static class OpenSourceLicencesClickListener implements View.OnClickListener {

        /**
         * The activity that clicks forward to; replaced on each rebind through setValue.
         */
        private DeveloperInformationActivity value;

        public OpenSourceLicencesClickListener setValue(DeveloperInformationActivity value) {
            this.value = value;
            // Returns null for a null activity, so the caller can pass the result straight to
            // setOnClickListener and clear the listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Forwards the clicked view to showOpenSourceLicences on the stored activity.
            this.value.showOpenSourceLicences(view);
        }
    }

    /**
     * Same pattern as OpenSourceLicencesClickListener, but forwarding to onDeveloperClick.
     */
    public static class DeveloperClickListener implements View.OnClickListener {

        private DeveloperInformationActivity value;

        public DeveloperClickListener setValue(DeveloperInformationActivity value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onDeveloperClick(view);
        }
    }
}
