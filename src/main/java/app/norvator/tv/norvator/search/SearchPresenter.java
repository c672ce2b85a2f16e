/*
 * Drives the search screen: it sets up one section per enabled content source, runs a text search
 * and spreads the result over those sections, grouped as live, on demand and partners. Lists built
 * in bindData are shared by reference with SearchAdapterProvider, so the download consumers set in
 * loadData clear and refill them instead of replacing them. Owners, channels and station groups
 * load first, either in the background or through loadData(Runnable). A search started through
 * initListeners then fills the sections via showResults and populateSections, and
 * refreshEmptyState drops empty sections and shows the no-results text.
 */
package app.norvator.tv.norvator.search;

import android.content.Intent;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;

import app.norvator.tv.norvator.discovery.SectionAdapter;
import app.norvator.tv.norvator.discovery.SectionPresenter;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.api3.SearchRepository;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerType;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.search.SearchResult;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.RecordingController;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.wellaria.gelsennettv.R;

class SearchPresenter extends SectionPresenter {
    /**
     * Section fields stay null unless setup created them for an enabled feature.
     */
    private ClickableSection<Program> mProgramsSection;
    private ClickableSection<Channel> mChannelsSection;
    private ClickableSection<LpvrRecording> mLpvrRecordingsSection;
    private ClickableSection<Pair<Program, Recording>> mRecordingsSection;
    private ClickableSection<Vod> mCatchupsSection;
    private ClickableSection<Vod> mTvodMoviesSection;
    private ClickableSection<Vod> mSvodMoviesSection;
    private ClickableSection<Vod> mAntenaMoviesSection;
    private ClickableSection<Vod> mVoyoMoviesSection;
    private ClickableSection<Vod> mKoolnetMoviesSection;
    private ClickableSection<Program> mReplaySection;

    /**
     * Section count after the last removeEmptySections call, used to detect the change from some
     * sections to none.
     */
    private int prevSectionSize;

    /**
     * All known owners. assignVod looks up each result's owner here, so VOD results are dropped
     * until the owners download has filled this list.
     */
    private List<Owner> owners;
    private Consumer<List<Owner>> mOnOwnersDownloaded;
    /**
     * channels holds the channels from the latest search result, passed through retainChannelsById
     * against allChannels; allChannels holds every channel from the program API.
     */
    private List<Channel> channels, allChannels;
    private Consumer<List<Channel>> mOnProgramDownloaded;
    /**
     * Owners split by OwnerUtils.splitOwners; both lists are passed to every search request.
     */
    private List<Owner> catchupOwners, vodOwners;
    /**
     * rented holds the owned VODs. tvodMovies holds the TVOD results of the latest search, kept so
     * a later rentals download can update their availability.
     */
    private List<Vod> rented, tvodMovies;
    private List<Recording> recordings;
    private ProgramFinishedListener programFinishListener;

    private Consumer<List<Vod>> onRentalsDownloaded;
    private Consumer<List<Channel>> onChannelsDownloaded;

    /**
     * Set once the no-results text has been applied, so showEmptyText applies it only once.
     */
    private boolean correctTextAlreadySet = false;

    private Boolean isFvodOwnerExist;
    private Consumer<List<StationGroup>> onStationGroups;

    /**
     * Each source's flag is a bit tested by initMap, and several sources share a bit: every VOD
     * source uses 4096 and both recording sources use 8192. VODSERIES has -1 for its string and
     * dimension resources.
     */
    public enum SearchSource {
        PROGRAMS(4, R.string.programs, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight),
        CHANNELS(1, R.string.channels, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight),
        CATCHUPS(32768, R.string.tab_catchups_name, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight),
        RECORDINGS(8192, R.string.tab_npvr, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight),
        LPVR_RECORDINGS(8192, R.string.tab_npvr, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight),
        TVOD(4096, R.string.tab_tvod_name, R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight),
        SVOD(4096, R.string.tab_svod_name, R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight),
        FVOD(4096, R.string.tab_fvod_name, R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight),
        ANTENA(4096, R.string.tab_antena_play_name, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight),
        VOYO(4096, R.string.tab_voyo_name, R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight),
        KOOLNET(4096, R.string.tab_koolnet_name, R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight),
        REPLAY(16384, R.string.tab_replay_name, R.dimen.replayPosterAspectRatio, R.dimen.replayPosterHeight),
        VODSERIES(2, -1, -1, -1);

