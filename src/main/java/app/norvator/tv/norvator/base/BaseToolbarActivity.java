/*
 * Builds the shared screen frame for its subclasses: a layout holding a toolbar, a content
 * container and a footer, with the toolbar installed as the support action bar. onCreate decides,
 * from the flavor constants and a Play Services check, whether to create a cast manager and a TV
 * stick handler. onResume and onPause register and unregister that cast manager, with this
 * activity as its state listener. Subclasses call a show* method, setupContent or bindContent, and
 * onPostCreate sets up the toolbar only if none of them did. The options menu comes from one
 * default menu with its stick, cast and search items adjusted, and a small extra Bundle travels
 * with the saved instance state.
 */
package app.norvator.tv.norvator.base;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.GooglePlayServicesChecker;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.navigation.TrackingIdProvider;
import app.norvator.tv.norvator.ds.config.FlavorConstants;
import app.norvator.tv.norvator.playback.chromecast.CastCallback;
import app.norvator.tv.norvator.playback.chromecast.CastManager;
import app.norvator.tv.norvator.search.SearchActivity;
import app.norvator.tv.norvator.tvstick.DongleVideoService;
import app.norvator.tv.norvator.tvstick.MultiStickDialog;
import app.norvator.tv.norvator.tvstick.TvStickHandler;

import nl.wellaria.gelsennettv.R;

import tv.norvator.bettercast.BettercastIPDongle;

/**
 * Base Activity with toolbar.
 */
