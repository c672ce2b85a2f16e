/*
 * Shows recordings as tabbed pages in a drawer screen, driven by a view model chosen at creation:
 * the Lpvr one when PvrFilters.isLpvrEnabled says so, otherwise the Npvr one. onCreate builds the
 * tab view, footer and progress bar, restores saved tab state, and then subscribes to four streams
 * from the view model: loading state, tab events, messages and tab selection. Tab events either
 * build the pages or push new bundles into the existing ones. The first populated load also
 * creates the filter view and binds the storage footer. Local broadcasts and the PIN result for
 * adult tabs feed back into the view model, and onDestroy unregisters the receiver and clears the
 * page listeners.
 */
package app.norvator.tv.norvator.pvr.overview;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.databinding.ProgressBarBinding;
import app.norvator.tv.norvator.databinding.RecordingInfoBinding;
import app.norvator.tv.norvator.drawer.DrawerActivity;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.view_resources.Resource;
import app.norvator.tv.norvator.login.LoginActivity;
import app.norvator.tv.norvator.parentalcontrol.ParentalPinActivity;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController;
import app.norvator.tv.norvator.pvr.overview.lpvr.LpvrOverviewViewModel;
import app.norvator.tv.norvator.pvr.overview.npvr.NpvrOverviewViewModel;
import app.norvator.tv.norvator.pvr.storage.StorageActivity;
import app.norvator.tv.norvator.tabs.TabStateManager;
import app.norvator.tv.norvator.tabs.TabsView;
import app.norvator.tv.norvator.tvguide.FilterView;
import app.norvator.tv.norvator.tvguide.FilterContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import nl.wellaria.gelsennettv.R;

public class RecordingsOverviewActivity extends DrawerActivity {

    /**
     * Restored from the saved bundle in onCreate before any tabs exist, applied in setTabs once
     * tab items are built, and written back in onSaveInstanceState.
     */
    private final TabStateManager tabViewPageStateManager = new TabStateManager();
    private OverviewContract.OverviewViewModel presenter;
    private FilterContract.FilterView filterView;
    private TabsView tabsView;
    /**
     * The lambda dereferences presenter when a broadcast arrives, which is safe only because
     * registerReceivers runs after setupPresenter has assigned it.
     */
    private final BroadcastReceiver contentChangedBroadcastReceiver = new RunnableReceiver(() -> presenter.refresh());
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener;
    private ProgressBarBinding progressBinding;
    private RecordingInfoBinding footerBinding;

    @Override
    protected void onCreate(final Bundle b) {
        super.onCreate(b);

        showWithTitle(getString(R.string.tab_npvr));

        initViews();

        // Must run before the view model emits its first tab event, because setTabs calls
        // applyState and depends on this restored state.
        tabViewPageStateManager.restoreState(b, false);

        final ServiceComponent sc = ExApplication.getDataManager();

        // Order matters: the presenter must exist before the receiver can fire, and the page
        // listener needs tabsView from initViews.
        setupPresenter(b, sc);
        registerReceivers();
        setupPageListener();
    }

    private void setupPresenter(Bundle b, ServiceComponent sc) {
        // ViewModelProviders returns the same instance across configuration changes, so on
        // recreation the retained view model gets a fresh controller bound to the new activity.
        if (PvrFilters.isLpvrEnabled(sc)) {
            LpvrOverviewViewModel lpvrOverviewPresenter = ViewModelProviders.of(this).get(LpvrOverviewViewModel.class);
            final RecordingController lpvrController = RecordingController.create(sc, this);
            lpvrOverviewPresenter.setLpvrManager(lpvrController);
            presenter = lpvrOverviewPresenter;
        } else {
            presenter = ViewModelProviders.of(this).get(NpvrOverviewViewModel.class);
        }
        // Called on every onCreate, including when the view model instance was retained from a
        // previous activity.
        presenter.init(sc);

        restoreAdditionalState(b);
    }

