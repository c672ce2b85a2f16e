/*
 * Loads every result of one search source for a query and shows it in a SearchSectionView through
 * one PosterAdapter chosen by the source. The constructor builds the adapter over the presenter's
 * own lists (data, mAllChannels, mStationGroups, mLpvrRecording, programRecordings,
 * recordingStopMarkers). Later steps fill those lists in place and call notifyDataSetChanged
 * instead of building a new adapter. loadContent first fetches what the source needs, either
 * channels with station groups or owned rentals. loadSearchResults then queries the LPVR
 * controller or SearchRepository, and handleSearchResult fills data and finishes the work for that
 * source.
 */
package app.norvator.tv.norvator.search;

import android.support.v4.util.Pair;
import android.util.Log;

import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.api3.SearchRepository;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.search.SearchResult;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.discovery.SectionPresenter;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.pvr.RecordingController;
import app.norvator.tv.norvator.pvr.RecordingController2;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;
import app.norvator.tv.norvator.vod.VodAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import app.norvator.tv.norvator.search.SearchPresenter.SearchSource;

import nl.wellaria.gelsennettv.R;

/**
 * A helper presenter for Search, which gets the data of a group and wraps into {@link #mAdapter}.
 */
@SuppressWarnings("unchecked")
class SearchViewAllPresenter extends LifecycleBoundTask {

    private PosterAdapter mAdapter;
    private final List<StationGroup> mStationGroups = new ArrayList<>();
    private final List<Channel> mAllChannels = new ArrayList<>();
    /**
     * Filled only by the LPVR_RECORDINGS search path and read by the LPVR adapter.
     */
    private List<LpvrRecording> mLpvrRecording = new ArrayList<>();

    private ChannelClickListener channelClick;
    private MovieClickListener movieClick;
    private RecordingClickListener recordingClick;
    private LpvrRecordingClickListener onLpvrClick;
    private ProgramClickListener programClick;

    private SearchSource mSource;
    private final String mExpression;
    private final SearchSectionView mView;

    private final RecordingController lpvrManager;
    private final RecordingController2 npvrManager;
    private final BaseToolbarActivity activity;

    /**
     * Raw list holding the results of every search category; its element type varies by source,
     * and casts such as the one for RECORDINGS are unchecked.
     */
    private final List data = new ArrayList<>();
    private final List<Vod> mRentals = new ArrayList<>();
    /**
     * Filled in the RECORDINGS branch of handleSearchResult and shared with the recordings
     * adapter; the stop markers below are shared the same way and also used for REPLAY.
     */
    private final List<Pair<Program, Recording>> programRecordings = new ArrayList<>();
    private final List<RecordingStopMarker> recordingStopMarkers = new ArrayList<>();

    SearchViewAllPresenter(ServiceComponent provider, BaseToolbarActivity activity, SearchSectionView chosenSectionView,
                           SearchSource source, String expression) {

        super(provider, activity.getLoadingState());
        mView = chosenSectionView;
        // Listeners must exist before createAdapter runs, since the builders take them when the
        // adapter is built.
        initClickListeners();
        this.activity = activity;
        this.mSource = source;
        this.mExpression = expression;
        // getEmptyListMessage reads activity and mSource, so this call has to follow their
        // assignment.
        mView.setTextOnEmptyList(getEmptyListMessage());
        npvrManager = RecordingController2.create(provider, activity);
        lpvrManager = RecordingController.create(provider, activity);
        createAdapter();

    }

    private void initClickListeners() {
        movieClick = (context, vod) -> SectionPresenter.startVodActivity(context, vod);
        channelClick = (context, channel) -> SectionPresenter.startChannelActivity(context, channel);
        programClick = (context, channel, program) -> context.startActivity(PlaybackIntents.programPlaybackIntent(context, channel, program));
        onLpvrClick = (context, lpvrRecording) -> context.startActivity(PlaybackIntents.lpvrRecordingIntent(context, lpvrRecording));
        recordingClick = (context, recording) -> context.startActivity(PlaybackIntents.recordingIntent(context, recording));
    }

    /**
     * Entry point after construction. Sources that work with channels wait for both the channel
     * and station group lists, TVOD waits for the owned rentals, and every other source searches
     * straight away.
     */
    void loadContent() {
        switch (mSource) {
            case CHANNELS:
            case PROGRAMS:
            case RECORDINGS:
            case REPLAY:

                // zip emits only once both lists have arrived, and the doOnNext steps have already
                // stored them, so handleSearchResult sees a filled mAllChannels. With an empty
                // channel list it skips channel retention, recording pairing and replay stop
                // markers.
                Observable.zip(provider.getProgramApi().getAllChannels().compose(this::bindUntilEnd).doOnNext(onChannelsListDownloaded),
                        provider.getProgramApi().getStationGroups().compose(this::bindUntilEnd).doOnNext(onStationGroupsDownloaded),
                        (list, list2) -> true)
                        .subscribe(ignored -> loadSearchResults());
                break;

            case TVOD:
                loadRentals(this::loadSearchResults);
                break;

            case CATCHUPS:
            case KOOLNET:
            case SVOD:
            case VOYO:
            case ANTENA:
            case LPVR_RECORDINGS:
            default:
                loadSearchResults();
        }
    }

