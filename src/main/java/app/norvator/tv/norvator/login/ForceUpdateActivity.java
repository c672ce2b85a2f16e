/*
 * Blocking screen shown when the app must be updated. Its button opens the app's store page with
 * an ACTION_VIEW intent. Every time the screen resumes, it checks ForceUpdateChecker again, and if
 * no update is required any more it starts SplashActivity and closes itself.
 */
package app.norvator.tv.norvator.login;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.MessageGoButtonBinding;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.login.splash.SplashActivity;

import nl.wellaria.gelsennettv.R;

public class ForceUpdateActivity extends AppCompatActivity implements TrackingIdProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageGoButtonBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.force_update_activity);
        // The store page opens through the system's market intent handling.
        dataBinding.goButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.tvapp"))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check sits in onResume so that coming back from the store re-evaluates whether the
        // block can be lifted.
        ForceUpdateChecker checker = new ForceUpdateChecker(ExApplication.getDataManager());
        // The numeric argument is passed to the checker unchanged.
        if (!checker.isUpdateRequired(1541436317)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    public String getTrackingId() {
        return "force_update_page";
    }
}