    /**
     * Observers are tied to this activity's lifecycle; the captured bundle is the one onCreate
     * received, and it is used later when the first POPULATED state arrives.
     */
    private void restoreAdditionalState(Bundle b) {
        presenter.getLoadingState().observe(this, res -> handleResource(b, res));
        presenter.getTabsEvent().observe(this, tabsRe -> handleViewEvent(tabsRe));
        presenter.getMessageEvent().observe(this, this::handleStatusMessage);
        presenter.getSelectedTabEvent().observe(this, i -> selectTab(i));

    }

    private void handleStatusMessage(String id) {
        // An empty id signals failure and opens an error dialog that finishes the activity; any
        // other id is handed to RecordingController.showToast.
        if (id.isEmpty()) {
            showUnknownError();
        } else {
            playRecording(id);
        }
    }

    private void handleViewEvent(OverviewContract.TabsResource tabsRe) {

        // UPDATE pushes new bundles into the existing pages by index; INITIALISATION rebuilds the
        // pages; any other action is ignored.
        switch (tabsRe.getAction()) {
            case UPDATE:
                applyTabArguments(tabsRe.getData());
                break;
            case INITIALISATION:
                setTabs(tabsRe.getData());
                break;
        }
    }

    private void selectTab(Integer tab) {

        // -1 is a sentinel that closes the screen instead of selecting a tab.
        if (tab == -1) {
            finish();
            return;
        }
        tabsView.setSelected(tab);
    }

    private void handleResource(Bundle b, Resource<Unit> resource) {
        // States not listed here leave the screen unchanged.
        switch (resource.component1()) {
            case LOADING:
                showProgress(true);
                break;

            case EMPTY:
                showEmpty();
                break;
            case POPULATED:
                // filterView stays null until the first POPULATED state, so this guard makes
                // filter creation and footer binding happen once; later populated loads only
                // detach the filter presenter's view.
                if (null == filterView) {

                    setupFilters(b);
                    bindFooter(presenter.getPresenter());
                } else {
                    filterView.getPresenter().detachView();
                }
                showProgress(false);
                break;
        }
    }

    private void setupFilters(Bundle b) {
        FilterContract.FilterPresenter firstTab = presenter.getTabFromBundle(b);
        createFilterView(firstTab, b);
        // A restored bundle holding "filters" keeps the saved filters and detaches the first tab's
        // view; on a fresh start (b null) the filters are reset to an empty list.
        if (null != b && b.containsKey("filters")) {
            firstTab.detachView();
        } else {
            presenter.setFilters(Collections.emptyList());
        }
    }

    private void showEmpty() {
        clearTabs();
        showProgress(false);
    }