    /**
     * Loads the vods owned through each owner returned by the VOD API into mRentals; notify runs
     * only for the TVOD source, after the rentals have been applied to data.
     */
    private void loadRentals(Runnable notify) {
        provider.getVodApi().getOwners()
                .flatMap(list -> MyAccountContent.loadOwnedVods(provider, list))
                .compose(this::bindUntilEnd).subscribe(rentals -> {

            mRentals.clear();
            mRentals.addAll(rentals);

            if (mSource == SearchSource.TVOD) { // If TVOD, attach to adapter.
                MyAccountContent.updateAvailableTill(mRentals, data);

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                notify.run();
            }
        });
    }

    private final ProgramFinishedListener programFinishListener = this::onProgramFinished;

    /**
     * Called through programFinishListener, which the channels adapter receives; reloads that one
     * channel and routes the result through mOnProgramDownloaded.
     */
    private void onProgramFinished(String channelStringId) {
        SectionPresenter.loadChannelByLocId(channelStringId, data, mOnProgramDownloaded, provider);
    }

    /**
     * Copies the downloaded programs into mAllChannels, then for CHANNELS reapplies
     * retainChannelsById to data before redrawing.
     */
    private final Consumer<List<Channel>> mOnProgramDownloaded = chs -> {
        SectionPresenter.copyPrograms(mAllChannels, chs);

        if (mSource == SearchSource.CHANNELS) {
            MyAccountContent.retainChannelsById(mAllChannels, data);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Replaces the channel list rather than appending, so a repeated download does not duplicate
     * channels.
     */
    private final Consumer<List<Channel>> onChannelsListDownloaded = channels -> {
        mAllChannels.clear();
        mAllChannels.addAll(channels);

        if (mSource == SearchSource.CHANNELS) {
            MyAccountContent.retainChannelsById(mAllChannels, data);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private final Consumer<List<StationGroup>> onStationGroupsDownloaded = stationGroups -> {
        // Appends without clearing, unlike the channel list.
        mStationGroups.addAll(stationGroups);

        // Only the CHANNELS adapter redraws here, and only when at least one group arrived.
        if (mAdapter != null && !mStationGroups.isEmpty()) {
            if (mSource == SearchSource.CHANNELS) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Shows progress, then queries one of two backends: LPVR_RECORDINGS goes to the LPVR
     * controller and every other source to SearchRepository. Both subscriptions are bound to the
     * activity lifecycle.
     */
    private void loadSearchResults() {

        if (mView != null) {
            mView.setInProgress(true);
        }

        if (mSource.equals(SearchSource.LPVR_RECORDINGS)) {

            lpvrManager.fetchRecordings(mExpression)
                    .compose(activity::bindLifecycle)
                    .subscribe(lpvrRecordings -> {

                        if (mView != null) {
                            // The adapter is attached before the list is filled, and applyAdapter
                            // also clears the progress state, even when no recordings came back.
                            applyAdapter();

                            mLpvrRecording.clear();
                            mLpvrRecording.addAll(lpvrRecordings);

                            if (!mLpvrRecording.isEmpty() && mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });

        } else {

            // The source's enum ordinal is sent as the search type, so reordering the SearchSource
            // constants changes what is queried.
            SearchRepository.search(mExpression, mSource.ordinal(), null, null, provider).compose(activity::bindLifecycle).subscribe(
                    searchResult -> {
                        Log.d("SearchViewAllPresenter", searchResult.toString());

                        handleSearchResult(searchResult);

                        if (mView != null) {
                            mView.setInProgress(false);
                        }
                    });
        }

    }

    /**
     * Rebuilds data from scratch in a fixed order: catchups, series, channels, programs, replays
     * limited to replayable channels in mAllChannels, vods, then recordings. Every category is
     * added whatever the source. A per-source step then refreshes the adapter's extra lists, after
     * which the adapter is applied and channel programs are loaded.
     */
    private void handleSearchResult(SearchResult searchResult) {
        data.clear();
        data.addAll(searchResult.getCatchups());
        data.addAll(searchResult.getSeries());
        data.addAll(searchResult.getChannels());
        data.addAll(searchResult.getPrograms());
        data.addAll(UProgram.getOnlyReplaysFromReplayableChannels(mAllChannels, searchResult.getReplays(), provider) );
        data.addAll(searchResult.getVods());
        data.addAll(searchResult.getRecordings());

        switch (mSource) {
            case CHANNELS:
                if (!mAllChannels.isEmpty()) {
                    MyAccountContent.retainChannelsById(mAllChannels, data);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case RECORDINGS:
                if (!mAllChannels.isEmpty()) {
                    // Pairs the found recordings with their programs and waits for the stop
                    // markers, recording settings and NPVR recordings. The combiner fills the
                    // shared lists and passes the settings to the adapter; the true it returns is
                    // discarded.
                    Observable.zip(provider.getProgramApi().getRecordingPairs((List<Recording>) data),
                            provider.getStopMarkerApi().getStopMarkers().toObservable(),
                            provider.getRecordingApi().getRecordingSettings(),
                            npvrManager.getRecordings(),
                            (recordings, stopMarkersContainer, recordingsSettingsContainer, recordingsContainer) -> {

                                TvProgramAdapter mrecordingAdapter = (TvProgramAdapter) mAdapter;

                                if (mrecordingAdapter != null) {
                                    recordingStopMarkers.clear();
                                    recordingStopMarkers.addAll(stopMarkersContainer.getRecordingStopMarkers());
                                    programRecordings.clear();
                                    programRecordings.addAll(recordings);
                                    mrecordingAdapter.setAllRecordingsSettings(recordingsSettingsContainer);
                                    mrecordingAdapter.setRecordingsContainer(recordingsContainer);
                                    mrecordingAdapter.notifyDataSetChanged();
                                }

                                return true;
                            })
                            .compose(this::bindUntilEnd)
                            .subscribe();
                }

                break;

            case REPLAY:
                if (!mAllChannels.isEmpty()) {
                    // Replays only need stop markers, which replace the shared list the replay
                    // adapter was built with.
                    provider.getStopMarkerApi().getStopMarkers()
                            .compose(this::bindUntilEnd)
                            .subscribe(stopMarkersContainer -> {
                                TvProgramAdapter mReplayAdapter = (TvProgramAdapter) mAdapter;

                                if (mReplayAdapter != null) {
                                    recordingStopMarkers.clear();
                                    recordingStopMarkers.addAll(stopMarkersContainer.getRecordingStopMarkers());
                                    mReplayAdapter.notifyDataSetChanged();
                                }
                            });
                }
                break;

            case TVOD:
                // Runs updateAvailableTill again because data was just rebuilt, and the earlier
                // call in loadRentals saw its previous contents.
                MyAccountContent.updateAvailableTill(mRentals, data);

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

        // Reattaching the same adapter also clears the progress state.
        applyAdapter();

        // Loads programs for every known channel; errors are only printed, leaving the list as it
        // is.
        provider.getProgramApi().loadChannelPrograms(mAllChannels).compose(this::bindUntilEnd).subscribe(mOnProgramDownloaded, Throwable::printStackTrace);


    }

    /**
     * Picks the adapter by source and hands each builder the shared lists it reads. A source with
     * no case here leaves mAdapter null, so later notify calls are skipped and applyAdapter
     * attaches no adapter.
     */
    private void createAdapter() {

        switch (mSource) {
            case CHANNELS:
                mAdapter = new TvProgramAdapterBuilder()
                        .setChannels(data)
                        .setChannelItemListener(channelClick)
                        .setProgramsCallback(programFinishListener)
                        .build();
                break;

            case PROGRAMS:
                mAdapter = new TvProgramAdapterBuilder()
                        .setPrograms(data)
                        .setFilteredChannels(mAllChannels)
                        .setProgramListener(programClick)
                        .build();

                break;

            case RECORDINGS:

                    mAdapter = new TvProgramAdapterBuilder()
                            .setFilteredChannels(mAllChannels)
                            .setRecordingListener(recordingClick)
                            .setStationGroups(mStationGroups)
                            .setRecordingPairs(programRecordings)
                            .setStopMarkers(recordingStopMarkers)
                            .build();

                break;

            case REPLAY:

                    mAdapter = new TvProgramAdapterBuilder()
                            .setPrograms(data)
                            .setFilteredChannels(mAllChannels)
                            .setProgramListener(programClick)
                            .setStopMarkers(recordingStopMarkers)
                            .setCompactMode(true)
                            .build();

                break;

            case TVOD:
            case SVOD:
            case ANTENA:
            case KOOLNET:
            case VOYO:
                mAdapter = new VodAdapter(data, movieClick);
                break;

            case LPVR_RECORDINGS:
                mAdapter = new TvProgramAdapterBuilder()
                        .setLpvrRecordings(mLpvrRecording)
                        .setActionListener(onLpvrClick)
                        .build();
                break;

            case CATCHUPS:
                mAdapter = new TvProgramAdapterBuilder()
                        .setVods(data)
                        .setReminderListener(movieClick)
                        .build();
                break;
        }

        if (mAdapter != null) {

            // Poster shape comes from the source's aspect ratio and height resources, and posters
            // stretch to the list width.
            mAdapter.setAspectRatioAndHeight(mSource.aspectRatioResource, mSource.heightResource)
                    .setPostersMatchWidth(true);
        }
    }

    private String getEmptyListMessage() {
        // Inserts the resolved name of the source into the empty_view_all_list message.
        return activity.getString(R.string.empty_view_all_list, activity.getString(mSource.name));
    }

    /**
     * Attaches mAdapter to the section view's recycler and ends the progress state; it runs after
     * each load, not once at construction.
     */
    private void applyAdapter() {
        mView.getRecycler().setAdapter(mAdapter);
        mView.setInProgress(false);
    }
}
