/*
 * Builds the settings screen from a data-bound layout inside the drawer activity. Each row's click
 * goes to a handler here through setHandler and opens its screen. Most handlers start an activity
 * with no extras. The set-top box choice passes a cancel flag, and the legal rows go through
 * openWebPage with a URL from the flavor constants. The flavor constants are read once in onCreate
 * and kept, so the web page handlers depend on onCreate having run. Whether the set-top box row
 * shows is held in an observable flag that the binding watches.
 */
package app.norvator.tv.norvator.settings;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.SettingsBinding;
import app.norvator.tv.norvator.drawer.DrawerActivity;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.logged_devices.LoggedDevicesActivity;
import app.norvator.tv.norvator.login.qr.QRScanningActivity;
import app.norvator.tv.norvator.mobile_data_usage.MobileDataUsageActivity;
import app.norvator.tv.norvator.parentalcontrol.ParentalControlActivity;
import app.norvator.tv.norvator.pick_mix.PickMixActivity;
import app.norvator.tv.norvator.settings.usabilla_forms.UsabillaFormActivity;
import app.norvator.tv.norvator.stb.selection.StbSelectionActivity;
import app.norvator.tv.norvator.webpage.WebPageActivity;

import nl.wellaria.gelsennettv.R;
import tv.norvator.norvator_components.Showcase;

/**
 * Settings hub reached from the drawer. Every row click comes here through SettingsBinding and
 * opens a settings screen or a legal page; which rows show follows the flavor flags.
 */
public class SettingsActivity extends DrawerActivity implements TrackingIdProvider {

    /**
     * The set-top box row shows only for flavors with set-top boxes.
     */
    private final ObservableBoolean canShowSelectStb = new ObservableBoolean(false);
    private FlavorConstants flavorConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.settings, null, false);
        showWithTitleResAndView(R.string.tab_settings_name, binding.getRoot());

        flavorConstants = ExApplication.getFlavorConstants();
        // Set before the binding gets the flag; because it is an ObservableBoolean, a later change
        // would still reach the layout.
        canShowSelectStb.set(flavorConstants.isFeatureStb());
        binding.setFlavorConstants(flavorConstants);
        binding.setCanShowSelectStb(canShowSelectStb);
        binding.setHandler(this);
    }

    public void onChooseStbClick(View view) {
        Intent intent = new Intent(this, StbSelectionActivity.class);
        // Opened from settings, the user may leave the selection without choosing a box.
        intent.putExtra("enableCancel", true);
        startActivity(intent);
    }

    public void onConnectedDevicePageClick(View view) {
        startActivity(new Intent(this, LoggedDevicesActivity.class));
    }

    public void onDeveloperInformationClick(View view) {
        startActivity(new Intent(this, DeveloperInformationActivity.class));
    }

    public void onIntroductionPageClick(View view) {
        startActivity(new Intent(this, IntroductionActivity.class));
    }

    public void onPairTvWithQR(View view) {
        startActivity(new Intent(this, QRScanningActivity.class));
    }

    public void onParentalControlClick(View view) {
        startActivity(new Intent(this, ParentalControlActivity.class));
    }

    public void onPickMix(View view) {
        startActivity(new Intent(this, PickMixActivity.class));
    }

    /**
     * Forgets which tips were seen, so every tip shows again on its screen.
     */
    public void onShowTipsClick(View view) {
        Showcase.resetPreferences(this);
    }

    /**
     * The trust badge tells how the app handles personal data; it opens the privacy policy.
     */
    public void onTrustBadgeClick(View view) {
        // Opens the same privacy policy URL as onViewPrivacyClick.
        openWebPage(flavorConstants.getPrivacyPolicyUrl());
    }

    public void onUsabillaFormsClick(View view) {
        startActivity(new Intent(this, UsabillaFormActivity.class));
    }

    public void onViewCellularDataUsageClick(View view) {
        startActivity(new Intent(this, MobileDataUsageActivity.class));
    }

    public void onViewPrivacyClick(View view) {
        openWebPage(flavorConstants.getPrivacyPolicyUrl());
    }

    public void onViewTermsAndConditions(View view) {
        openWebPage(flavorConstants.getTermsAndConditionsUrl());
    }

    /**
     * Every legal page opens in the same WebPageActivity, with the URL and a title passed as
     * extras.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebPageActivity.class);
        intent.putExtra("webPageUrl", url);
        // The title goes in as the int resource id of the settings tab name, not as resolved text.
        intent.putExtra("pageTitle", R.string.tab_settings_name);
        startActivity(intent);
    }

    @NonNull
    @Override
    public String getTrackingId() {
        return "about_page";
    }
}
