/*
 * Runs the side navigation drawer of a DrawerActivity: it fetches VOD feeds, rebuilds the drawer
 * elements from them, and turns taps on those elements into activity launches. The constructor
 * starts the feed load at once. setupDrawer later wires the header, list view, adapter and toggle,
 * so a tab refresh can arrive before or after the adapter exists. mTabsList is shared by the
 * adapter, the click listener and the open/close listener, and is refilled in place. setupDrawer
 * must run before the toggle-forwarding methods, because each of them dereferences mDrawerToggle.
 */
package app.norvator.tv.norvator.drawer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.norvator.tv.norvator.databinding.DrawerHeaderBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.UserInfo;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.homepage.HomepageActivity;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.myaccount.MyAccountActivity;
import app.norvator.tv.norvator.pvr.overview.RecordingsOverviewActivity;
import app.norvator.tv.norvator.vod.FeedActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

class DrawerController {

    private final DrawerActivity activity;

    private final ServiceComponent dataProvider;

    /**
     * Holds the latest feed details from loadFeeds; it starts empty so refreshTabs can build
     * elements before the network answers.
     */
    private List<Feed> feedList;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Backs the adapter and the position lookups in the click listener. It is cleared and refilled
     * but never reassigned, since setupDrawer hands this same instance to DrawerAdapter.
     */
    private List<DrawerElement> mTabsList = new LinkedList<>();

    private DrawerAdapter mDrawerAdapter;

    /**
     * Holds the action bar title captured when the drawer opens, for restoring when it closes; it
     * stays null until a non-null title is seen.
     */
    private String mOlsBarTitle;

    private DrawerLayout mDrawerLayout;

    private ListView mDrawerListMenu;

    private DrawerHeaderBinding mDrawerHeaderLayoutBinding;

    /**
     * The header's my content action. Unlike list taps, it starts MyAccountActivity right away,
     * with SINGLE_TOP, and only then closes the drawer.
     */
    private final Runnable mMyContentClickListener = new Runnable() {
        @Override
        public void run() {

            dataProvider.getAnalyticsAgent().logAccessPage("dashboard_page");

            Intent myAccountIntent = new Intent(activity, MyAccountActivity.class);
            myAccountIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.handleIntent(myAccountIntent);

            startTabActivity(myAccountIntent, activity);

            mDrawerLayout.closeDrawers();
        }
    };

    /**
     * Posts the delayed page opens for list taps; its queue is emptied on each new tap.
     */
    private final Handler mDrawerCloseHandler = new Handler();