        final public int flag;
        final public int name;
        final public int aspectRatioResource;
        final public int heightResource;

        SearchSource(int flag, @StringRes int name, @DimenRes int aspectRatio, @DimenRes int height) {
            this.flag = flag;
            this.name = name;
            this.aspectRatioResource = aspectRatio;
            this.heightResource = height;
        }
    }

    SearchPresenter(ServiceComponent dataSource, SearchActivity activity) {
        super(dataSource, activity);
        // Runs after the superclass constructor. It needs the consumer fields assigned in
        // loadData() to be set already, since it subscribes them directly.
        subscribeDownloads();
    }

    private void subscribeDownloads() {
        if (provider.getFlavorConstants().isFeatureTvod() || provider.getFlavorConstants().isFeatureSvod()) {
            // Owners load only when TVOD or SVOD is enabled. Otherwise the owner lists stay empty
            // and no VOD result finds an owner.
            provider.getVodApi().getOwners()
                    .compose(this::applySchedulers)
                    .subscribe(mOnOwnersDownloaded);
        }

        if (provider.getFlavorConstants().isFeatureTvLive()) {
            provider.getProgramApi().getAllChannels()
                    .compose(this::applySchedulers)
                    .subscribe(onChannelsDownloaded);

            provider.getProgramApi().getStationGroups()
                    .compose(this::applySchedulers)
                    .subscribe(onStationGroups);
        }
    }

    /**
     * Loads owners, channels and station groups, lets each download's consumer update state, and
     * runs check once both sides have emitted. A disabled feature's side is a single ready item,
     * so with TV live, TVOD and SVOD all off, check runs straight away.
     */
    void loadData(Runnable check) {
        Observable<List<Owner>> owners = Observable.just(Collections.emptyList());

        if (provider.getFlavorConstants().isFeatureTvod() || provider.getFlavorConstants().isFeatureSvod()) {
            owners = provider.getVodApi().getOwners()
                    .compose(this::applySchedulers)
                    .doOnNext(mOnOwnersDownloaded);
        }

        Observable<Boolean> owners2 = Observable.just(false);

        if (provider.getFlavorConstants().isFeatureTvLive()) {
            owners2 = Observable.zip(provider.getProgramApi().getAllChannels()
                            .compose(this::applySchedulers)
                            .doOnNext(onChannelsDownloaded),
                    provider.getProgramApi().getStationGroups()
                            .compose(this::applySchedulers)
                            .doOnNext(onStationGroups),
                    (channels, stationGroups) -> true);
        }

        // zip pairs the owners side with the channels side, so check waits for whichever side
        // arrives last.
        Observable.zip(owners, owners2, (owner, channels) -> true)
                .subscribe(any -> check.run());
    }

    @Override
    protected void loadData() {

        // Merges the programs loaded for the result channels into allChannels, then passes the
        // result channels through retainChannelsById against the updated list before redrawing.
        mOnProgramDownloaded = programs -> {
            copyPrograms(allChannels, programs);
            MyAccountContent.retainChannelsById(allChannels, channels);

            notifyChanged();
        };

        // Reloads one channel by its id when a program finishes, and feeds the result to the same
        // consumer.
        programFinishListener = id -> loadChannelByLocId(id, channels, mOnProgramDownloaded, provider);

        // Replaces the owner list, then splits it: index 0 becomes the catch-up owners and index 1
        // the VOD owners used by the next search.
        mOnOwnersDownloaded = owners -> {
            this.owners.clear();
            this.owners.addAll(owners);
            List<List<Owner>> sorted = OwnerUtils.splitOwners(this.owners);

            catchupOwners.clear();
            vodOwners.clear();
            catchupOwners.addAll(sorted.get(0));
            vodOwners.addAll(sorted.get(1));

            if (provider.getFlavorConstants().isFeatureTvod()) {
                // onRentalsDownloaded is read when this runs, not when the lambda is created, so
                // its assignment further below is already in place.
                MyAccountContent.loadOwnedVods(provider, this.owners).subscribe(onRentalsDownloaded);
            }
        };

        onRentalsDownloaded = vods -> {
            rented.clear();
            rented.addAll(vods);
            MyAccountContent.updateAvailableTill(rented, tvodMovies);
            notifyChanged();
        };

        // The parameter shadows the field. allChannels is replaced by the downloaded list, and
        // this.channels, the search-result channels, is checked against it.
        onChannelsDownloaded = channels -> {
            allChannels.clear();
            allChannels.addAll(channels);

            MyAccountContent.retainChannelsById(allChannels, this.channels);

            notifyChanged();
        };

        onStationGroups = stationGroups -> {
            // Appends rather than replaces, which keeps the list instance already handed to the
            // adapter.
            this.stationGroups.addAll(stationGroups);
            notifyChanged();
        };
    }

