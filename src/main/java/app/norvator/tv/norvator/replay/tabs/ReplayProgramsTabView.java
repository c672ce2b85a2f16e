/*
 * Shows a channel's replay programs as a grid of posters inside a channel tab. initPresenter
 * builds a ReplayTabPresenter over the current channel. initAdapter then takes its adapter from
 * that presenter, so it depends on initPresenter having run first. Receiver registration and
 * recording-change notifications are accepted but do nothing here.
 */
package app.norvator.tv.norvator.replay.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import app.norvator.tv.norvator.abstract_channel_tabs.AbstractProgramsTabView;
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsContract2;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;

import io.reactivex.Single;

import nl.wellaria.gelsennettv.R;

public class ReplayProgramsTabView extends AbstractProgramsTabView {

    private TvProgramAdapter replaysAdapter;
    private ChannelTabsContract2.TvGuideTabContract presenter;

    public ReplayProgramsTabView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    public void notifyProgramsListChanged() {
        // The adapter only exists once initAdapter has run, so earlier calls are ignored.
        if (replaysAdapter != null){
            replaysAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initPresenter() {
        // The Single stores its emitter in onDetachSub when it is subscribed, so code holding
        // onDetachSub can complete the Single the presenter was given.
        presenter = new ReplayTabPresenter(dp, this, mChannel, Single.create(onDetachSub -> this.onDetachSub = onDetachSub));
    }

    @Override
    public void initAdapter() {
        replaysAdapter = presenter.getTvGuideState();
        binding.recyclerView.setAdapter(replaysAdapter);
        new RecyclerViewBuilder<>(binding.recyclerView)
                .setGridLayoutWithSize(R.dimen.replayPosterAspectRatio, R.dimen.replayPosterHeight)
                .setItemSpacing(R.dimen.spaceQuarter);
    }

    @Override
    public int getFirstVisiblePosition() {
        // The cast relies on the grid layout that initAdapter requests through
        // setGridLayoutWithSize.
        return ((GridLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public ChannelTabsContract2.BaseTabContract getPresenter() {
        return presenter;
    }

    /**
     * This tab listens for no broadcasts, so registering and unregistering are no-ops.
     */
    @Override
    public void registerReceivers() {

    }

    @Override
    public void unregisterReceivers() {

    }

    @Override
    public void notifyNPVRChanged(Recording recording) {

    }

    @Override
    public void notifySeriesNPVRChanged(SeriesRecording seriesRecording) {

    }

    @Override
    public void notifyLPVRChanged(LpvrRecording lpvrRecording) {

    }
}
