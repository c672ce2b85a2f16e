/*
 * Hosts program tabs in a drawer activity, with a genres tab always added first. The subclass
 * presenter then adds further tabs through addTab and picks one through selectTab. Tab selection
 * is saved and restored through TabStateManager. An "offerChanged" local broadcast, received while
 * the activity is attached, clears and rebuilds all tabs.
 */
package app.norvator.tv.norvator.abstract_programs;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.drawer.DrawerActivity;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.tabs.TabStateManager;
import app.norvator.tv.norvator.tabs.TabsView;
import app.norvator.tv.norvator.tv.TvGenresView;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public abstract class AbstractTabsActivity extends DrawerActivity implements TabsHost {

    /**
     * Carries the selected tab across activity recreation.
     */
    protected final TabStateManager tabStateHelper = new TabStateManager();

    protected TabsView tabsView;
    /**
     * The same list is given to tabsView.setItems, so later additions appear once the view is
     * refreshed.
     */
    protected List<TabsView.TabItem> tabs;

    ProgramsPresenter presenter;

    protected ServiceComponent dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = ExApplication.getDataManager();

        showWithTitleRes(getLayoutResId2());

        tabs = new ArrayList<>();

        tabsView = new TabsView(this);
        tabsView.setBlackTitle();
        tabsView.setItems(tabs, true);
        getContentLayout().addView(tabsView);
        addGenresTab();
        // State is restored before the presenter loads, so selectTab can fall back to it.
        tabStateHelper.restoreState(savedInstanceState, true);
        presenter = createPresenter(getLoadingState());
        presenter.loadPrograms();
    }

    abstract protected ProgramsPresenter createPresenter(Maybe<Boolean> loadingState);

    protected  void addGenresTab(){
        Bundle args = new Bundle();
        args.putSerializable("class-type", getContentType());
        this.tabs.add(new TabsView.TabItem(getString(R.string.tab_title_genres), TvGenresView.class, args));
        tabsView.refresh();
    }

    abstract protected int getContentType();

    abstract protected int getLayoutResId2();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        tabStateHelper.saveState(outState, tabsView);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void selectTab(int positon) {
        // A valid index, e.g. 2 with three tabs, is selected directly. A value of -1 or one beyond
        // the list falls back to the saved state.
        tabsView.refreshAll(positon > -1);
        if (positon>-1 && tabs.size() > positon)
            tabsView.setSelected(positon);
        else
            tabStateHelper.applyState(tabsView, tabs);
    }

    @Override
    public void addTab(TabsView.TabItem tabItem) {
        // No refresh happens here; selectTab refreshes the view after the tabs are added.
        tabs.add(tabItem);
    }

    // Rebuilds the tabs when the offer changes
    protected final BroadcastReceiver offerReceiver = new RunnableReceiver(() -> {
        // The list is emptied and the view refreshed before the genres tab is re-added and
        // programs reload.
        tabs.clear();
        tabsView.refresh();
        addGenresTab();
        presenter.loadPrograms();
    });

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens only while attached, for the local "offerChanged" action.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(offerReceiver, new IntentFilter("offerChanged"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(offerReceiver);
    }


}