    private final AdapterView.OnItemClickListener mDrawerItemMenuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {

            // The header added in setupDrawer takes the first list positions, so their count is
            // subtracted: with one header, tapped position 3 maps to mTabsList index 2. The header
            // is added as non-selectable.
            final int iPosPlusHeaderCount = position - mDrawerListMenu.getHeaderViewsCount();

            // Labels are headings, so a tap on one does nothing and leaves the drawer open.
            if (mTabsList.get(iPosPlusHeaderCount).getType() == DrawerElement.ElementType2.LABEL) {
                return;
            }

            // Logout skips the analytics call and the delayed open below, and goes straight to the
            // login screen.
            if (mTabsList.get(iPosPlusHeaderCount).getType() == DrawerElement.ElementType2.LOGOUT) {
                logout();
                return;
            }

            // Drops any open still pending from an earlier tap, so a quick second tap replaces the
            // first destination instead of opening both.
            mDrawerCloseHandler.removeCallbacksAndMessages(null);
            // The page opens 250 ms after closeDrawers() below, so the close starts first. The
            // element is taken at tap time, not looked up again when this runs.
            final DrawerElement destination = mTabsList.get(iPosPlusHeaderCount);
            mDrawerCloseHandler.postDelayed(() -> {
                dataProvider.getAnalyticsAgent().logAccessPage(destination.getStatsName());
                openTab(destination);

            }, 250);
            mDrawerLayout.closeDrawers();

        }
    };


    DrawerController(final DrawerActivity activity, final ServiceComponent dataProvider) {
        this.activity = activity;
        this.dataProvider = dataProvider;

        feedList = new ArrayList<>();
        loadFeeds();
    }

    /**
     * Makes two chained requests: owners first, then feed details for those owners. Only a
     * successful second call replaces feedList and rebuilds the tabs. Either failure just prints
     * its stack trace and keeps the previous list.
     */
    private void loadFeeds() {
        dataProvider.getVodApi().getOwners()
            .subscribe(feeds -> dataProvider.getVodApi().getFeeds(feeds)
                .subscribe(details -> {
                    feedList.clear();
                    feedList.addAll(details);
                    refreshTabs();
                }, (io.reactivex.functions.Consumer<Throwable>) Throwable::printStackTrace),
                (io.reactivex.functions.Consumer<Throwable>) Throwable::printStackTrace);
    }

    private void openTab(final DrawerElement destination) {

        Intent tabIntent = new Intent(activity, destination.getActivityClass());

        if (destination.getExtras() != null) {
            tabIntent.putExtras(destination.getExtras());
        }

        // Flags are chosen in order. The default brings an existing instance forward without
        // animation. The discovery page also gets a new task and clears what sits above it.
        // FeedActivity is checked last and overrides both with NO_ANIMATION alone.
        int flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        if (HomepageActivity.isDiscoveryActivity(destination.getActivityClass())) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        }

        if (destination.getActivityClass().equals(RecordingsOverviewActivity.class) || destination.getActivityClass().equals(MyAccountActivity.class)) {

            // Recordings and My Account need a signed-in user; otherwise the tap ends silently
            // here, after the drawer has already closed.
            if (!dataProvider.getLoginGate().isLoggedIn()) {
                return;
            }
        }

        if (destination.getActivityClass().equals(FeedActivity.class)) {
            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION;
        }

        tabIntent.setFlags(flags);
        activity.handleIntent(tabIntent);

        startTabActivity(tabIntent, activity);
    }

    private static void startTabActivity(Intent intent, Activity activity) {
        // True on API 19 and below.
        boolean runningOn19 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;

        if (runningOn19) {
            // On those levels the target is started on a rebuilt stack with the discovery page
            // under it, and the current activity is finished, so Back from the target leads to the
            // discovery page.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(activity);
            taskStackBuilder.addNextIntent(new Intent(activity, HomepageActivity.getDiscoveryClass()));
            taskStackBuilder.addNextIntent(intent);
            taskStackBuilder.startActivities();
            // A transition of (0, 0) suppresses the switch animation; both branches do this.
            activity.overridePendingTransition(0, 0);
            activity.finish();
        } else {
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home button; mDrawerToggle exists only after setupDrawer.
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    private void bindHeader() {
        boolean isLoggedIn = dataProvider.getLoginGate().isLoggedIn();
        // The my content button is wired only for logged-in users when ads are not blocked. The
        // user name arrives asynchronously and is set when getCurrentUser emits.
        if (isLoggedIn && !dataProvider.getFlavorConstants().isAdsBlocked()) {
            mDrawerHeaderLayoutBinding.setOnMyContentClick(mMyContentClickListener);
            // A single empty state set matches every state, so the button is tinted opaque white
            // in all states.
            mDrawerHeaderLayoutBinding.myContentButton.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                    new int[]{0xFFFFFFFF}));
        }
        if (isLoggedIn) {
            dataProvider.getCurrentUser()
                    .subscribe((io.reactivex.functions.Consumer<UserInfo>) userInfo -> mDrawerHeaderLayoutBinding.setUserName(userInfo.getName()),
                            (io.reactivex.functions.Consumer<Throwable>) Throwable::printStackTrace);
        } else {
            // Logged-out users get a login action instead.
            mDrawerHeaderLayoutBinding.setOnLoginClick(() -> LoginActivity.start(activity));
            mDrawerHeaderLayoutBinding.loginButton.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[0]},
                    new int[]{0xFFFFFFFF}));
        }
    }

    void setupDrawer() {
        mDrawerHeaderLayoutBinding = DrawerHeaderBinding.inflate(activity.getLayoutInflater(), mDrawerListMenu, false);
        bindHeader();
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        mDrawerListMenu = (ListView) activity.findViewById(R.id.left_drawer_navigation);

        // The header is added ahead of setAdapter and as non-selectable, so it produces no item
        // clicks, and the click listener offsets positions past it.
        mDrawerListMenu.addHeaderView(mDrawerHeaderLayoutBinding.getRoot(), null, false);

        mDrawerAdapter = new DrawerAdapter(activity, mTabsList);
        mDrawerListMenu.setAdapter(mDrawerAdapter);

        mDrawerListMenu.setOnItemClickListener(mDrawerItemMenuClickListener);
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        // The toggle is not registered as a listener itself; DrawerStateListener forwards each
        // drawer event to it.
        mDrawerLayout.addDrawerListener(new DrawerStateListener());
    }

    private void refreshTabs(){
        mTabsList.clear();
        // Elements are rebuilt from the current feedList. Before setupDrawer runs there is no
        // adapter to notify, and the new contents appear once the adapter is created.
        mTabsList.addAll(DrawerElementsBuilder.buildElements(activity, feedList, dataProvider));
        if (mDrawerAdapter != null) {
            mDrawerAdapter.notifyDataSetChanged();
        }
    }

    public void refresh(){
        // Rebuilds from the feeds already loaded; it does not fetch again.
        refreshTabs();
    }

    void onConfigurationChanged(final Configuration newConfig) {
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    void syncToggleState() {
        mDrawerToggle.syncState();
    }

    private class DrawerStateListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerOpened(final View drawerView) {

            // Resyncs the adapter on open if its count differs from the list.
            if (mTabsList.size() != mDrawerAdapter.getCount()) {
                mDrawerAdapter.notifyDataSetChanged();
            }

            mDrawerToggle.onDrawerOpened(drawerView);
            if (activity.getSupportActionBar() != null) {
                if (activity.getSupportActionBar().getTitle() != null) {
                    // Saved so onDrawerClosed can put the title back.
                    mOlsBarTitle = activity.getSupportActionBar().getTitle().toString();
                }
            }
        }

        @Override
        public void onDrawerClosed(final View drawerView) {

            mDrawerToggle.onDrawerClosed(drawerView);
            if (mOlsBarTitle != null && activity.getSupportActionBar() != null) {

                activity.getSupportActionBar().setTitle(mOlsBarTitle);
            }
        }

        @Override
        public void onDrawerSlide(final View drawerView, final float slideOffset) {
            mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(final int newState) {
            mDrawerToggle.onDrawerStateChanged(newState);
        }
    }

    private void logout() {
        LoginActivity.start(activity);
    }

}