    private void initViews() {

        tabsView = new TabsView(this);
        // The ViewPager keeps two pages on each side of the current one alive, so neighbouring
        // recording lists are not rebuilt on every swipe.
        tabsView.setViewPagerOffscreenPageLimit(2);
        getContentLayout().addView(tabsView);
        footerBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.recordings_footer, getFooterLayout(), true);
        // Inflated into the content layout after the tabs view, so the progress bar is added after
        // the tabs.
        progressBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.progress_bar_indeterminate, getContentLayout(), true);
    }

    private void setupPageListener() {
        onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Request code 12 must match the check in onActivityResult; the PIN screen is
                // requested every time an adult tab is selected.
                if (presenter.isAdultTab(position)) {
                    ParentalPinActivity.startForResult(RecordingsOverviewActivity.this, 12);
                }
            }
        };
        tabsView.addPageChangeListener(onPageChangeListener);

    }

    private void showProgress(boolean b) {
        progressBinding.setIsVisible(b);
    }


    private void clearTabs() {
        tabsView.setData(Collections.emptyList());
        tabsView.refreshAll(true);
    }

    /**
     * Fills the footer model before binding: the click action logs the storage page in analytics
     * and opens StorageActivity, and both the available and used values are formatted through the
     * presenter.
     */
    private void bindFooter(StorageUsage storageUsage) {
        storageUsage.setItemClickAction(() -> {
            ExApplication.getDataManager().getAnalyticsAgent().logAccessPage("pvrstorage_page");
            Intent intent = new Intent(this, StorageActivity.class);
            startActivity(intent);
        });
        storageUsage.setAvailableText(getString(R.string.recordings_available_time,
                presenter.formatStartTime(this, storageUsage.getAvailable())));
        storageUsage.setUsedText(presenter.formatStartTime(RecordingsOverviewActivity.this, storageUsage.getUsed()));

        footerBinding.setVm(storageUsage);
    }

    private void createFilterView(FilterContract.FilterPresenter filterPresenter, Bundle b) {
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        filterView = new FilterView(this, coordinatorLayout, filterPresenter, b, getContentLayout());
    }


    @Override
    public String getTrackingId() {
        return "pvr_page";
    }

    private void showUnknownError() {
        showProgress(false);
        DialogFactory.showMessageDialog(this, false, R.string.recording_error_reason_unknown, getString(R.string.unknown_error_message), this::finish);
    }

    private void playRecording(String contentId) {
        RecordingController.showToast(getContentLayout().getContext(), contentId);
    }


    @Override
    protected void onSaveInstanceState(Bundle b) {
        tabViewPageStateManager.saveState(b, tabsView);
        // Skipped until the first populated load has created the filter view.
        if (null != filterView) filterView.restoreState(b);
        super.onSaveInstanceState(b);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs each time the window gains focus, so the dialog is shown again each time
        // while the user is not logged in.
        if (hasFocus && !ExApplication.getDataManager().getLoginGate().isLoggedIn()) {
            DialogFactory.createLoginForRecordingDialog(this, (dialog, which) -> {
                LoginActivity.start(this);
                dialog.dismiss();
            }).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12) {
            // RESULT_OK from the PIN screen shows adult content; any other result, such as a
            // cancel, hides it.
            presenter.setAdultsVisible(resultCode == RESULT_OK);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private String getTabTitle(OverviewContract.RecordingTab tab) {
        // Tab types without a case here return null as their title.
        String tabName = null;
        switch (tab) {
            case ADULTS:
                tabName = getString(R.string.genre_Adult);
                break;
            case SERIES:
                // The series tab title depends on the same Lpvr check that chose the view model.
                tabName = PvrFilters.isLpvrEnabled(ExApplication.getDataManager()) ? getString(R.string.recurring_recordings) : getString(R.string.series);
                break;
            case ALL_RECORDINGS:
                tabName = getString(R.string.recordings_all_view_title);
                break;

        }
        return tabName;
    }

    private void setTabs(List<kotlin.Pair<OverviewContract.RecordingTab, Bundle>> tabs) {
        List<TabsView.TabItem> tabItems = new ArrayList<>();
        // Each pair becomes one RecordingsView page titled by its tab type and receiving its
        // bundle, so the list order fixes the page indexes.
        for (kotlin.Pair<OverviewContract.RecordingTab, Bundle> tabArg : tabs) {
            tabItems.add(new TabsView.TabItem(getTabTitle(tabArg.component1()), RecordingsView.class, tabArg.component2()));
        }

        tabsView.setData(tabItems);

        // Applied after setData, because the saved state can only be matched against pages that
        // exist.
        tabViewPageStateManager.applyState(tabsView, tabItems);

    }

    private void applyTabArguments(List<kotlin.Pair<OverviewContract.RecordingTab, Bundle>> tabs) {

        // Index i must address the same page that setTabs created at position i, so updates rely
        // on the list having the same order and length as the initialisation list.
        for (int i = 0; i < tabs.size(); i++) {
            tabsView.sendBundleUpdate(tabs.get(i).component2(), i);
        }
    }

    private void registerReceivers() {
        LocalBroadcastManager.getInstance(getContentLayout().getContext()).registerReceiver(contentChangedBroadcastReceiver, PvrFilters.getRefreshFilter());
        // The same receiver is registered for two filters; a single unregisterReceiver call
        // removes both registrations.
        LocalBroadcastManager.getInstance(getContentLayout().getContext()).registerReceiver(contentChangedBroadcastReceiver, new IntentFilter("offerChanged"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getContentLayout().getContext()).unregisterReceiver(contentChangedBroadcastReceiver);
    }


    @Override
    protected void onDestroy() {
        unregisterReceivers();
        tabsView.clearPageChangeListeners();
        // Lets the view model release its work while the activity is destroyed.
        presenter.onCleared2();
        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception raised while dispatching a touch is swallowed, and the touch is reported
        // as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
