/*
 * Inflates the developer information layout with data binding and shows it under the settings
 * title of the base toolbar activity. The binding gets the flavor constants, the current
 * show-environment flag and this activity as click handler. The server URL is set directly on the
 * environment text view. Clicks either toggle the flag and rebind it, or list the bundled
 * libraries in a dialog.
 */
package app.norvator.tv.norvator.settings;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.databinding.DeveloperInformationBinding;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import nl.wellaria.gelsennettv.R;

/**
 * About screen opened from settings: app, build and device details from the flavor constants.
 * A click on the developer line shows or hides the server environment.
 */
public class DeveloperInformationActivity extends BaseToolbarActivity implements TrackingIdProvider {

    /**
     * The open source libraries the app is built on; each is under the Apache License 2.0.
     */
    private static final String[] OPEN_SOURCE_LIBRARIES = {
            "Android Support Library", "Android Data Binding", "Android Architecture Components",
            "ExoPlayer", "RxJava", "RxAndroid", "RxKotlin", "Retrofit", "OkHttp", "Moshi", "Gson",
            "Picasso", "Joda-Time", "Dagger", "Kotlin Standard Library"
    };

    private DeveloperInformationBinding binding;
    /**
     * Starts false on every creation and is not saved in the instance state, so a recreated
     * activity hides the environment again.
     */
    private boolean showEnv = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.developer_information, null, false);
        showWithTitleResAndView(R.string.tab_settings_name, binding.getRoot());

        FlavorConstants flavorConstants = ExApplication.getFlavorConstants();
        binding.envValueView.setText(flavorConstants.getServerUrl());
        binding.setFlavorConstants(flavorConstants);
        binding.setShowEnv(showEnv);
        binding.setHandler(this);
    }

    public void onDeveloperClick(View view) {
        showEnv = !showEnv;
        binding.setShowEnv(showEnv);
    }

    public void showOpenSourceLicences(View view) {
        StringBuilder message = new StringBuilder();
        for (String library : OPEN_SOURCE_LIBRARIES) {
            message.append(library).append('\n');
        }
        // The license note follows one blank line, because every library line already ends in a
        // newline.
        message.append("\nApache License, Version 2.0\nhttps://www.apache.org/licenses/LICENSE-2.0");
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @NonNull
    @Override
    public String getTrackingId() {
        return "developer_information_page";
    }
}
