/*
 * Shows the full results for one search source as a grid. The constructor builds the layout, sizes
 * the grid from the source's poster dimensions and starts a SearchViewAllPresenter load. While
 * attached to a window, the view reloads on the local "offerChanged" broadcast and, for RECORDINGS
 * with NPVR enabled, also on the PVR refresh broadcast.
 */
package app.norvator.tv.norvator.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.base_for_views.ListStateLayout;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.pvr.PvrFilters;

import nl.wellaria.gelsennettv.R;

public class SearchSectionView extends ListStateLayout {

    private SearchViewAllPresenter mPresenter;
    private SearchPresenter.SearchSource mSource;

    private BroadcastReceiver recordingsUpdateReceiver;

    private ServiceComponent dataSource;

    public SearchSectionView(BaseToolbarActivity context, SearchPresenter.SearchSource source, String expression) {
        super(context);
        dataSource = ExApplication.getDataManager();
        // The layout is inflated without attaching and then added by hand, so it becomes this
        // view's child.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_recycler_layout, this, false);
        addView(view);
        mSource = source;
        assignViews(view, R.id.recycler_view);

        new RecyclerViewBuilder<>(getRecycler())
                .setGridLayoutWithSize(mSource.aspectRatioResource, mSource.heightResource)
                .setItemSpacing(R.dimen.spaceQuarter);
        // The presenter is created and loaded before the view is attached, so the first results do
        // not wait for a broadcast.
        mPresenter = new SearchViewAllPresenter(dataSource, context, this, mSource, expression);

        mPresenter.loadContent();
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when
     * onAttachedToWindow registers it.
     */
    private BroadcastReceiver mChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                mPresenter.loadContent();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits reloads to the time the view is
        // attached to a window.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mChangedReceiver, new IntentFilter("offerChanged"));
        // The recordings refresh receiver exists only for the RECORDINGS source while
        // isNpvrEnabled holds. The unregister in onDetachedFromWindow is guarded by the same
        // condition and has to stay in step with this one.
        if (PvrFilters.isNpvrEnabled(dataSource) && mSource == SearchPresenter.SearchSource.RECORDINGS) {
            Runnable recordingRefreshRunnable = PresenterRefreshRunnable.of(mPresenter);
            recordingsUpdateReceiver = new RunnableReceiver(recordingRefreshRunnable);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(recordingsUpdateReceiver, PvrFilters.getRefreshFilter());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each attach registers receivers and each detach removes them, so repeated attach and
        // detach cycles do not stack receivers.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mChangedReceiver);
        if (PvrFilters.isNpvrEnabled(dataSource) && mSource == SearchPresenter.SearchSource.RECORDINGS) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(recordingsUpdateReceiver);
        }
    }
}
