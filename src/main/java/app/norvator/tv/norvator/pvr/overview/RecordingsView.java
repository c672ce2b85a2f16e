/*
 * A single recordings tab page: a grid list whose content and state are driven by a
 * RecordingListPresenter created in the constructor from the page's bundle. The presenter also
 * receives a Maybe that emits true when the page is detached from the window, so it can tie its
 * work to the page's lifetime. While the page is attached, a stop-markers broadcast triggers a
 * refresh. Bundle updates from the tab host reach the presenter before the base class sees them,
 * and series unscheduling goes through a separate RecordingController2.
 */
package app.norvator.tv.norvator.pvr.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.DialogFactory;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.databinding.ProgressListBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleObservableActivity;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController2;
import app.norvator.tv.norvator.tabs.TabPage;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import nl.wellaria.gelsennettv.R;

public class RecordingsView extends TabPage implements ListContract.ListView2{

    /**
     * Set only once the Maybe is subscribed; while it is null, a detach emits nothing.
     */
    private MaybeEmitter<Boolean> onDetachSub;

    private BroadcastReceiver stopMarkersChanged = new RunnableReceiver(() -> this.presenter.onRefresh());
    private RecordingController2 npvrManager;
    ListContract.ListPresenter presenter;

    public RecordingsView(Context context, Bundle b) {
        super(context, b);
        final ServiceComponent sc = ExApplication.getDataManager();

        final ProgressListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.progress_recycler_layout, this, true);
        assignViews(binding.getRoot(), R.id.recycler_view);

        initRecycler();

        // The cast requires the page to be hosted by a LifecycleObservableActivity.
        npvrManager = RecordingController2.create(sc, (LifecycleObservableActivity) getContext());
        // Maybe.create runs its lambda for each subscriber, so the field holds only the emitter of
        // the most recent subscription.
        presenter = RecordingListPresenter.create(sc, getContext(), this, Maybe.create((MaybeOnSubscribe<Boolean>) onDetachSub -> this.onDetachSub = onDetachSub));
        presenter.onOpenDetails(b);
    }


    private void initRecycler() {
        new RecyclerViewBuilder<>(getRecycler()).setGridLayoutWithSize(R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight).setItemSpacing(R.dimen.spaceQuarter);
    }

    @Override
    public void setupRecyclerView(int emptyListResId, TvProgramAdapter adapter) {
        getRecycler().setAdapter(adapter);
        getRecycler().scheduleLayoutAnimation();
        setTextOnEmptyList(getContext().getString(emptyListResId));
    }

    @Override
    public void showProgress(boolean b) {
        setInProgress(b);
    }

    @Override
    public void showError() {
        showProgress(false);
        LifecycleObservableActivity activity = (LifecycleObservableActivity) getContext();
        // Dismissing the error dialog runs ActivityFinisher, which closes the hosting activity
        // rather than only this page.
        DialogFactory.showMessageDialog(activity, false, R.string.recording_error_reason_unknown, activity.getString(R.string.unknown_error_message), ActivityFinisher.create(activity));
    }

    @Override
    public void onBundleUpdate(Bundle arg) {
        presenter.onUnschedule(arg);
        super.onBundleUpdate(arg);
    }

    @Override
    public void onAttachedToWindow() {
        // Paired with the unregister call in onDetachedFromWindow, so refreshes happen only while
        // the page is attached.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stopMarkersChanged, PvrFilters.getStopMarkersFilter());
        super.onAttachedToWindow();
    }


    @Override
    public void onDetachedFromWindow() {

        if (null != onDetachSub) {
            // Signals detachment to the presenter before the receiver is removed and the base
            // class detaches.
            onDetachSub.onSuccess(true);
        }

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stopMarkersChanged);
        super.onDetachedFromWindow();
    }

    @Override
    public void showUnscheduleSeriesDialog(int offerRefId) {
        npvrManager.unscheduleSeries(offerRefId, true);
    }
}
