/*
 * Binds the settings screen. The constructor resolves nineteen views under a NestedScrollView
 * root, and three variables feed executeBindings, which sets click listeners and visibilities:
 * flavor constants, a SettingsActivity handler and an ObservableBoolean. Each setter stores its
 * value, ORs its own bit into mDirtyFlags and requests a rebind. executeBindings then swaps the
 * flags out under the lock and updates only the views whose bit, or the invalidate-all bit 0x8, is
 * set. The ObservableBoolean is registered in observer slot 0, so a change inside it comes back
 * through onFieldChange and sets bit 0x1 again. Click listeners are cached per binding and pointed
 * at the current handler; each one forwards a click to a single handler method.
 */
package app.norvator.tv.norvator.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.norvator.tv.norvator.common.ViewUtils;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.settings.SettingsActivity;

import nl.wellaria.gelsennettv.R;

public class SettingsBinding extends ViewDataBinding  {

    private static final  IncludedLayouts sIncludes = null;
    /**
     * Only slots 14 to 19 are located by id. Slots 1 to 13 are not listed here, and they are the
     * views whose tags the constructor clears and whose listeners or visibility executeBindings
     * sets.
     */
    private static final  SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.head, 14);
        sViewsWithIds.put(R.id.imageView1, 15);
        sViewsWithIds.put(R.id.textVersion, 16);
        sViewsWithIds.put(R.id.send_statistics, 17);
        sViewsWithIds.put(R.id.send_statistics_text, 18);
        sViewsWithIds.put(R.id.send_statistics_switch, 19);
    }
    // views
    private final  NestedScrollView rootView;
    public final  android.widget.TextView cellularDataUsageView;
    public final  android.widget.TextView connectedDevicePageView;
    public final  android.widget.TextView developerInformationView;
    public final  android.widget.LinearLayout headLayout;
    public final  android.widget.ImageView logoImage;
    public final  android.widget.TextView introductionPageView;
    public final  android.widget.TextView pairTvWithQrView;
    public final  android.widget.TextView parentalControlView;
    public final  android.widget.TextView pickMixView;
    public final  android.widget.RelativeLayout sendStatisticsRow;
    public final  android.widget.Switch sendStatisticsSwitch;
    public final  android.widget.TextView sendStatisticsText;
    public final  android.widget.TextView showTipsView;
    public final  android.widget.TextView chooseStbView;
    // variables
    private FlavorConstants flavorConstants;
    private SettingsActivity handler;
    /**
     * Registered in observer slot 0 by setCanShowSelectStb. A later set() on the same instance
     * therefore marks bit 0x1 through onFieldChange, without the setter being called again.
     */
    private ObservableBoolean canShowSelectStb;
    // listeners
    private ChooseStbClickListener chooseStbListener;
    /**
     * Each cached listener starts null. It is created the first time executeBindings runs with a
     * non-null handler, and later rebinds reuse the same instance and only swap its handler.
     */
    private ConnectedDevicePageClickListener connectedDevicePageListener;
    private DeveloperInformationClickListener developerInformationListener;
    private IntroductionPageClickListener introductionPageListener;
    private PairTvWithQrClickListener pairTvWithQrListener;
    private ParentalControlClickListener parentalControlListener;
    private PickMixClickListener pickMixListener;
    private ShowTipsClickListener showTipsListener;
    private TrustBadgeClickListener trustBadgeListener;
    private UsabillaFormsClickListener usabillaFormsListener;
    private ViewCellularDataUsageClickListener viewCellularDataUsageListener;
    private ViewPrivacyClickListener viewPrivacyListener;
    private ViewTermsAndConditionsClickListener viewTermsAndConditionsListener;
    // flag bits: 0x1 canShowSelectStb, 0x2 flavorConstants, 0x4 handler, 0x8 invalidate all
    private long mDirtyFlags = -1L;
    public final  android.widget.TextView textVersion;
    public final  android.widget.TextView trustBadgeView;
    public final  android.widget.TextView usabillaFormsView;
    public final  android.widget.TextView viewPrivacyView;
    public final  android.widget.TextView termsAndConditionsView;
    
    public SettingsBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots, matching the single slot 0 that
        // setCanShowSelectStb registers.
        super(bindingComponent, root, 1);
        // 20 slots: the root at 0, thirteen bound views at 1 to 13, and the six id-mapped views at
        // 14 to 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.cellularDataUsageView = ((TextView) bindings[12]);
        // The tag is cleared on each of slots 1 to 13. Id-mapped views such as headLayout and
        // logoImage keep their tags.
        this.cellularDataUsageView.setTag(null);
        this.connectedDevicePageView = ((TextView) bindings[4]);
        this.connectedDevicePageView.setTag(null);
        this.developerInformationView = ((TextView) bindings[9]);
        this.developerInformationView.setTag(null);
        this.headLayout = ((LinearLayout) bindings[14]);
        this.logoImage = ((ImageView) bindings[15]);
        this.introductionPageView = ((TextView) bindings[6]);
        this.introductionPageView.setTag(null);
        this.rootView = ((NestedScrollView) bindings[0]);
        this.rootView.setTag(null);
        this.pairTvWithQrView = ((TextView) bindings[2]);
        this.pairTvWithQrView.setTag(null);
        this.parentalControlView = ((TextView) bindings[1]);
        this.parentalControlView.setTag(null);
        this.pickMixView = ((TextView) bindings[3]);
        this.pickMixView.setTag(null);
        this.sendStatisticsRow = ((RelativeLayout) bindings[17]);
        this.sendStatisticsSwitch = ((Switch) bindings[19]);
        this.sendStatisticsText = ((TextView) bindings[18]);
        this.showTipsView = ((TextView) bindings[8]);
        this.showTipsView.setTag(null);
        this.chooseStbView = ((TextView) bindings[5]);
        this.chooseStbView.setTag(null);
        this.textVersion = ((TextView) bindings[16]);
        this.trustBadgeView = ((TextView) bindings[7]);
        this.trustBadgeView.setTag(null);
        this.usabillaFormsView = ((TextView) bindings[13]);
        this.usabillaFormsView.setTag(null);
        this.viewPrivacyView = ((TextView) bindings[11]);
        this.viewPrivacyView.setTag(null);
        this.termsAndConditionsView = ((TextView) bindings[10]);
        this.termsAndConditionsView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x8 bit. Every mask in executeBindings includes 0x8, so the first
                // rebind applies listeners and visibility even if no variable was ever set.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The ids 37, 39 and 8 are the same ones each setter passes to notifyPropertyChanged. A
        // value of the wrong type throws ClassCastException at the cast. An unknown id stores
        // nothing and returns false.
        if (37 == variableId) {
            setFlavorConstants((FlavorConstants) variable);
        }
        else if (39 == variableId) {
            setHandler((SettingsActivity) variable);
        }
        else if (8 == variableId) {
            setCanShowSelectStb((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFlavorConstants(FlavorConstants flavorConstants) {
        // The field is written before the bit is set, so a rebind that sees bit 0x2 also sees the
        // new object.
        this.flavorConstants = flavorConstants;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    public void setHandler(SettingsActivity handler) {
        // Bit 0x4 drives both the block that builds listeners and the block that installs them;
        // both use mask 0xc.
        this.handler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setCanShowSelectStb(ObservableBoolean canShowSelectStb) {
        // Moves the slot-0 observer from the previous ObservableBoolean to this one before storing
        // it. Changes to the old instance then no longer mark this binding dirty.
        updateRegistration(0, canShowSelectStb);
        this.canShowSelectStb = canShowSelectStb;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration this binding makes, so any other local id is ignored and
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCanShowSelectStb((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCanShowSelectStb(ObservableBoolean CanShowSelectStb, int fieldId) {
        // A whole-object change, which is how ObservableBoolean.set reports itself, arrives with
        // field id 0. Returning true makes ViewDataBinding request a rebind, which rereads get()
        // under mask 0x9.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the flags are swapped out under the lock, a setter that runs during this
            // pass sets a fresh bit and triggers another rebind rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local defaults to false or null, and that default is what reaches the views when
        // its source variable is null.
        boolean androidDatabindingViewDataBindingSafeUnboxCanShowSelectStb = false;
        boolean flavorConstantsParentalControlEnabled = false;
        PickMixClickListener handlerOnPickMixAndroidViewViewOnClickListener = null;
        FlavorConstants flavorConstants = this.flavorConstants;
        ChooseStbClickListener handlerOnChooseStbClickAndroidViewViewOnClickListener = null;
        UsabillaFormsClickListener handlerOnUsabillaFormsClickAndroidViewViewOnClickListener = null;
        DeveloperInformationClickListener handlerOnDeveloperInformationClickAndroidViewViewOnClickListener = null;
        ViewTermsAndConditionsClickListener handlerOnViewTermsAndConditionsAndroidViewViewOnClickListener = null;
        SettingsActivity handler = this.handler;
        ParentalControlClickListener handlerOnParentalControlClickAndroidViewViewOnClickListener = null;
        ViewPrivacyClickListener handlerOnViewPrivacyClickAndroidViewViewOnClickListener = null;
        ViewCellularDataUsageClickListener handlerOnViewCellularDataUsageClickAndroidViewViewOnClickListener = null;
        ObservableBoolean canShowSelectStb = this.canShowSelectStb;
        TrustBadgeClickListener handlerOnTrustBadgeClickAndroidViewViewOnClickListener = null;
        IntroductionPageClickListener handlerOnIntroductionPageClickAndroidViewViewOnClickListener = null;
        PairTvWithQrClickListener handlerOnPairTvWithQRAndroidViewViewOnClickListener = null;
        ShowTipsClickListener handlerOnShowTipsClickAndroidViewViewOnClickListener = null;
        ConnectedDevicePageClickListener handlerOnConnectedDevicePageClickAndroidViewViewOnClickListener = null;
        boolean flavorConstantsPairTvWithQrEnabled = false;

        // 0xa is 0x2 | 0x8. After only setFlavorConstants the flags are 0x2: 0x2 & 0xa = 0x2, so
        // this block runs, while 0x2 & 0xc = 0, so the listener block is skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            if (flavorConstants != null) {
                // read the flavor switches for parental control and pairing with QR
                flavorConstantsParentalControlEnabled = flavorConstants.isFeatureParentalControl();
                flavorConstantsPairTvWithQrEnabled = flavorConstants.isQrPair();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // With a null handler every listener local stays null, so the setOnClickListener calls
            // below clear all thirteen listeners.
            if (handler != null) {
                // reuse the cached listeners, bound to the current handler
                handlerOnPickMixAndroidViewViewOnClickListener = (pickMixListener == null ? (pickMixListener = 
                new PickMixClickListener()
            ) : pickMixListener).value(handler);
                // Inside this block value(handler) always returns the listener itself because
                // handler is non-null, so a cached listener only ever holds a non-null handler.
                handlerOnChooseStbClickAndroidViewViewOnClickListener = (chooseStbListener == null ? (chooseStbListener = 
                new ChooseStbClickListener()
            ) : chooseStbListener).value(handler);
                handlerOnUsabillaFormsClickAndroidViewViewOnClickListener = (usabillaFormsListener == null ? (usabillaFormsListener = 
                new UsabillaFormsClickListener()
            ) : usabillaFormsListener).value(handler);
                handlerOnDeveloperInformationClickAndroidViewViewOnClickListener = (developerInformationListener == null ? (developerInformationListener = 
                new DeveloperInformationClickListener()
            ) : developerInformationListener).value(handler);
                handlerOnViewTermsAndConditionsAndroidViewViewOnClickListener = (viewTermsAndConditionsListener == null ? (viewTermsAndConditionsListener = 
                new ViewTermsAndConditionsClickListener()
            ) : viewTermsAndConditionsListener).value(handler);
                handlerOnParentalControlClickAndroidViewViewOnClickListener = (parentalControlListener == null ? (parentalControlListener = 
                new ParentalControlClickListener()
            ) : parentalControlListener).value(handler);
                handlerOnViewPrivacyClickAndroidViewViewOnClickListener = (viewPrivacyListener == null ? (viewPrivacyListener = 
                new ViewPrivacyClickListener()
            ) : viewPrivacyListener).value(handler);
                handlerOnViewCellularDataUsageClickAndroidViewViewOnClickListener = (viewCellularDataUsageListener == null ? (viewCellularDataUsageListener = 
                new ViewCellularDataUsageClickListener()
            ) : viewCellularDataUsageListener).value(handler);
                handlerOnIntroductionPageClickAndroidViewViewOnClickListener = (introductionPageListener == null ? (introductionPageListener = 
                new IntroductionPageClickListener()
            ) : introductionPageListener).value(handler);
                handlerOnPairTvWithQRAndroidViewViewOnClickListener = (pairTvWithQrListener == null ? (pairTvWithQrListener = 
                new PairTvWithQrClickListener()
            ) : pairTvWithQrListener).value(handler);
                handlerOnShowTipsClickAndroidViewViewOnClickListener = (showTipsListener == null ? (showTipsListener = 
                new ShowTipsClickListener()
            ) : showTipsListener).value(handler);
                handlerOnConnectedDevicePageClickAndroidViewViewOnClickListener = (connectedDevicePageListener == null ? (connectedDevicePageListener = 
                new ConnectedDevicePageClickListener()
            ) : connectedDevicePageListener).value(handler);
                handlerOnTrustBadgeClickAndroidViewViewOnClickListener = (trustBadgeListener == null ? (trustBadgeListener = 
                new TrustBadgeClickListener()
            ) : trustBadgeListener).value(handler);
            }
        }
        // 0x9 is 0x1 | 0x8. This block runs for a new ObservableBoolean, a set() on the registered
        // one, or invalidate-all.
        if ((dirtyFlags & 0x9L) != 0) {
            // A null observable leaves the flag false.
            if (canShowSelectStb != null) {
                // read canShowSelectStb.get()
                androidDatabindingViewDataBindingSafeUnboxCanShowSelectStb = canShowSelectStb.get();
            }
        }
        // Uses the same mask as the block that builds the listeners, so the locals installed here
        // are exactly the ones computed in this pass.
        if ((dirtyFlags & 0xcL) != 0) {
            this.cellularDataUsageView.setOnClickListener(handlerOnViewCellularDataUsageClickAndroidViewViewOnClickListener);
            this.connectedDevicePageView.setOnClickListener(handlerOnConnectedDevicePageClickAndroidViewViewOnClickListener);
            this.developerInformationView.setOnClickListener(handlerOnDeveloperInformationClickAndroidViewViewOnClickListener);
            this.introductionPageView.setOnClickListener(handlerOnIntroductionPageClickAndroidViewViewOnClickListener);
            this.pairTvWithQrView.setOnClickListener(handlerOnPairTvWithQRAndroidViewViewOnClickListener);
            this.parentalControlView.setOnClickListener(handlerOnParentalControlClickAndroidViewViewOnClickListener);
            this.pickMixView.setOnClickListener(handlerOnPickMixAndroidViewViewOnClickListener);
            this.showTipsView.setOnClickListener(handlerOnShowTipsClickAndroidViewViewOnClickListener);
            this.chooseStbView.setOnClickListener(handlerOnChooseStbClickAndroidViewViewOnClickListener);
            this.trustBadgeView.setOnClickListener(handlerOnTrustBadgeClickAndroidViewViewOnClickListener);
            this.usabillaFormsView.setOnClickListener(handlerOnUsabillaFormsClickAndroidViewViewOnClickListener);
            this.viewPrivacyView.setOnClickListener(handlerOnViewPrivacyClickAndroidViewViewOnClickListener);
            this.termsAndConditionsView.setOnClickListener(handlerOnViewTermsAndConditionsAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Pairing visibility follows isQrPair and parental-control visibility follows
            // isFeatureParentalControl; both are false when flavorConstants is null.
            this.pairTvWithQrView.setVisibility(ViewUtils.toVisibility(flavorConstantsPairTvWithQrEnabled));
            this.parentalControlView.setVisibility(ViewUtils.toVisibility(flavorConstantsParentalControlEnabled));
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Only chooseStbView depends on canShowSelectStb; its click listener comes from the
            // handler block.
            this.chooseStbView.setVisibility(ViewUtils.toVisibility(androidDatabindingViewDataBindingSafeUnboxCanShowSelectStb));
        }
    }
    /**
     * Installed on trustBadgeView and forwards each click to onTrustBadgeClick. value stores the
     * handler and returns this, or null for a null handler, so setOnClickListener receives a
     * listener only when there is a handler to call. The same contract holds for every listener
     * class below.
     */
    public static class TrustBadgeClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public TrustBadgeClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onTrustBadgeClick(view); 
        };
    }
    /**
     * Installed on connectedDevicePageView; each click calls the handler's
     * onConnectedDevicePageClick.
     */
    public static class ConnectedDevicePageClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public ConnectedDevicePageClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onConnectedDevicePageClick(view); 
        };
    }
    /**
     * Installed on showTipsView; each click calls the handler's onShowTipsClick.
     */
    public static class ShowTipsClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public ShowTipsClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onShowTipsClick(view); 
        };
    }
    /**
     * Installed on pairTvWithQrView, whose visibility follows isQrPair; each click calls the
     * handler's onPairTvWithQR.
     */
    public static class PairTvWithQrClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public PairTvWithQrClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onPairTvWithQR(view); 
        };
    }
    /**
     * Installed on introductionPageView; each click calls the handler's onIntroductionPageClick.
     */
    public static class IntroductionPageClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public IntroductionPageClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onIntroductionPageClick(view); 
        };
    }
    /**
     * Installed on cellularDataUsageView; each click calls the handler's
     * onViewCellularDataUsageClick.
     */
    public static class ViewCellularDataUsageClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public ViewCellularDataUsageClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onViewCellularDataUsageClick(view); 
        };
    }
    /**
     * Installed on viewPrivacyView; each click calls the handler's onViewPrivacyClick.
     */
    public static class ViewPrivacyClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public ViewPrivacyClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onViewPrivacyClick(view); 
        };
    }
    /**
     * Installed on parentalControlView, whose visibility follows isFeatureParentalControl; each
     * click calls the handler's onParentalControlClick.
     */
    public static class ParentalControlClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public ParentalControlClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onParentalControlClick(view); 
        };
    }
    /**
     * Installed on termsAndConditionsView; each click calls the handler's
     * onViewTermsAndConditions.
     */
    public static class ViewTermsAndConditionsClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public ViewTermsAndConditionsClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onViewTermsAndConditions(view); 
        };
    }
    /**
     * Installed on developerInformationView; each click calls the handler's
     * onDeveloperInformationClick.
     */
    public static class DeveloperInformationClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public DeveloperInformationClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onDeveloperInformationClick(view); 
        };
    }
    /**
     * Installed on the view held in slot 13; each click calls the matching handler method.
     */
    public static class UsabillaFormsClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public UsabillaFormsClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onUsabillaFormsClick(view); 
        };
    }
    /**
     * Installed on chooseStbView, whose visibility follows canShowSelectStb; each click calls the
     * handler's onChooseStbClick.
     */
    public static class ChooseStbClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public ChooseStbClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onChooseStbClick(view); 
        };
    }
    /**
     * Installed on pickMixView; each click calls the handler's onPickMix.
     */
    public static class PickMixClickListener implements android.view.View.OnClickListener{
        private SettingsActivity value;
        public PickMixClickListener value(SettingsActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onPickMix(view); 
        };
    }
}
