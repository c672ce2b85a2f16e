/*
 * Lists continue-watching markers for VOD and recordings, followed by LPVR recordings, and
 * supports multi-select removal of everything except the LPVR entries. showLoading zips channels,
 * station groups, recording settings, recordings and owners into the shared fields. It then loads
 * continue-watching markers into mStopMarkers through onItemsLoaded and appends LPVR recordings
 * through appendItems. loadItems, run after a removal, syncs the selected VOD and recording
 * markers with the stop-marker API and repeats the same two loading steps with the cached data.
 * The click listeners set up in initListeners either toggle selection or open a detail screen; in
 * selection mode, LPVR items produce a toast instead.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.content.BroadcastReceiver;
import android.widget.Toast;

import app.norvator.tv.norvator.common.RunnableReceiver;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingStopMarkerClickListener;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.VodStopMarker;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.common.ui.cards.StopMarkerAdapter;
import app.norvator.tv.norvator.myaccount.MyAccountContent;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

class StopMarkersPresenter extends ViewAllPresenter<StopMarker> {

    private List<Recording> mRecordings;
    private List<StopMarker> mStopMarkers;
    private AllRecordingsSettings allRecordingsSettings;
    private MovieClickListener continueWatchingClick;
    private RecordingStopMarkerClickListener recordingStopMarkerClick;
    private RecordingsContainer recordingsContainer;
    private LpvrRecordingClickListener lpvrRecordingClickListener;

    BroadcastReceiver reloadReceiver = new RunnableReceiver(this::showLoading);

    StopMarkersPresenter(ServiceComponent provider, ViewAllContentView view, MyAccountContent.SectionType type, Maybe<Boolean> lifeEvent) {
        super(provider, view, type, lifeEvent);
    }

    @Override
    protected List<StopMarker> getItems() {
        return mStopMarkers;
    }

    @Override
    protected void loadItems() {
        // Selected items are split by type. VOD markers contribute their movie and recording
        // markers go in as they are. Each selected LPVR recording shows its own toast and is left
        // out of the sync.
        List<Vod> vods = new ArrayList<>();
        List<RecordingStopMarker> recordings = new ArrayList<>();
        for (StopMarker marker : loader.getSelectedItems()) {
            if (marker instanceof VodStopMarker) {
                vods.add(((VodStopMarker) marker).getMovie());
            } else if (marker instanceof RecordingStopMarker) {
                recordings.add((RecordingStopMarker) marker);
            } else if (marker instanceof LpvrRecording) {
                // LPVR markers are not removed, only reported
                showCantRemoveLpvrMessage();
            }
        }

        // Once the sync emits, the list is rebuilt from the cached owners, recordings, channels
        // and settings rather than fetching them again. Errors only clear the progress indicator.
        provider.getStopMarkerApi()
                .syncStopMarkers(vods, recordings)
                .toObservable()
                .flatMap((String temp) ->
                        MyAccountContent.loadContinueWatching(provider, owners, mRecordings, channels, allRecordingsSettings).toObservable())
                .doOnNext(this::onItemsLoaded)
                .flatMap(temp ->
                        MyAccountContent.loadLpvrRecordings(provider))
                .compose(this::bindUntilEnd)
                .subscribe(this::appendItems, error -> view.setInProgress(false));
    }

    /**
     * showItems may create the adapter over mStopMarkers while it is still empty. The
     * clear-and-refill then puts the new markers into that same list, and notifyDataSetChanged
     * shows them.
     */
    private void onItemsLoaded(List<? extends StopMarker> list) {
        showItems(list);
        if (mStopMarkers != null) {
            mStopMarkers.clear();
            mStopMarkers.addAll(list);
            refreshAdapter();
        }
    }

    private void showItems(List<? extends StopMarker> list) {
        // The adapter is built once, and only from a non-empty list. An empty continue-watching
        // result leaves adapter null, so appendItems can still create it when LPVR recordings
        // arrive. In every other case the progress indicator is simply cleared.
        if (adapter == null && !list.isEmpty()) {
            setAdapter(
                    new StopMarkerAdapter(mStopMarkers, mRecordings, channels, stationGroups)
                            .setSelectionMode(true)
                            .setAllRecordingsSettings(allRecordingsSettings)
                            .setRecordingsContainer(recordingsContainer)
                            .setMovieClickListener(continueWatchingClick)
                            .setLpvrMarkerClick(lpvrRecordingClickListener)
                            .setRecordingStopMarkerClickListener(recordingStopMarkerClick)
                            .setSelectableClickHandler(loader.getClickHandler())
                            .setSelectableDisallowedClickHandler(new ItemActionListener() {
                                @Override
                                public void onLongClick(int position) {
                                    showCantRemoveLpvrMessage();
                                }

                                @Override
                                public void onCheckedChanged(int position) {
                                    showCantRemoveLpvrMessage();
                                }
                            })
                            .setSelectedPositions(loader.getSelectedPositions()));
        } else {
            view.setInProgress(false);
        }
    }

    private void appendItems(List<LpvrRecording> list) {
        showItems(list);

        // Appends after the continue-watching markers and notifies only the new range. For
        // example, with 3 markers already present and 2 LPVR recordings, start is 3 and positions
        // 3 and 4 are reported as inserted.
        int start = mStopMarkers.size();
        mStopMarkers.addAll(list);
        if (adapter != null) {
            adapter.notifyItemsInserted(start, list.size());
        }
    }

    @Override
    protected void initListeners() {
        mStopMarkers = new ArrayList<>();
        mRecordings = new ArrayList<>();

        continueWatchingClick = (context, vod) -> {
            if (loader.inSelectionMode) {
                // The marker is matched by the identity of its movie, not by equals, so vod must
                // be the same object held in mStopMarkers. The toggled position is then redrawn.
                int position = CollectionFilters.indexOfMatch(mStopMarkers,
                        (t) -> t instanceof VodStopMarker && ((VodStopMarker) t).getMovie() == vod);
                loader.toggleSelection(position);
                getAdapter().notifyItemChanged2(position);
            } else {
                MyAccountContent.startVodActivity(context, vod);
            }
        };
        recordingStopMarkerClick = (context, marker) -> {
            if (loader.inSelectionMode) {
                // Recording markers are matched by identity in the same way.
                int position = CollectionFilters.indexOfMatch(mStopMarkers, (t) -> t == marker);
                loader.toggleSelection(position);
                getAdapter().notifyItemChanged2(position);
            } else {
                MyAccountContent.startStopMarkerActivity(context, marker);
            }
        };
        lpvrRecordingClickListener = (context, recording) -> {
            if (loader.inSelectionMode) {
                showCantRemoveLpvrMessage();
            } else {
                MyAccountContent.startLpvrActivity(context, recording);
            }
        };
    }

    @Override
    @Deprecated
    public void showLoading() {
        super.showLoading();

        // zip stores the data only once all five sources have emitted, and the combiner's true is
        // just a signal to continue. Each shared list is cleared and refilled rather than
        // replaced, because these same list objects are passed to the StopMarkerAdapter
        // constructor.
        Observable.zip(provider.getProgramApi().getAllChannels(),

                provider.getProgramApi().getStationGroups(),

                provider.getRecordingApi().getRecordingSettings(),

                provider.getRecordingApi().getRecordings(),

                provider.getVodApi().getOwners(),

                (channels, stationGroups, recordingsSettings, recordingsContainer, owners) -> {
                    this.channels.clear();
                    this.channels.addAll(channels);
                    this.stationGroups.clear();
                    this.stationGroups.addAll(stationGroups);
                    this.mRecordings.clear();
                    this.mRecordings.addAll(recordingsContainer.getRecordings());
                    this.owners.clear();
                    this.owners.addAll(owners);
                    this.allRecordingsSettings = recordingsSettings;
                    this.recordingsContainer = recordingsContainer;
                    return true;
                }
        )
                .flatMap((t) -> MyAccountContent.loadContinueWatching(provider, owners, mRecordings, channels, allRecordingsSettings).toObservable())
                .doOnNext(this::onItemsLoaded)
                .flatMap(t -> MyAccountContent.loadLpvrRecordings(provider))
                .compose(this::bindUntilEnd)
                .subscribe(this::appendItems, error -> view.setInProgress(false));
    }

    private void showCantRemoveLpvrMessage() {
        Toast.makeText(view.getContext(), R.string.cant_remove_lpvr_stop_markers, Toast.LENGTH_LONG).show();
    }
}
