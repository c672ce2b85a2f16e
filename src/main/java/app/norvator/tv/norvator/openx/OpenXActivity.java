/*
 * Full-screen splash ad screen. It draws behind a transparent status bar and asks its OpenXView
 * for a "splash" ad. It closes when the ad fails, when setup throws, when the close button or back
 * is pressed, or when the flavor's banner time runs out. The logo is shown until the ad loads, and
 * then the ad view and close button replace it. Each of these exits goes through closeActivity,
 * which cancels the timer, reports RESULT_OK and finishes without animation.
 */
package app.norvator.tv.norvator.openx;

import android.annotation.TargetApi;
import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.OpenXOverlayBinding;
import app.norvator.tv.norvator.ds.models.AdType;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import nl.wellaria.gelsennettv.R;

public class OpenXActivity extends AppCompatActivity implements TrackingIdProvider {

    private final AdType adType = new AdType("splash");
    private final Handler handler = new Handler();
    /**
     * Kept as a field so the same Runnable instance can later be removed from the handler.
     */
    private final Runnable closeActivityRunnable = this::closeActivity;
    private OpenXOverlayBinding binding;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, R.layout.open_x_layout);

        final View decorView = getWindow().getDecorView();
        // Content is laid out under the status bar while the insets stay stable.
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setupAdView();

        // Fires after the flavor's banner time even if the ad is showing; an earlier exit cancels
        // it in closeActivity.
        handler.postDelayed(closeActivityRunnable, ExApplication.getFlavorConstants().getSplashOpenXBannerTime());

        binding.setOnCloseListener(view -> closeActivity());

    }


    private void setupAdView() {
        try {
            // TouchMoveFilter consumes only move events, so the ad page cannot be scrolled while
            // taps still reach it.
            binding.openXWebView.setOnTouchListener(new TouchMoveFilter());
            binding.openXWebView.loadAd(adType, new OpenXView.AdListener() {
                @Override
                public void onAdFailed() {
                    closeActivity();
                }

                @Override
                public void onAdLoaded() {
                    binding.logoImage.setVisibility(View.GONE);
                    binding.openXWebView.setVisibility(View.VISIBLE);
                    binding.closeButton.setVisibility(View.VISIBLE);

                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            closeActivity();
        }

    }

    private void closeActivity() {
        // Removing the pending close first stops a second finish after an earlier exit.
        handler.removeCallbacks(closeActivityRunnable);
        setResult(Activity.RESULT_OK);
        finish();
        // Called right after finish so the exit runs with no transition animation.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }


    private static class TouchMoveFilter implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getAction()== MotionEvent.ACTION_MOVE;
        }
    }

    @Override
    protected void onDestroy() {
        // Removed here too, because the activity can be destroyed without passing through
        // closeActivity.
        handler.removeCallbacks(closeActivityRunnable);
        this.binding.logoImage.setImageDrawable(null);
        this.binding.unbind();
        super.onDestroy();
    }

    @Override
    public String getTrackingId() {
        return "openx_page";
    }

}
