/*
 * Backs the storage screen when LPVR is enabled. It loads upcoming recordings together with the
 * LPVR settings, keeps the recordings newest first, fills the storage bar from total and free
 * space, and builds an adapter over the recordings that can be searched by title. There is one
 * recordings list, created in initListeners and only ever refilled in place, so the adapter, its
 * TvAdapterFilter and the selection lookups all share one reference. showLoading does a full load
 * and replaces the adapter, while initFields only reloads recordings and refreshes the existing
 * adapter. loadItems hands the selected items to RecordingController.scheduleAll.
 */
package app.norvator.tv.norvator.pvr.storage;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettings;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract;
import app.norvator.tv.norvator.pvr.RecordingController;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LpvrStoragePresenter extends StoragePresenter<LpvrRecording> {

    /**
     * Created in the constructor and used only by loadItems.
     */
    private RecordingController lpvrManager;
    /**
     * Stays null until initListeners runs; showLoading and initFields both fill it through
     * replaceRecordings, which keeps the same list object.
     */
    private List<LpvrRecording> recordings;
    private LpvrRecordingClickListener recordingClickListener;

    LpvrStoragePresenter(ServiceComponent serviceComponent, StorageActivity storageActivity, ViewAllContract.ViewAllScreen view,
                         Single<Boolean> onDetachSub, ValueListener<String> errorListener) {
        super(serviceComponent, storageActivity, view, onDetachSub, errorListener);
        lpvrManager = RecordingController.create(serviceComponent, storageActivity);
    }

    @Override
    void initFields() {

        // Reloads only the recording list, not the settings, so the storage bar keeps its last
        // values; a failed request changes nothing.
        provider.getLpvrApi().getUpcomingRecordings()
                .compose(this::bindUntilEnd)
                .subscribe(
                        response -> {
                            if (ULPVR.isLpvrResponseSuccess(errorListener, response)) {
                                replaceRecordings(response);
                                // Sorting after each refill keeps the order the adapter was built
                                // with, newest start time first.
                                Collections.sort(recordings, ULPVR.comparatorStarTimeNewestFirst);
                                refreshAdapter();
                            }
                        },
                        throwable -> {
                            throwable.getCause();
                        });
    }

    @Override
    protected List<LpvrRecording> getItems() {
        return recordings;
    }

    @Override
    protected void loadItems() {
        List<LpvrRecording> selectedItems = loader.getSelectedItems();
        // The selection comes from the loader, whose positions the click listener toggles.
        lpvrManager.scheduleAll(selectedItems);
    }

    @Override
    protected void initListeners() {
        recordings = new ArrayList<>();
        recordingClickListener = (context, recording) -> {
            if (loader.inSelectionMode) {
                LpvrRecording lpvrRecording = recording;
                // Looks the row up by equals rather than by reference; after a search this list
                // holds the filtered items, so the index is taken from the filtered list.
                int selectedPosition = CollectionFilters.indexOfMatch(recordings, RecordingMatcher.matcherFor(lpvrRecording));
                loader.toggleSelection(selectedPosition);
                getAdapter().notifyItemChanged2(selectedPosition);
            } else {
                MyAccountContent.startLpvrActivity(context, recording);
            }
        };
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // zip waits for both recordings and settings. If either response is unsuccessful, nothing
        // is updated and false is emitted. The loading ends when the load completes or fails.
        Observable.zip(provider.getLpvrApi().getUpcomingRecordings(), provider.getLpvrApi().getLpvrSettings(),
                (LpvrRecordingsResponse recordingsResponse, LpvrSettingsResponse settingsResponse) -> {
                    if (!ULPVR.isLpvrResponseSuccess(errorListener, recordingsResponse) || !ULPVR.isLpvrResponseSuccess(errorListener, settingsResponse)) {
                        return false;
                    }

                    replaceRecordings(recordingsResponse);
                    Collections.sort(recordings, ULPVR.comparatorStarTimeNewestFirst);
                    updateStorageUsage(settingsResponse.getLpvrSettings());
                    // A new adapter, with a new filter snapshot of the sorted list, is made on
                    // every successful load.
                    TvProgramAdapter adapter = createAdapter();
                    setAdapter(adapter);

                    return true;
                })
                .compose(this::bindUntilEnd)
                .subscribe(
                        aBoolean -> {
                        },
                        throwable -> {
                            throwable.getCause();
                            view.setInProgress(false);
                        },
                        () -> view.setInProgress(false));
    }

    /**
     * Clears and refills rather than reassigning, so existing holders of the list see the new
     * items; ULPVR.filterOurAdult decides which recordings are kept.
     */
    private void replaceRecordings(LpvrRecordingsResponse recordingsResponse) {
        recordings.clear();
        recordings.addAll(ULPVR.filterOurAdult(recordingsResponse.getRecordings()));
    }

    private TvProgramAdapter createAdapter() {
        TvProgramAdapter adapter = new TvProgramAdapterBuilder()
                .setArchiveListener(loader.getClickHandler())
                .setSelectedPositions(loader.getSelectedPositions())
                .setLpvrRecordings(recordings)
                .setActionListener(recordingClickListener)
                .build();
        // The filter is given the same recordings list, so search matches titles and writes its
        // result back into that list.
        final TvAdapterFilter<LpvrRecording> adapterFilter = new TvAdapterFilter<LpvrRecording>(adapter, recordings) {
            @Override
            String getSearchText(LpvrRecording lpvrRecording) {
                return lpvrRecording.getTitle();
            }
        };
        adapter.setFilter(adapterFilter);
        return adapter;
    }

    /**
     * Maximum is the total space and used is total minus free, each cast to int: total 500 and
     * free 120 give a bar max of 500 with 380 used.
     */
    private void updateStorageUsage(LpvrSettings settings) {
        setStorageSpace(
                (int) settings.getStorageTotalSpace(),
                (int) (settings.getStorageTotalSpace() - settings.getStorageFreeSpace()));
    }
}