    @Override
    protected void bindData() {
        // allChannels and recordings are given to the adapter, which is why later updates clear
        // and refill these lists instead of assigning new ones.
        channels = new ArrayList<>();
        allChannels = new ArrayList<>();
        tvodMovies = new ArrayList<>();
        catchupOwners = new ArrayList<>();
        vodOwners = new ArrayList<>();
        owners = new ArrayList<>();
        rented = new ArrayList<>();
        recordings = new ArrayList<>();
    }

    @Override
    protected SectionAdapter createAdapter() {
        // The adapter gets the inherited sections and stationGroups, plus allChannels and
        // recordings by reference, and the presenter's listeners below.
        SectionAdapter tvProgramsAdapter = new SearchAdapterProvider(this.sections, stationGroups, allChannels, recordings);

        tvProgramsAdapter.setVodListener(vodClickListener);
        tvProgramsAdapter.setHeaderViewHolder(movieClickListener);
        tvProgramsAdapter.setGroupListener(groupClickListener);
        tvProgramsAdapter.setSecondGroupListener(programClickListener);
        tvProgramsAdapter.setProgramListener(lpvrClickListener);
        tvProgramsAdapter.setSectionListener(programFinishListener);
        tvProgramsAdapter.setLpvrListener(channelClickListener);
        tvProgramsAdapter.setStopMarkerListener(channelClickListener);

        return tvProgramsAdapter;
    }

    @Override
    protected void refresh() {
        // Groups are set in this order: live, on demand, partners. showResults calls this to
        // rebuild them before each result.
        setGroups(new Integer[]{
                R.string.tab_live_name,
                R.string.tab_on_demand_name,
                R.string.tab_partners_name});
    }

    private <T> ClickableSection<T> createSection(SearchSource source, @StringRes int group) {
        // The title comes from the source's string resource, and clicking the section opens that
        // source's view-all page.
        return new ClickableSection<>(source, getString3(source.name), group,
                (view) -> openViewAll(source));
    }

    @Override
    protected void setup() {
        //LIVE
        if (provider.getFlavorConstants().isFeatureTvLive()) {
            mProgramsSection = createSection(SearchSource.PROGRAMS, R.string.tab_live_name);
            mChannelsSection = createSection(SearchSource.CHANNELS, R.string.tab_live_name);
        }
        if (provider.getFlavorConstants().isFeaturePvr()) {
            // At most one recording section is created: LPVR when isLpvrEnabled holds, otherwise
            // RECORDINGS when isNpvrEnabled holds.
            if (PvrFilters.isLpvrEnabled(provider)) {
                mLpvrRecordingsSection = createSection(SearchSource.LPVR_RECORDINGS, R.string.tab_live_name);
            } else if (PvrFilters.isNpvrEnabled(provider)) {
                mRecordingsSection = createSection(SearchSource.RECORDINGS, R.string.tab_live_name);
            }
        }
        if (provider.getFlavorConstants().isFeatureReplay()) {
            mReplaySection = createSection(SearchSource.REPLAY, R.string.tab_live_name);
        }
        if (provider.getFlavorConstants().isFeatureCatchup()) {
            mCatchupsSection = createSection(SearchSource.CATCHUPS, R.string.tab_live_name);
        }

        //ON DEMAND
        if (provider.getFlavorConstants().isFeatureTvod()) {
            mTvodMoviesSection = createSection(SearchSource.TVOD, R.string.tab_on_demand_name);
        }
        if (provider.getFlavorConstants().isFeatureSvod()) {
            mSvodMoviesSection = createSection(SearchSource.SVOD, R.string.tab_on_demand_name);
        }

        //PARTNERS
        if (provider.getFlavorConstants().isFeatureAntena()) {
            mAntenaMoviesSection = createSection(SearchSource.ANTENA, R.string.tab_partners_name);
        }

        if (provider.getFlavorConstants().isFeatureVoyo()) {
            mVoyoMoviesSection = createSection(SearchSource.VOYO, R.string.tab_partners_name);
        }

        if (provider.getFlavorConstants().isFeatureKoolnet()) {
            mKoolnetMoviesSection = createSection(SearchSource.KOOLNET, R.string.tab_partners_name);
        }
    }