public abstract class BaseToolbarActivity extends LifecycleObservableActivity
        implements TrackingIdProvider, CastCallback, MultiStickDialog.DongleSelectListener {

    /**
     * Key under which mInstanceStateAdd is nested inside the saved instance state.
     */
    private static final String BUNDLE_KEY_INSTANCE_STATE_ADD =
            "instance_state_additional_data";

    private AppBarLayout appBarLayout;
    /**
     * Taken once in onCreate and handed back to ExApplication.recreateIfStale on every resume.
     */
    private int mRecreateStamp;
    private Toolbar mToolbar;
    /**
     * Stays null unless both the Play Services recheck and the cast availability check passed in
     * onCreate, so every use checks it for null.
     */
    private CastManager chromecastHandler;

    /**
     * Both containers are looked up only in setupContent, so they are null after bindContent or
     * when the layout lacks the ids.
     */
    private ViewGroup contentLayout;
    private ViewGroup footerLayout;

    /**
     * Bundle for storing local activity state.
     * It is saved in onSaveInstanceState and restored in onPostCreate.
     */
    private Bundle mInstanceStateAdd = new Bundle();
    private FlavorConstants flavorConstants;
    /**
     * A field initializer, so it is built with this activity as context before onCreate runs;
     * onCreate calls recheck(), later checks only read isAvailable().
     */
    private final GooglePlayServicesChecker playServicesChecker = new GooglePlayServicesChecker(ExApplication.getDataManager(), this);
    /**
     * Created only when the flavor enables the TV stick feature; the menu and intent code rely on
     * that same flag, other callers check for null.
     */
    private TvStickHandler mTvStickHandler;

    /**
     * Animated expand; does nothing until setupToolbar has looked up the app bar.
     */
    public void expandAppBar() {
        if(appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecreateStamp = ExApplication.getRecreateStamp();
        flavorConstants = ExApplication.getFlavorConstants();
        // Both conditions must hold; otherwise no cast manager exists for this instance and the
        // cast steps in onResume, onPause and the menu are skipped.
        if (playServicesChecker.recheck() && CastManager.isCastAvailable(this, flavorConstants)) {
            chromecastHandler = new CastManager(this);
            chromecastHandler.setup();
        }

        if (flavorConstants.isFeatureTvStick()) {
            mTvStickHandler = new TvStickHandler(this, false);
        }
    }


    /**
     * Return ID of the layout set as content view by {@link #setupContent}.
     *
     * @return ID of the layout.
     */
    protected int getLayoutResId() {
        // Default layout; a subclass override must still contain R.id.toolbar, because
        // setupToolbar uses it without a null check, while flContent and flFooter are optional.
        return R.layout.one_frame_layout;
    }

    @SuppressWarnings("unused")
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public ViewGroup getFooterLayout() {
        return footerLayout;
    }

    /**
     * A null title leaves the activity title unchanged and a null view adds nothing to the content
     * container.
     */
    protected final void showPlainContent() {
        showWithTitleAndView(null, null);
    }

    protected final void showWithTitleRes(int resId) {
        showWithTitleAndView(getString(resId), null);
    }

    protected final void showWithTitle(String title) {
        showWithTitleAndView(title, null);
    }


    protected final void showWithTitleResAndView(int resId, View content) {
        setupContent(getString(resId), false, content, null);
    }

    /**
     * Despite its name, the extra view goes into the content container; navVisibility true hides
     * the action bar title and shows the toolbar's first child.
     */
    protected final void showWithTitleResAndToolbar(int resId, boolean navVisibility, final View extraToolbarContent) {
        setupContent(getString(resId), navVisibility, extraToolbarContent, null);
    }

    /**
     * Shortcut for inflating main view and bind default toolbar.
     *
     * @param title Title for default toolbar.
     * @param content main view of toolbar.
     */
    protected final void showWithTitleAndView(String title, final View content) {
        setupContent(title, false, content, null);
    }

    /**
     * Inflate view, init toolbar, and put the main view into the container {@code R.id.flContent}
     * @param title The Title of toolbar
     * @param extraToolbarContent Custom view added to the content container
     * @param bottomToolbarContent Custom view added to the footer
     */
    protected final void setupContent(String title, boolean navVisibility,
                                      @android.support.annotation.Nullable final View extraToolbarContent,
                                      @android.support.annotation.Nullable final View bottomToolbarContent) {

        // The content view must be set first: the mini controller, setupToolbar and every
        // findViewById below look inside this layout.
        setContentView(getLayoutResId());


        // Uses the stored Play Services result rather than a new check, and places the cast mini
        // controller into the footer container.
        if(isPlayServicesAvailable() && CastManager.isCastAvailable(this, flavorConstants)) {
            CastManager.inflateMiniController(this, R.id.flFooter);
        }
        if (title != null) {
            setTitle(title);
        }

        // Sets mToolbar, which keeps onPostCreate from running setupToolbar a second time.
        setupToolbar();

        // With navVisibility the title text is hidden and the toolbar's first child, if any, is
        // made visible in its place.
        if (navVisibility) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar.getChildCount() > 0) {
                mToolbar.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
        contentLayout  = (ViewGroup) findViewById(R.id.flContent);
        footerLayout = (ViewGroup) findViewById(R.id.flFooter);
        // A footer view is added only when a content view is also given; a footer view passed on
        // its own is ignored.
        if (extraToolbarContent != null) {
            if (footerLayout != null && bottomToolbarContent != null) {
                footerLayout.addView(bottomToolbarContent);
            }
            if (contentLayout != null) {
                contentLayout.addView(extraToolbarContent);
            }
        }
    }


    /**
     * Data-binding variant of setupContent: inflates the layout through DataBindingUtil and
     * returns the binding, but sets no title and leaves contentLayout and footerLayout unset.
     */
    protected final <T extends ViewDataBinding> T bindContent(int contentId) {

        // As in setupContent, the content view comes first: the mini controller goes into its footer.
        T contentBiding = DataBindingUtil.setContentView(this, contentId);
        if(isPlayServicesAvailable() && CastManager.isCastAvailable(this, flavorConstants)) {
            CastManager.inflateMiniController(this, R.id.flFooter);
        }
        setupToolbar();
        return contentBiding;
    }

    public boolean isPlayServicesAvailable() {
        // Reads the checker's stored result without running a new check.
        return playServicesChecker.isAvailable();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Covers subclasses that set their content view themselves; their layout must then contain
        // R.id.toolbar.
        if (mToolbar == null) {
            setupToolbar();
        }
        // On a fresh start the bundle is null and the empty bundle made at construction is kept.
        restoreAdditionalState(savedInstanceState);
    }

    /**
     * Shows the toolbar with the primary colour and a white back icon, then installs it so the
     * home-as-up button uses that icon with no logo and no elevation.
     */
    protected void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.VISIBLE);

        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.ic_action_back_white);//change drawable on actionbar

        // Must run before getSupportActionBar below, which would otherwise not return this
        // toolbar's action bar.
        setSupportActionBar(mToolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

            supportActionBar.setDisplayShowHomeEnabled(false);

            supportActionBar.setElevation(0.0F);
        }

        // Looked up last and may be null if the layout has no app bar; expandAppBar and
        // getAppBarLayout depend on it.
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compares against the stamp taken in onCreate.
        ExApplication.recreateIfStale(this, mRecreateStamp);

        // Paired with the unregister in onPause, under the same flag and null check, so
        // registrations don't pile up across resumes.
        if (flavorConstants.isFeatureChromecast() && chromecastHandler != null) {
            chromecastHandler.register();
            chromecastHandler.addStateListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, false);
    }

    /**
     * onCreateOptionsMenu passes false; the flag only reaches setupMediaRouteButton.
     */
    public boolean inflateMenu(Menu menu, boolean inflateWithoutCast) {
        getMenuInflater().inflate(R.menu.menu_default, menu);

        if (flavorConstants.isFeatureTvStick()) {
            // The handler exists here because onCreate creates it under this same flag.
            mTvStickHandler.bindMenuItem(menu.findItem(R.id.action_tv_stick));
        }

        if (flavorConstants.isFeatureChromecast() && chromecastHandler != null)
            chromecastHandler.setupMediaRouteButton(menu, inflateWithoutCast);

        // Subclasses hide search by overriding isSearchEnabled; the null check covers a menu
        // without that item.
        if (!isSearchEnabled() && menu.findItem(R.id.action_search) != null)
            menu.findItem(R.id.action_search).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, mirroring onResume where registration follows
        // super.onResume.
        if (flavorConstants.isFeatureChromecast() && chromecastHandler != null) {
            chromecastHandler.unregister();
            chromecastHandler.removeStateListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current bundle, which may itself be one restored earlier, so its contents
        // survive repeated recreation.
        outState.putBundle(BUNDLE_KEY_INSTANCE_STATE_ADD, mInstanceStateAdd);
        super.onSaveInstanceState(outState);
    }

    private void restoreAdditionalState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Replaces the bundle made at construction with the one saved in onSaveInstanceState.
            mInstanceStateAdd = savedInstanceState.getBundle(BUNDLE_KEY_INSTANCE_STATE_ADD);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The search item logs a page access, opens SearchActivity and consumes the click; every
        // other item goes to the superclass.
        switch (item.getItemId()){
            case R.id.action_search:
                ExApplication.getDataManager().getAnalyticsAgent().logAccessPage("search_page");
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Adds the stick handler's dongle list as an extra to the given intent, only when the TV stick
     * feature is on; otherwise the intent is left as it is.
     */
    public void handleIntent(final Intent intent) {
        if (flavorConstants.isFeatureTvStick()) {
            mTvStickHandler.putDongleListExtra(intent);
        }
    }

    /**
     * Ends a connected cast session before connecting to the selected stick.
     */
    @Override
    public void onDongleSelected(BettercastIPDongle dongle) {
        // connectDongle runs whether or not a session was open to end.
        if (chromecastHandler != null && chromecastHandler.isSessionConnected()) {
            chromecastHandler.endSession();
        }
        mTvStickHandler.connectDongle(dongle);
    }

    /**
     * Default true; an override returning false hides the search menu item.
     */
    protected boolean isSearchEnabled(){
        return true;
    }

    @Override
    public void onCastStateChanged(int state) {
        // Any cast state change, whatever its value, starts a disconnect on the stick video
        // service when a stick handler exists.
        if (mTvStickHandler != null) {
            DongleVideoService.startActionDisconnect(this);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press is swallowed while the stick handler's showcase is showing.
        if (mTvStickHandler != null && mTvStickHandler.isShowcaseShowing()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Null until setupToolbar has run, or if the layout has no app bar.
     */
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }
}
