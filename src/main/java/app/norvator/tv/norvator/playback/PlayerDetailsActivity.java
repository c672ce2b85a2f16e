/*
 * Hosts a media player together with a details fragment and a footer details view. All three are
 * laid out through one ConstraintSet that switches between a full-screen player and a split layout
 * with a 16:9 player. onCreate builds the views and the PlayerLayout synchronously. onPlayerReady,
 * which captures the constraints, applies the orientation layout and creates the details
 * presenter, runs only when the player has a MediaIdentifier. On phones, onConfigurationChanged
 * maps landscape to full screen; the full-screen button on phones and locked tablets forces an
 * orientation that the sensor listener later releases. After every layout update, refreshMenu
 * moves the details and footer views between the bottom, right-side and footer containers.
 */
package app.norvator.tv.norvator.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintSet;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionValues;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.PlayerDetailsBinding;
import app.norvator.tv.norvator.details2.DetailsFragment;
import app.norvator.tv.norvator.details2.views.DetailsView;
import app.norvator.tv.norvator.details2.views.MoreInfoContract;
import app.norvator.tv.norvator.details2.views.MoreInfoPresenterImp;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;

import nl.wellaria.gelsennettv.R;

public class PlayerDetailsActivity extends LifecycleObservableActivity implements MoreInfoContract.MoreInfoView,
        TrackingIdProvider {
    private static final String DEFAULT_PLAYER_RATIO = "16:9";
    /**
     * Fraction of the width given to the player on landscape tablets outside full screen; it also
     * scales the footer height there.
     */
    private static final float GUIDE_LINE_POS = 0.7f;
    private static final String VIEW_INIT_ERROR = "PlayerView not initialized, MediaIdentifier missing";
    /**
     * Tolerance in degrees around 0, 90, 270 and 360 for the sensor angle checks.
     */
    private static final int ORIENTATION_SENSOR_THRESHOLD = 10;
    private PlayerLayout playerView;
    /**
     * Whether the full-screen constraints are currently applied. updateLayoutForOrientation flips
     * it on phones and toggleFullScreen flips it on tablets.
     */
    private boolean fullScreenEnabled;
    private PlayerDetailsBinding binding;
    private OrientationEventListener orientationEventListener;
    private ConstraintSet constraintSet = new ConstraintSet();
    private MoreInfoContract.MoreInfoPresenter detailsPresenter;
    /**
     * True when a tablet was in portrait with auto-rotate off, checked at setup or at the last
     * button toggle. It counts as an orientation lock, so the sensor listener keeps a forced
     * orientation.
     */
    private boolean wasTabletPortraitOrientationLocked;
    /**
     * Application recreate stamp captured at creation, passed to ExApplication.recreateIfStale in
     * onResume.
     */
    private int mRecreateStamp;
    /**
     * Set when the full-screen button requests landscape; the sensor listener clears it once the
     * device is physically turned to landscape.
     */
    private boolean orientationChangeByButtonClick = false;
    /**
     * View id given to the details container created in code, so the fragment manager can target
     * it.
     */
    private static final int DETAILS_VIEW_ID = 1234;
    private BroadcastReceiver onVodDataReceiver;
    private FrameLayout detailsFragmentContainer;
    private DetailsView footerContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOrientationListener();
        setupWindowFlags();
        mRecreateStamp = ExApplication.getRecreateStamp();
        // Completable.create runs its body on subscribe without a scheduler, so the views exist
        // and onPlayerReady has run before onCreate returns. When the player has no
        // MediaIdentifier, the error is only printed and onPlayerReady is skipped.
        initPlayer(savedInstanceState).subscribe(this::onPlayerReady, Throwable::printStackTrace);
    }

    private void initOrientationListener() {
        orientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // After a button-driven switch, once the device actually reaches a landscape
                // angle, the forced orientation is dropped so normal rotation resumes, unless
                // rotation is locked.
                if (orientationChangeByButtonClick && isLandscapeAngle(orientation)) {
                    if (!isOrientationLocked()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        orientationChangeByButtonClick = false;
                    }
                } else if (!orientationChangeByButtonClick && isPortraitAngle(orientation) && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };
        orientationEventListener.enable();
    }

    private boolean isOrientationLocked() {
        // Reads as (auto-rotate off and landscape and phone) or the tablet portrait lock, since &&
        // binds tighter than ||.
        return !isAutoRotateEnabled() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !getResources().getBoolean(R.bool.is_tablet) || wasTabletPortraitOrientationLocked;
    }

    private void setupWindowFlags() {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; the other two
        // flags keep the screen on and hide the status bar during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private io.reactivex.Completable initPlayer(Bundle savedInstanceState) {
        return io.reactivex.Completable.create(callback -> {
            binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.player_details_activity, null, false);
            setContentView(binding.getRoot());
            setupDetailsFragment();
            footerContainerView = new DetailsView(this);
            // The listeners are field initialisers, so they already exist when the footer
            // presenter receives them.
            footerContainerView.createPresenter(getIntent(), detailsListener, playerListener);
            playerView = new PlayerLayout(this, binding.playerContainer, savedInstanceState);
            // A PlayerLayout built without a MediaIdentifier fails the Completable, which keeps
            // onPlayerReady from running.
            if (playerView.getMediaIdentifier() == null) {
                callback.onError(new Throwable(VIEW_INIT_ERROR));
            } else
                callback.onComplete();
        });
    }

    private void onPlayerReady() {
        // The clone must come before the layout update, which edits this set and applies it to the
        // root layout.
        constraintSet.clone(binding.rootLayout);
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
        // The presenter is created after the first layout update, so that update's refreshMenu
        // sees no presenter and lays out as non-series content.
        detailsPresenter = new MoreInfoPresenterImp(this, playerView.getMediaIdentifier());
        wasTabletPortraitOrientationLocked = getResources().getBoolean(R.bool.is_tablet) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isAutoRotateEnabled();
    }

    private void setupDetailsFragment() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The container is not attached here; refreshMenu places it into the bottom or right-side
        // slot.
        detailsFragmentContainer = new FrameLayout(this);
        detailsFragmentContainer.setLayoutParams(params);
        detailsFragmentContainer.setId(DETAILS_VIEW_ID);
        getSupportFragmentManager().beginTransaction().add(DETAILS_VIEW_ID, DetailsFragment.newInstance(getIntent())).commit();
        // Runs the add right away instead of on a later pass of the main loop.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void updateLayoutForOrientation(int orientation) {
        if (binding != null) {
            boolean isPhone = !getResources().getBoolean(R.bool.is_tablet);
            boolean isOrientationLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Phones go full screen in landscape and leave it in portrait; the flag checks stop a
            // switch that is already in place from repeating.
            if (isPhone && isOrientationLandscape && !fullScreenEnabled) {
                enterFullScreenLayout();
                fullScreenEnabled = true;
                playerView.controls.setControlsVisible(true);
                playerView.updateMenuItems();
            } else if (isPhone && !isOrientationLandscape && fullScreenEnabled) {
                exitFullScreenLayout();
                fullScreenEnabled = false;
                playerView.controls.setControlsVisible(false);
                playerView.updateMenuItems();
            } else if (!fullScreenEnabled) {
                exitFullScreenLayout();
                playerView.controls.setControlsVisible(false);
            }
            playerView.setControlsCondition(orientation, this::toggleFullScreen);
            boolean isTabletLandscape = getResources().getBoolean(R.bool.is_land_tablet);
            // The right-side slot is shown only on landscape tablets.
            binding.rightSideContainer.setVisibility(isTabletLandscape ? View.VISIBLE : View.GONE);
            constraintSet.applyTo(binding.rootLayout);
            refreshMenu();
        }
    }

    @Override
    public void refreshMenu() {
        boolean landTablet = getResources().getBoolean(R.bool.is_land_tablet);
        boolean isSeries = detailsPresenter != null && detailsPresenter.isSeriesContent();
        // Every slot is emptied first because a view can have only one parent; adding a view still
        // attached elsewhere throws IllegalStateException.
        binding.bottomDetailContainer.removeAllViews();
        binding.rightSideContainer.removeAllViews();
        binding.footerContainer.removeAllViews();
        // Landscape tablets show non-series details on the right with the footer below, and swap
        // the two for series; other devices stack details above the footer.
        if (landTablet && !isSeries) {
            footerContainerView.setFooterHeight(getFooterHeight(true));
            binding.rightSideContainer.addView(detailsFragmentContainer);
            binding.footerContainer.addView(footerContainerView);
        } else if (landTablet) { //series pro tablet v landscape
            footerContainerView.setFooterHeight(0);
            binding.rightSideContainer.addView(footerContainerView);
            binding.bottomDetailContainer.addView(detailsFragmentContainer);
        } else { //pro telefony
            footerContainerView.setFooterHeight(getFooterHeight(false));
            binding.bottomDetailContainer.addView(detailsFragmentContainer);
            binding.footerContainer.addView(footerContainerView);
        }
    }

    @Override
    public void showSeries() {
        // Side 4 is ConstraintSet.BOTTOM and side 2 is ConstraintSet.RIGHT. The right-side
        // container stretches to the root's bottom and the details scroll view ends at the
        // guideline.
        constraintSet.connect(R.id.rightSideContainer, 4, R.id.constraint, 4);
        constraintSet.connect(R.id.details_scrollView, 2, R.id.guideline, 2);
        constraintSet.applyTo(binding.rootLayout);
    }

    @Override
    public void hideSeries() {
        // Restores the non-series shape: the right-side container stops at the player's bottom and
        // the details scroll view spans to the root's right edge.
        constraintSet.connect(R.id.rightSideContainer, 4, R.id.playerContainer, 4);
        constraintSet.connect(R.id.details_scrollView, 2, R.id.constraint, 2);
        constraintSet.applyTo(binding.rootLayout);
    }

    @Override
    public void close() {
        // Each call registers a receiver that hands local "VodData" broadcasts to the details
        // presenter; onDestroy unregisters the one stored last.
        onVodDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                detailsPresenter.handleIntent(intent);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(onVodDataReceiver, new IntentFilter("VodData"));
    }

    /**
     * Returns the full-screen state the player should show after the click. Phones request the
     * opposite orientation, and so do tablets that are locked in portrait or are in portrait
     * without auto-rotate. A phone returns at once, and its layout changes later when
     * onConfigurationChanged reaches updateLayoutForOrientation. Tablets also swap the constraints
     * here and flip the flag. Example: a phone in portrait outside full screen requests sensor
     * landscape and returns true.
     */
    private boolean toggleFullScreen() {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean isAutoRotateEnabled = isAutoRotateEnabled();
        // Animates the next layout change; the transition's end listener hides the loading
        // indicator.
        TransitionManager.beginDelayedTransition(binding.rootLayout, createSceneTransition());
        if (!(isTablet && !wasTabletPortraitOrientationLocked && (!isPortrait || isAutoRotateEnabled))) {
            // Recomputed here, so a tablet that was unlocked at start becomes locked when toggled
            // in portrait with auto-rotate off.
            wasTabletPortraitOrientationLocked = isPortrait && isTablet && !isAutoRotateEnabled;
            // Only an entry into full screen marks the change as button-driven.
            orientationChangeByButtonClick = !fullScreenEnabled;
            applyRequestedOrientation();
            if (!isTablet)
                return !fullScreenEnabled;
        }
        if (fullScreenEnabled)
            exitFullScreenLayout();
        else
            enterFullScreenLayout();
        constraintSet.applyTo(binding.rootLayout);
        fullScreenEnabled = !fullScreenEnabled;
        return fullScreenEnabled;
    }

    private void applyRequestedOrientation() {
        // Reads the flag before it is flipped: leaving full screen asks for portrait and entering
        // asks for landscape, each still following the sensor within that orientation.
        setRequestedOrientation(fullScreenEnabled ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private Transition createSceneTransition() {
        // The capture methods record nothing; the transition exists to carry the end listener.
        Transition transition = new Transition() {
            @Override
            public void captureStartValues(TransitionValues transitionValues) {
            }

            @Override
            public void captureEndValues(TransitionValues transitionValues) {
            }
        };
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionResume(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                playerView.controls.hideLoading();
            }

            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }
        });
        return transition;
    }

    private void enterFullScreenLayout() {
        // Clearing the ratio and pinning the bottom lets the player fill the root, and the
        // guideline at 1.0 gives it the whole width. Callers must apply the set afterwards.
        constraintSet.setDimensionRatio(R.id.playerContainer, "");
        constraintSet.setGuidelinePercent(R.id.guideline, 1.0f);
        constraintSet.connect(R.id.playerContainer, ConstraintSet.BOTTOM, R.id.constraint, ConstraintSet.BOTTOM);
    }

    private void exitFullScreenLayout() {
        constraintSet.clear(R.id.playerContainer, ConstraintSet.BOTTOM);
        // Landscape tablets keep 70% of the width for the player beside the right-side panel;
        // elsewhere the guideline sits at the full width.
        constraintSet.setGuidelinePercent(R.id.guideline, getResources().getBoolean(R.bool.is_land_tablet) ? GUIDE_LINE_POS : 1f);
        constraintSet.setDimensionRatio(R.id.playerContainer, DEFAULT_PLAYER_RATIO);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(newConfig.orientation);
    }

    private boolean isAutoRotateEnabled() {
        try {
            int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // The system setting is 1 when auto-rotate is on; a missing setting counts as off.
            return rotation == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // Reset on every resume, and set to true only when ExApplication.recreateIfStale returns
        // true for the stamp taken in onCreate.
        playerView.setWasRecreationCalled(false);
        if (ExApplication.recreateIfStale(this, mRecreateStamp)) {
            playerView.setWasRecreationCalled(true);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks to this activity.
        orientationEventListener.disable();
        if (onVodDataReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onVodDataReceiver);
        footerContainerView.unregisterReceivers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return playerView.createOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        playerView.updateMenuItems();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return playerView.handleMenuItemClick(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        playerView.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        playerView.onActivityResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTrackingId() {
        return "player_page";
    }

    private boolean needsRecreation(Intent intent) {
        if (intent.getExtras() != null) {
            String type = intent.getExtras().getString("MediaIdentifier.type");
            // A detail intent needs a new player when it has no extras or names a different media
            // type than the current one; a matching type reuses the player through handleIntent.
            return !getMediaIdentifier().getType().name().equals(type);
        }
        return true;
    }

    private void recreatePlayerView(Intent intent) {
        // The old player is stopped and its views removed before a new one is built from the
        // intent extras in the same container.
        playerView.onStop(this);
        binding.playerContainer.removeAllViews();
        playerView = new PlayerLayout(this, binding.playerContainer, intent.getExtras());
        playerView.onStart(this);
        // Rebuilds the options menu from the new player.
        invalidateOptionsMenu();
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
    }

    public final ValueListener<Intent> detailsListener = intent -> {
        // Added to the back stack so Back returns to the previous details.
        getSupportFragmentManager().beginTransaction().replace(DETAILS_VIEW_ID, DetailsFragment.newInstance(intent))
                .addToBackStack(null).commit();
        getSupportFragmentManager().executePendingTransactions();
        if (needsRecreation(intent)) {
            recreatePlayerView(intent);
        } else {
            playerView.handleIntent(intent);
        }
    };
    public final Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            binding.detailsScrollView.smoothScrollTo(0, 0);
        }
    };

    public final ValueListener<Intent> playerListener = intent -> {
        playerView.handleIntent(intent);
    };

    /**
     * Screen height minus the height of a 16:9 player across the full width (0.5625 is 9/16),
     * scaled by 0.7 on landscape tablets. Example: 1080 by 1920 gives a 607 player and a 1313
     * footer; a 2560 by 1600 landscape tablet gives 1440 times 0.7 = 1008 and a 592 footer.
     */
    private int getFooterHeight(boolean isLandTablet) {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        float ratioHeight = 1f;
        if (isLandTablet)
            ratioHeight = GUIDE_LINE_POS;
        int height = (int) ((point.x * 0.5625F) * ratioHeight);
        return point.y - height;
    }

    public void playMedia(MediaIdentifier mediaIdentifier) {
        Intent intentWithMediaIdentifier = PlaybackIntents.mediaIntent(this, mediaIdentifier);
        playerView.handleIntent(intentWithMediaIdentifier);
    }

    public MediaIdentifier getMediaIdentifier() {
        return playerView.getMediaIdentifier();
    }

    public io.reactivex.subjects.PublishSubject<Boolean> getPlayerStatusSubject() {
        return playerView.getPlayerStatusSubject();
    }

    private boolean isLandscapeAngle(int orientation) {
        // True from 80 to 100 or from 270 minus 10 to 280 degrees, inclusive.
        return (orientation >= 90 - ORIENTATION_SENSOR_THRESHOLD && orientation <= 90 + ORIENTATION_SENSOR_THRESHOLD) ||
                (orientation >= 270 - ORIENTATION_SENSOR_THRESHOLD && orientation <= 270 + ORIENTATION_SENSOR_THRESHOLD);
    }

    private boolean isPortraitAngle(int orientation) {
        // True from 350 to 360 or from 0 to 10 degrees; the listener's unknown value of -1 matches
        // neither.
        return (orientation >= 360 - ORIENTATION_SENSOR_THRESHOLD && orientation <= 360) ||
                (orientation >= 0 && orientation <= ORIENTATION_SENSOR_THRESHOLD);
    }
}