    private void openViewAll(SearchSource source) {
        // source.name() is the enum constant name, such as "TVOD", not the string resource held in
        // the name field.
        provider.getAnalyticsAgent().logAccessViewAllPage(source.name());

        Intent o = new Intent(host.getHostActivity(), SearchViewAllActivity.class);
        // The view-all page gets the source and the search text as it is at click time, which may
        // differ from the text the results came from.
        o.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        o.putExtra("app.norvator.tv.norvator.search.SearchViewAllActivity-EXTRA_SOURCE", source);
        o.putExtra("app.norvator.tv.norvator.search.SearchViewAllActivity-EXTRA_EXPRESSION",
                ((SearchActivity) host).getSearchText());
        host.getHostActivity().startActivity(o);
    }

    @Override
    protected List<ClickableSection<?>> createSections(int group) {
        ArrayList<ClickableSection<?>> sections = new ArrayList<>();
        switch (group) {
            case R.string.tab_live_name:

                if (provider.getFlavorConstants().isFeatureTvLive()) {
                    sections.add(mChannelsSection);
                    sections.add(mProgramsSection);
                }
                if (provider.getFlavorConstants().isFeatureReplay()) {
                    sections.add(mReplaySection);
                }
                if (provider.getFlavorConstants().isFeatureCatchup()) {
                    sections.add(mCatchupsSection);
                }
                if (PvrFilters.isNpvrEnabled(provider)) {
                    sections.add(mRecordingsSection);
                }

                if (PvrFilters.isLpvrEnabled(provider)) {
                    sections.add(mLpvrRecordingsSection);
                }

                break;
            case R.string.tab_partners_name:

                if (provider.getFlavorConstants().isFeatureKoolnet()) {
                    sections.add(mKoolnetMoviesSection);
                }

                if (provider.getFlavorConstants().isFeatureVoyo()) {
                    sections.add(mVoyoMoviesSection);
                }

                if (provider.getFlavorConstants().isFeatureAntena()) {
                    sections.add(mAntenaMoviesSection);
                }

                break;

            case R.string.tab_on_demand_name:
                if (provider.getFlavorConstants().isFeatureTvod()) {
                    sections.add(mTvodMoviesSection);
                }
                if (provider.getFlavorConstants().isFeatureSvod()) {
                    sections.add(mSvodMoviesSection);
                }

                break;
        }

        return sections;
    }

    void initListeners() {
        SearchActivity sa = (SearchActivity) host;
        // Searching needs at least two characters after trimming: " a " trims to "a" (length 1)
        // and only clears the sections, while "ab" runs a search. Nothing happens once the screen
        // has navigated away or is finishing.
        if (!hasNavigated && !sa.isFinishing()) {
            String search = sa.getSearchText();
            if (search.trim().length() > 1) {
                runSearch(search);
            } else {
                clearSections();
                removeEmptySections();
            }
        }
    }

    private void runSearch(String text) {
        final SearchActivity sa = (SearchActivity) host;

        sa.setProgressShown(true);

        provider.getAnalyticsAgent().logAccessWithGenre(text, "search");

        // The owner lists are whatever the owners download has filled so far. A response is shown
        // only if the search box still holds the same text, so a slow reply to an older query does
        // not overwrite newer results. The progress indicator is hidden either way, including on
        // error.
        SearchRepository.search(text, -1, catchupOwners, vodOwners, provider)
                .compose(sa::bindLifecycle)
                .subscribe(result -> {
                    sa.setProgressShown(false);
                    if (!hasNavigated && !sa.isFinishing() && sa.getSearchText().equals(text)) {
                        showResults(result);
                    }
                }, error -> sa.setProgressShown(false));

        // LPVR recordings come from a separate request, and the empty state is re-evaluated
        // whether it succeeds or fails.
        if (PvrFilters.isLpvrEnabled(provider)) {
            RecordingController.create(provider, sa).fetchRecordings(text).subscribe(lst -> {
                this.onLpvrRecordings(lst);
                refreshEmptyState();
            }, throwable -> refreshEmptyState());
        }
    }

