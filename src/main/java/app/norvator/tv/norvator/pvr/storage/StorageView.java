/*
 * Lays out the storage list as a grid recycler inside the activity and creates the matching
 * presenter, passing an error callback that shows messages as toasts. While attached, it listens
 * for local broadcasts: refresh and offerChanged intents trigger a full showLoading, and
 * stop-marker intents trigger initFields. On detach it completes the Single handed to the
 * presenter and unregisters both receivers.
 */
package app.norvator.tv.norvator.pvr.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.myaccount.view_all.AbstractViewAllView;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import nl.wellaria.gelsennettv.R;

public class StorageView extends AbstractViewAllView {

    private Context ctx;
    StoragePresenter presenter;
    /**
     * The lambda reads presenter when a broadcast arrives, so it works although presenter is
     * assigned later in the constructor.
     */
    private final BroadcastReceiver contentChangedBroadcastReceiver = new RunnableReceiver(() -> presenter.showLoading());

    private SingleEmitter<Boolean> onDetachSub;

    public StorageView(StorageActivity storageActivity) {
        super(storageActivity);
        ctx = storageActivity;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View progressRecyclerLayout = inflater.inflate(R.layout.progress_recycler_layout, this, false);
        addView(progressRecyclerLayout);
        assignViews(progressRecyclerLayout, R.id.recycler_view);
        setupRecycler();

        // Single.create runs this for each subscriber, so onDetachSub holds the emitter of the
        // latest subscription and is null until one exists.
        Single<Boolean> onDetachEvent = Single.create(emitter -> onDetachSub = emitter);

        presenter = StoragePresenter.createPresenter(ExApplication.getDataManager(), storageActivity, this, onDetachEvent, s -> openRecording(s));
    }

    private void openRecording(String id) {
        RecordingController.showToast(getContext(), id);
    }

    private void setupRecycler() {
        new RecyclerViewBuilder<>(getRecycler())
                .setGridLayoutWithSize(R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight)
                .setItemSpacing(R.dimen.spaceQuarter);
    }

    /**
     * Only the stop markers change here, so the lighter initFields refresh is used instead of a
     * full reload.
     */
    private BroadcastReceiver stopMarkersChanged = new RunnableReceiver(() -> presenter.initFields());

    @Override
    public void onAttachedToWindow() {
        LocalBroadcastManager.getInstance(ctx).registerReceiver(contentChangedBroadcastReceiver, PvrFilters.getRefreshFilter());
        LocalBroadcastManager.getInstance(ctx).registerReceiver(stopMarkersChanged, PvrFilters.getStopMarkersFilter());
        // The same receiver is registered for a second filter; one unregisterReceiver call on
        // detach removes it for both.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(contentChangedBroadcastReceiver, new IntentFilter("offerChanged"));
        super.onAttachedToWindow();
    }


    @Override
    public void onDetachedFromWindow() {
        // Signals the detach Single given to the presenter before the receivers are removed.
        onDetachSub.onSuccess(true);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(contentChangedBroadcastReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(stopMarkersChanged);
        super.onDetachedFromWindow();
    }

    public StoragePresenter getStoragePresenter() {
        return presenter;
    }

    @Override
    protected ViewAllContract.SelectionPresenter getSelectablePresenter() {
        return presenter.getLoader();
    }
}
