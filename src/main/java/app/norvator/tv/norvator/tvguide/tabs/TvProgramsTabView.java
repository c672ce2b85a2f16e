/*
 * A program-list tab for one channel: it builds the TV-guide presenter, attaches the
 * ProgramsAdapter the presenter supplies, and relays presenter callbacks to that adapter. Local
 * broadcasts for reminders and recordings trigger presenter signals that refresh the list.
 * initPresenter must run before initAdapter, because the adapter comes from
 * presenter.getTabState().
 */
package app.norvator.tv.norvator.tvguide.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import app.norvator.tv.norvator.abstract_channel_tabs.AbstractProgramsTabView;
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsContract2;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.reminder.UReminder;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController;
import app.norvator.tv.norvator.pvr.RecordingController2;
import app.norvator.tv.norvator.replay.ReplayController;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import nl.wellaria.gelsennettv.R;

public class TvProgramsTabView extends AbstractProgramsTabView {
    /**
     * On a reminder broadcast, subscribes to the presenter's scroll signal with
     * notifyProgramsListChanged as the callback, so the list redraws when it fires.
     */
    private final BroadcastReceiver remindersBroadcastReceiver = new RunnableReceiver(() ->
            this.presenter.getScrollSignal().subscribe(this::notifyProgramsListChanged)
    );

    private final BroadcastReceiver recordingsBroadcastReceiver = new RunnableReceiver(() ->
            this.presenter.getRefreshSignal().subscribe()
    );

    private ChannelTabsContract2.ProgramTabContract presenter;
    private ProgramsAdapter programsAdapter;

    public TvProgramsTabView(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void initPresenter() {
        presenter = new TvGuideChannelPresenter(dp, this, mChannel,
                Single.create((SingleOnSubscribe<Boolean>) onDetachSubscriber -> this.onDetachSub = onDetachSubscriber),
                RecordingController2.create(dp, (LifecycleObservableActivity) getContext()),
                RecordingController.create(dp, (LifecycleObservableActivity) getContext()),
                new ReplayController((LifecycleObservableActivity) getContext(), dp)
        );
    }

    @Override
    public void initAdapter() {
        programsAdapter = presenter.getTabState();
        binding.recyclerView.setAdapter(programsAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(itemDecor);
    }

    @Override
    public ChannelTabsContract2.ProgramTabContract getPresenter() {
        return presenter;
    }

    @Override
    public void registerReceivers() {
        // Both receivers go through LocalBroadcastManager, so they only see broadcasts sent within
        // this app; unregisterReceivers removes exactly these two.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.registerReceiver(remindersBroadcastReceiver, UReminder.getREMINDER_INTENT_FILTER());
        broadcastManager.registerReceiver(recordingsBroadcastReceiver, PvrFilters.getRefreshFilter());
    }

    @Override
    public void unregisterReceivers() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.unregisterReceiver(remindersBroadcastReceiver);
        broadcastManager.unregisterReceiver(recordingsBroadcastReceiver);
    }

    @Override
    public int getFirstVisiblePosition() {
        // The cast relies on the LinearLayoutManager set in initAdapter.
        return ((LinearLayoutManager) binding.recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    @Override
    public void notifyProgramsListChanged() {
        // Guards against a reminder broadcast or presenter call arriving before initAdapter has
        // run.
        if (programsAdapter != null) {
            programsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmptyText() {
        // A playable channel with a stream shows a play button that opens the channel instead of
        // an empty message.
        if (mChannel.getCanUserPlayIt() && mChannel.getHasStream()) {
            binding.setCanPlay(true);
            binding.setPlayAction(() -> getContext().startActivity(PlaybackIntents.channelIntent(getContext(), mChannel)));
        } else {
            binding.recyclerView.setEmptyText(getContext().getString(R.string.empty_view_all_list, getContext().getString(R.string.programs)));
        }
    }

    @Override
    public void notifyNPVRChanged(Recording recording) {
        // The NPVR, LPVR and series callbacks each hand the recording to the adapter, which
        // rebinds just the matching rows; the LPVR one also passes the channel title for matching.
        programsAdapter.onRecordingChanged(recording);
    }

    @Override
    public void notifyLPVRChanged(LpvrRecording recording) {
        programsAdapter.onLpvrRecordingChanged(recording, mChannel.getTitle());
    }

    @Override
    public void notifySeriesNPVRChanged(SeriesRecording recording) {
        programsAdapter.onSeriesRecordingChanged(recording);
    }
}