    private void onLpvrRecordings(List<LpvrRecording> recordings) {
        updateSection(mLpvrRecordingsSection, recordings);
        notifyChanged();
    }

    private void showResults(SearchResult result) {
        // Sections are cleared and re-added before being filled, so no row from the previous
        // search stays.
        sections.clear();
        refresh();
        addSections();

        final ArrayMap<SearchSource, List<Vod>> vods = new ArrayMap<>();
        // catch-up and VOD sources
        initMap(vods, 36864);

        ArrayMap<SearchSource, List<Program>> programs = new ArrayMap<>();
        // program and replay sources
        initMap(programs, 16388);

        List<Channel> channels = new ArrayList<>();

        List<Recording> recordings = new ArrayList<>();

        // Replays are filtered against allChannels, which is empty until the channels download has
        // landed.
        programs.get(SearchSource.REPLAY).addAll(UProgram.getOnlyReplaysFromReplayableChannels(allChannels, result.getReplays(), provider));
        programs.get(SearchSource.PROGRAMS).addAll(result.getPrograms());
        channels.addAll(result.getChannels());
        recordings.addAll(result.getRecordings());
        vods.get(SearchSource.CATCHUPS).addAll(result.getCatchups());
        // Series and plain VOD results both go through assignVod, so they end up in the same
        // per-owner lists.
        for (Vod item : result.getSeries()) {
            assignVod(item, vods);
        }
        for (Vod item : result.getVods()) {
            assignVod(item, vods);
        }

        populateSections(channels, programs, recordings, vods);

        // Programs for the found channels load afterwards and are merged by mOnProgramDownloaded,
        // which redraws again.
        if (!channels.isEmpty()) {
            provider.getProgramApi().loadChannelPrograms(channels)
                    .compose(this::applySchedulers)
                    .subscribe(mOnProgramDownloaded, Throwable::printStackTrace);
        }

        notifyChanged();
    }

    private void assignVod(Vod vod, ArrayMap<SearchSource, List<Vod>> vods) {
        // Each VOD lands in at most one list: the first owner type that matches, in the order
        // TVOD, SVOD, ANTENA, VOYO, KOOLNET, wins. A null VOD, an owner id missing from owners, or
        // an owner of none of these types is dropped.
        if (vod != null) {
            final Owner owner = OwnerUtils.findById(owners, vod.getOwnerId());
            if (owner != null) {
                if (OwnerUtils.isOwnerCorrect(owner, OwnerType.TVOD)) {
                    vods.get(SearchSource.TVOD).add(vod);
                } else if (OwnerUtils.isOwnerCorrect(owner, OwnerType.SVOD)) {
                    vods.get(SearchSource.SVOD).add(vod);
                } else if (OwnerUtils.isOwnerCorrect(owner, OwnerType.ANTENA)) {
                    vods.get(SearchSource.ANTENA).add(vod);

                } else if (OwnerUtils.isOwnerCorrect(owner, OwnerType.VOYO)) {

                    vods.get(SearchSource.VOYO).add(vod);
                } else if (OwnerUtils.isOwnerCorrect(owner, OwnerType.KOOLNET)) {
                    vods.get(SearchSource.KOOLNET).add(vod);
                }
            }
        }
    }

    private void populateSections(List<Channel> channels, ArrayMap<SearchSource, List<Program>> programs, List<Recording> recordings, ArrayMap<SearchSource, List<Vod>> vods) {
        //LIVE
        if (provider.getFlavorConstants().isFeatureTvLive()) {
            // Programs are run through filterProgramsByChannel against allChannels before they
            // fill the section.
            if (programs.get(SearchSource.PROGRAMS) != null) {
                final List<Program> result = MyAccountContent.filterProgramsByChannel(allChannels, programs.get(SearchSource.PROGRAMS));
                updateSection(mProgramsSection, result);
            }

            // The result channels are checked against allChannels, then copied into the field so
            // onChannelsDownloaded and programFinishListener see the current result.
            MyAccountContent.retainChannelsById(allChannels, channels);
            this.channels.clear();
            this.channels.addAll(channels);
            updateSection(mChannelsSection, channels);
        }
        if (provider.getFlavorConstants().isFeatureCatchup()) {
            updateSection(mCatchupsSection, vods.get(SearchSource.CATCHUPS));
        }

        //VOD
        if (provider.getFlavorConstants().isFeatureTvod()) {
            updateSection(mTvodMoviesSection, vods.get(SearchSource.TVOD));
            // tvodMovies keeps the TVOD results so a later rentals download can update them; the
            // rentals already known are applied straight away.
            tvodMovies.clear();
            tvodMovies.addAll(vods.get(SearchSource.TVOD));
            MyAccountContent.updateAvailableTill(rented, mTvodMoviesSection.getDataModel());
        }
        if (provider.getFlavorConstants().isFeatureSvod()) {
            updateSection(mSvodMoviesSection, vods.get(SearchSource.SVOD));
        }

        //PARTNERS
        if (provider.getFlavorConstants().isFeatureAntena()) {
            updateSection(mAntenaMoviesSection, vods.get(SearchSource.ANTENA));
        }
        if (provider.getFlavorConstants().isFeatureVoyo()) {
            updateSection(mVoyoMoviesSection, vods.get(SearchSource.VOYO));
        }
        if (provider.getFlavorConstants().isFeatureKoolnet()) {
            updateSection(mKoolnetMoviesSection, vods.get(SearchSource.KOOLNET));
        }

        if (provider.getFlavorConstants().isFeatureReplay()) {
            updateSection(mReplaySection, programs.get(SearchSource.REPLAY));
        }

        // When isNpvrEnabled holds, the empty state is refreshed only after the recording
        // programs arrive; otherwise it is refreshed at once. The recordings field is refilled in
        // place because the adapter was built with that list.
        if (PvrFilters.isNpvrEnabled(provider)) {
            this.recordings.clear();
            this.recordings.addAll(recordings);

            provider.getRecordingApi().getRecordings().compose(this::applySchedulers).flatMap((RecordingsContainer container) -> {
                // The recordings container is set on the adapter before the program pairs are
                // requested, so it is in place when the section is updated with them.
                adapter.setRecordingsContainer(container);

                // The lambda uses the method parameter, which holds the same items just copied
                // into the field.
                return provider.getProgramApi().getRecordingPairs(recordings).compose(this::applySchedulers);
            })
                    .compose(this::applySchedulers)
                    .subscribe(lst -> {
                        updateSection(mRecordingsSection, lst);
                        refreshEmptyState();
                    }, throwable -> refreshEmptyState());
        } else {
            refreshEmptyState();
        }

        notifyChanged();
    }

    private void refreshEmptyState() {
        removeEmptySections();
        if (sections.isEmpty()) {
            showEmptyText();
        }
    }

    @Override
    public void removeEmptySections() {
        super.removeEmptySections();

        // Shows the no-results text only on a change from some sections to none. With 3 sections
        // before and 0 after it fires; with 0 before and 0 after it does not.
        if (sections.isEmpty() && prevSectionSize > 0) {
            showEmptyText();
        }

        prevSectionSize = sections.size();
    }

    private void showEmptyText() {
        // Needs a host with a recycler view. If either is missing, the flag stays false, so a
        // later call can still set the text.
        if (!correctTextAlreadySet) {
            if (host != null && host.getRecyclerView() != null) {
                correctTextAlreadySet = true;
                host.getRecyclerView().setEmptyText(R.string.search_no_results_empty_list);
            }
        }
    }

    /**
     * Adds an empty list for each source whose flag shares a bit with flags; other sources get no
     * entry.
     */
    private static <T> void initMap(ArrayMap<SearchSource, List<T>> map, int flags) {
        for (SearchSource source : SearchSource.values()) {
            if ((source.flag & flags) != 0) {
                map.put(source, new ArrayList<>());
            }
        }
    }

}
