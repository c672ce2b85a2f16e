/*
 * Builds the account dashboard: a TV group and an on-demand group of sections, created in setup
 * only for the features the flavor enables, then filled as program, VOD, recording, stop marker
 * and LPVR requests complete. initListeners fixes the order: groups are set, sections are rebuilt
 * and drawn empty, then markNavigated starts the loads that fill them. mOwners, mAllChannels and
 * mRecordings are lists that are refilled in place, so the adapter and the loaders that hold the
 * same references see new content. The public static helpers filter, split and merge lists of
 * channels, programs, vods and stop markers for those loads.
 */
package app.norvator.tv.norvator.myaccount;

import android.content.Intent;
import android.support.v4.util.Pair;

import app.norvator.tv.norvator.discovery.SectionAdapter;
import app.norvator.tv.norvator.discovery.SectionPresenter;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.Section;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerType;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.URecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.ULPVR;
import app.norvator.tv.norvator.ds.models.reminder.Reminder;
import app.norvator.tv.norvator.ds.models.reminder.UReminder;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer;
import app.norvator.tv.norvator.ds.models.stopmarker.UStopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.VodStopMarker;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodType;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.myaccount.view_all.MyAccountViewAllActivity;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.replay.ReplayController;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.wellaria.gelsennettv.R;

public class MyAccountContent extends SectionPresenter {

    /**
     * Thirty days in milliseconds (2,592,000,000). loadContinueWatching drops any stop marker
     * created longer ago than this.
     */
    private static final long CONTINUE_WATCHING_EXPIRATION_IN_MILISEC = TimeUnit.DAYS.toMillis(30L);

    /**
     * Each section stays null when its feature flag is off. createSections only adds a section
     * under the same flag that created it, and updateVodSection skips null sections.
     */
    private CategorizedSection<Channel> mFavChannelsSection;
    private CategorizedSection<Reminder> mRemindersSection;
    private CategorizedSection<Vod> mRentedSection, mFavMovieGoSection, mFavVoyoSection, mFavAntenaPlaySection, mFavKoolnetSection;
    private CategorizedSection<StopMarker> mContinueWatchingSection;

    private CategorizedSection<Vod> mFavCatchupsSection;

    private CategorizedSection<Vod> mFavMovieGoUnlimitedSection;

    /**
     * Given to the adapter as its section listener. When an item finishes, it reloads that channel
     * by location id into the favourite channel models and passes the result to
     * mOnProgramDownloaded.
     */
    private ProgramFinishedListener programFinishListener;
    /**
     * Copies freshly loaded programs into the favourite channel models and redraws. markNavigated
     * also calls it after the favourites load.
     */
    private Consumer<List<Channel>> mOnProgramDownloaded;

    /**
     * These four hold data loaded in markNavigated. The lists are cleared and refilled, never
     * swapped, because the adapter and pending loaders keep references to them.
     */
    private List<Recording> mRecordings;
    private List<Channel> mAllChannels;
    private AllRecordingsSettings allRecordingsSettings;
    private List<Owner> mOwners;

    public MyAccountContent(ServiceComponent serviceComponent, MyAccountActivity host) {
        super(serviceComponent, host);
    }

    @Override
    protected void loadData() {
        // The lambda reads mFavChannelsSection and mOnProgramDownloaded through this when it runs,
        // not when it is created. That is why assigning mOnProgramDownloaded on the next line
        // still works, but the TV live section must exist by the time it fires.
        programFinishListener = finishedItem -> loadChannelByLocId(finishedItem, mFavChannelsSection.getDataModel(), mOnProgramDownloaded, provider);
        mOnProgramDownloaded = channels -> {
            copyPrograms(mFavChannelsSection.getDataModel(), channels);
            notifyChanged();
        };
    }

    /**
     * For each target vod, every source vod with an equal id copies its availableTill onto it, so
     * with duplicate ids the last source wins. This is a nested scan, and an empty list on either
     * side changes nothing.
     */
    public static void updateAvailableTill(List<Vod> sourceVods, List<Vod> targetVods) {
        if (targetVods.isEmpty() || sourceVods.isEmpty()) {
            return;
        }
        for (Vod targetVod : targetVods) {
            for (Vod vod : sourceVods) {
                if (targetVod.getId().equals(vod.getId())) {
                    targetVod.setAvailableTill(vod.getAvailableTill());
                }
            }
        }
    }

    @Override
    protected void bindData() {
        // Fresh empty lists, so the adapter and loaders can hold them before any data arrives.
        mOwners = new ArrayList<>();
        mAllChannels = new ArrayList<>();
        mRecordings = new ArrayList<>();
    }

    public static Observable<List<Reminder>> loadReminders(ServiceComponent serviceComponent) {
        // An empty reminder list is returned as-is, without asking for programs. Otherwise the
        // list is sorted in place by the date comparator before its programs are loaded.
        return serviceComponent.getProgramApi().getReminders().flatMap(reminders -> {
            if (reminders.isEmpty()) {
                return Observable.just(reminders);
            } else {
                Collections.sort(reminders, UReminder.getDateComparator());
                return serviceComponent.getProgramApi().loadReminderPrograms(reminders);
            }
        });
    }

    public static Observable<List<Channel>> loadFavChannels(ServiceComponent serviceComponent, List<Channel> allChannels) {
        // zip waits for both the full channel list and the favourite titles. As a side effect, the
        // caller's allChannels is refilled. Example: channels A, B, C with titles [B, X] give [B].
        return Observable.zip(serviceComponent.getProgramApi().getAllChannels(), serviceComponent.getProgramApi().getFavoriteChannelTitles(), (channels, titles) -> {
            allChannels.clear();
            allChannels.addAll(channels);
            return filterChannelsByTitle(allChannels, titles);
        })
                .flatMap(channels -> {
                    // With no favourites there is no program request; an empty list is emitted at
                    // once.
                    if (channels.isEmpty()) {
                        return Observable.just(Collections.emptyList());
                    } else {
                        return serviceComponent.getProgramApi().loadChannelPrograms(channels);
                    }
                });
    }

    /**
     * Output follows the order of favChannels but holds the matching objects from allChannels. A
     * favourite with no match is dropped, and an id that appears twice in allChannels is added
     * twice.
     */
    public static List<Channel> filterChannelsById(List<Channel> allChannels, List<Channel> favChannels) {
        List<Channel> output = new ArrayList<>();
        for (Channel rChannel : favChannels) {
            for (Channel channel : allChannels) {
                if (channel.getId().equals(rChannel.getId())) {
                    output.add(channel);
                }
            }
        }
        return output;
    }

    /**
     * Replaces the contents of favChannels with the full channel objects from allChannels. If
     * allChannels is null or empty, favChannels is left untouched rather than emptied.
     */
    public static void retainChannelsById(List<Channel> allChannels, List<Channel> favChannels) {
        if (allChannels == null || allChannels.isEmpty()) {
            return;
        }

        List<Channel> filteredList = MyAccountContent.filterChannelsById(allChannels, favChannels);
        favChannels.clear();
        favChannels.addAll(filteredList);
    }

    /**
     * Keeps the order of allChannels. A title matches only when titles.contains finds an equal
     * string.
     */
    public static List<Channel> filterChannelsByTitle(List<Channel> allChannels, List<String> titles) {
        List<Channel> channels = new ArrayList<>();
        for (Channel channel : allChannels) {
            if (titles.contains(channel.getTitle())) {
                channels.add(channel);
            }
        }
        return channels;
    }

    // Index 0 holds the catchups, index 1 all other vods
    public static List<List<Vod>> splitCatchups(List<Vod> vods) {
        // Each vod goes into exactly one of the two lists, and order is kept. Both lists are
        // always present, even when empty, so get(0) and get(1) are always valid.
        List<List<Vod>> result = new ArrayList<>();
        List<Vod> catchups = new ArrayList<>();
        List<Vod> rented = new ArrayList<>();
        for (Vod vod : vods) {
            if (vod.getType().equals(VodType.Catchup)) {
                catchups.add(vod);
            } else {
                rented.add(vod);
            }
        }
        result.add(catchups);
        result.add(rented);
        return result;
    }

    public static Flowable<List<StopMarker>> loadContinueWatching(ServiceComponent serviceComponent, List<Owner> mOwners, List<Recording> recordings, List<Channel> allChannels, AllRecordingsSettings recordingSettings) {
        // Rented vods and stop markers are fetched together. The combiner builds one list from VOD
        // markers, nPVR recording markers and replay markers.
        return Observable.zip(serviceComponent.getVodApi().getRentedVods(), serviceComponent.getStopMarkerApi().getStopMarkers().toObservable(), (allVods, containers) -> {
            List<StopMarker> items = new ArrayList<>();
            List<VodStopMarker> stopMarkers = containers.getVods();
            CollectionFilters.Predicate<Vod> ownedFilter = ownedVodFilter(mOwners);
            // A VOD marker is kept only if its movie exists and belongs to a loaded owner. It
            // takes availableTill from the rented vod with the same id, then survives if it can be
            // watched or has a positive availableTill.
            CollectionFilters.retainMatching(stopMarkers, stopMarker -> {
                Vod vod = stopMarker.getMovie();
                if (vod != null && ownedFilter.match(vod)) {
                    Vod first = CollectionFilters.findFirst(allVods, vod1 -> vod1.getId().equals(vod.getId()));
                    if (first != null) {
                        vod.setAvailableTill(first.getAvailableTill());
                    }
                    return vod.getCanWatch() || vod.getAvailableTill() > 0;
                }
                return false;
            });
            List<RecordingStopMarker> recordingStopMarkers = new ArrayList<>();
            // The nPVR markers are kept in a separate variable so collectReplayMarkers can remove
            // them. Without that, a recording could appear both as a recording and as a replay.
            if (PvrFilters.isNpvrEnabled(serviceComponent)) {
                recordingStopMarkers = filterRecordingStopMarkers(containers, recordings);
                items.addAll(recordingStopMarkers);
            }
            if (serviceComponent.getFlavorConstants().isFeatureReplay()) {
                items.addAll(collectReplayMarkers(containers, recordingStopMarkers, allChannels, recordingSettings, serviceComponent));
            }
            // VOD markers are added last, but the expiry filter and the sort that follow work on
            // the whole list.
            items.addAll(stopMarkers);
            // Example: a marker created 31 days ago gives a difference above 2,592,000,000 and is
            // dropped. One created exactly 30 days ago is kept, because the test is <=.
            CollectionFilters.retainMatching(items, stopMarker -> System.currentTimeMillis() - stopMarker.getCreationDate() <= CONTINUE_WATCHING_EXPIRATION_IN_MILISEC);
            UStopMarker.sortByCreationDate(items);
            return items;
        })
                .toFlowable(io.reactivex.BackpressureStrategy.DROP)
                .doOnError(Throwable::printStackTrace);
    }

    public static Observable<List<LpvrRecording>> loadLpvrRecordings(ServiceComponent serviceComponent) {
        // With LPVR disabled, no request is made; a new empty response object takes its place and
        // goes through the same success check.
        Observable<LpvrRecordingsResponse> response = PvrFilters.isLpvrEnabled(serviceComponent) ? serviceComponent.getLpvrApi().getUpcomingRecordings() : Observable.just(new LpvrRecordingsResponse());
        return response
                .flatMap(lpvrResponse -> {
                    // On success, recordings pass through ULPVR.filterOurAdult and then
                    // filterStartedRecordings. A failed response yields an empty list, so the
                    // chain still emits.
                    if (lpvrResponse.isSuccess()) {
                        List<LpvrRecording> out = ULPVR.filterOurAdult(lpvrResponse.getRecordings());
                        return Observable.just(filterStartedRecordings(out));
                    } else {
                        return Observable.just(Collections.emptyList());
                    }
                });
    }

    private static List<LpvrRecording> filterStartedRecordings(List<LpvrRecording> recordings) {
        // Keeps only recordings whose stop marker is above zero, that is, ones whose playback has
        // started. The list returned by retainMatching is the result.
        return CollectionFilters.retainMatching(recordings, recording -> recording.getStopmarker() > 0);
    }

    private static List<RecordingStopMarker> filterRecordingStopMarkers(StopMarkersContainer stopMarkers, List<Recording> recordings) {
        return URecordingsContainer.filterStopMarkers(recordings, stopMarkers.getRecordingStopMarkers());
    }

    private static List<RecordingStopMarker> collectReplayMarkers(StopMarkersContainer stopMarkers, List<RecordingStopMarker> excludeMarkers, List<Channel> channels, AllRecordingsSettings settings, ServiceComponent serviceComponent) {
        // Works on the container's own list. removeAll drops entries equal to markers already
        // shown as nPVR recordings.
        List<RecordingStopMarker> recordingStopMarkers = stopMarkers.getRecordingStopMarkers();
        if (excludeMarkers != null) {
            recordingStopMarkers.removeAll(excludeMarkers);
        }
        // A marker survives if ReplayController.canReplay allows it. The check uses the first
        // channel matching the marker's program and the end overlap from the recording settings.
        CollectionFilters.retainMatching(recordingStopMarkers, stopMarker -> {
            Channel channel = CollectionFilters.findFirst(channels, UChannel.getChannelFilter(stopMarker.getProgram()));
            return ReplayController.canReplay(channel, stopMarker.getProgram(), settings.getEndOverlapInMilliseconds(), serviceComponent);
        });

        // Every surviving marker is flagged as a replay so the adapter can tell it apart from a
        // recording marker.
        for (RecordingStopMarker marker : recordingStopMarkers) {
            marker.setReplay(true);
        }
        return recordingStopMarkers;
    }

    public static Observable<List<Vod>> loadOwnedVods(ServiceComponent serviceComponent, List<Owner> mOwners) {
        // Keeps rented vods whose owner id is found in mOwners. The owners must be loaded first;
        // updateOwners fills mOwners before it calls this.
        return serviceComponent.getVodApi().getRentedVods()
                .map(allVods -> CollectionFilters.retainMatching(allVods, ownedVodFilter(mOwners)));
    }

    public static void loadCatchupAndRentedVods(ServiceComponent serviceComponent, List<Owner> mOwners, ValueListener<List<Vod>> onFinished, ValueListener<List<Vod>> onRentedFinished) {
        // Subscribes on its own, without applySchedulers, and reports only through the listeners.
        // Either listener may be null and is then skipped.
        serviceComponent.getVodApi().getVodsOfAllOwners()
                .subscribe(vods -> {
                    // Vods of unknown owners are removed before the split. The catchups go to
                    // onFinished and all other vods to onRentedFinished.
                    CollectionFilters.retainMatching(vods, ownedVodFilter(mOwners));
                    List<List<Vod>> list = splitCatchups(vods);
                    if (onFinished != null) {
                        onFinished.give(list.get(0));
                    }
                    if (onRentedFinished != null) {
                        onRentedFinished.give(list.get(1));
                    }
                });
    }

    /**
     * A null type returns the input list object itself. Otherwise a vod is kept only when its
     * owner is found by id and OwnerUtils.isOwnerCorrect accepts that owner for the type. Example:
     * with type TVOD, a vod of an SVOD owner or of an unknown owner is dropped.
     */
    public static List<Vod> filterVodsByOwnerType(List<Owner> owners, List<Vod> vods, OwnerType type) {
        if (type != null) {
            List<Vod> filtered = new ArrayList<>();
            for (Vod vod : vods) {
                String id = vod.getOwnerId();
                Owner owner = CollectionFilters.findFirst(owners, o -> o.getId().equals(id));
                if (owner != null && OwnerUtils.isOwnerCorrect(owner, type)) {
                    filtered.add(vod);
                }
            }
            return filtered;
        }
        return vods;
    }

    private static CollectionFilters.Predicate<Vod> ownedVodFilter(List<Owner> mOwners) {
        // The predicate looks up mOwners each time it runs, so it sees the list as it is at that
        // moment.
        return vod -> OwnerUtils.findById(mOwners, vod.getOwnerId()) != null;
    }

    /**
     * Output is grouped by channel in channel order. A program matches when its channel name
     * equals the channel title.
     */
    public static List<Program> filterProgramsByChannel(List<Channel> channels, List<Program> programs) {
        List<Program> filtered = new ArrayList<>();
        for (Channel channel : channels) {
            for (Program program : programs) {
                if (program.getChannelName().equals(channel.getTitle())) {
                    filtered.add(program);
                }
            }
        }
        return filtered;
    }

    @Override
    protected SectionAdapter createAdapter() {
        // The adapter receives the shared list references, not copies. The LPVR and stop marker
        // listeners both use channelClickListener.
        AccountSectionAdapter adapter = new AccountSectionAdapter(sections, stationGroups, mAllChannels, mRecordings);
        adapter.setVodListener(vodClickListener);
        adapter.setHeaderViewHolder(movieClickListener);
        adapter.setGroupListener(groupClickListener);
        adapter.setRecordingListener(stopMarkerClickListener);
        adapter.setSectionListener(programFinishListener);
        adapter.setLpvrListener(channelClickListener);
        adapter.setStopMarkerListener(channelClickListener);
        return adapter;
    }

    private <T> CategorizedSection<T> createSection(SectionType type, int iconResId) {
        // The title comes from the type's string resource. Clicking view-all opens the page for
        // that type.
        return new CategorizedSection<>(type, getString3(type.name), iconResId, v -> openViewAll(type));
    }

    @Override
    protected void setup() {
        // The icon argument is the group's string resource, so each section lands in the TV or the
        // on-demand group. These flags must match createSections, or a null section would be
        // added.
        if (provider.getFlavorConstants().isFeatureTvLive()) {
            mFavChannelsSection = createSection(SectionType.FavChannels, R.string.tab_tv_name);
            mRemindersSection = createSection(SectionType.Reminders, R.string.tab_tv_name);
        }
        if (provider.getFlavorConstants().isFeatureCatchup()) {
            mFavCatchupsSection = createSection(SectionType.FavCatchups, R.string.tab_tv_name);
        }
        if (hasContinueWatching()){
            mContinueWatchingSection = createSection(SectionType.ContinueWatching, R.string.tab_on_demand_name);
        }
        if (provider.getFlavorConstants().isFeatureTvod()) {
            mRentedSection = createSection(SectionType.Rented, R.string.tab_on_demand_name);
            mFavMovieGoSection = createSection(SectionType.FavMovieGo, R.string.tab_on_demand_name);
        }
        if (provider.getFlavorConstants().isFeatureSvod()) {
            mFavMovieGoUnlimitedSection = createSection(SectionType.FavMovieGoUnlimited, R.string.tab_on_demand_name);
        }
        if (provider.getFlavorConstants().isFeatureVoyo()) {
            mFavVoyoSection = createSection(SectionType.FavVoyo, R.string.tab_on_demand_name);
        }
        if (provider.getFlavorConstants().isFeatureAntena()) {
            mFavAntenaPlaySection = createSection(SectionType.FavAntenaPlay, R.string.tab_on_demand_name);
        }
        if (provider.getFlavorConstants().isFeatureKoolnet()) {
            mFavKoolnetSection = createSection(SectionType.FavKoolnet, R.string.tab_on_demand_name);
        }
    }

    /**
     * The owner type comes from the section's category. A null owner, as with Rented, leaves the
     * vods unfiltered.
     */
    private void updateVodSection(CategorizedSection<Vod> section, List<Vod> vods) {
        if (section != null) {
            OwnerType ownerType = section.category.owner;
            super.updateSection(section, filterVodsByOwnerType(mOwners, vods, ownerType));
        }
    }

    private void markNavigated() {
        if (provider.getFlavorConstants().isFeatureTvLive()) {
            // Station groups, favourite channels and reminders load in parallel; each callback
            // updates its own section and removes empty ones.
            loadAllChannels();
            loadFavChannels(provider, mAllChannels)
                    .compose(this::applySchedulers)
                    .subscribe(channels -> {
                        updateSection((Section) mFavChannelsSection, channels);
                        // Copies the loaded programs into the section's channel models and
                        // notifies the adapter.
                        mOnProgramDownloaded.accept(channels);
                        removeEmptySections();
                    });

            loadReminders(provider)
                    .compose(this::applySchedulers)
                    .subscribe(reminders -> {
                        updateSection((Section) mRemindersSection, reminders);
                        removeEmptySections();
                    });
        }

        if (provider.getFlavorConstants().isFeatureCatchup() || provider.getFlavorConstants().isAnyVod() || hasContinueWatching()) {
            // The four requests are zipped so that owners, recordings, channels and settings are
            // all in place before continue watching is built. The combiner returns a dummy false
            // that only triggers the next step.
            Observable.zip(provider.getRecordingApi().getRecordings(), provider.getRecordingApi().getRecordingSettings(), provider.getProgramApi().getAllChannels(), provider.getVodApi().getOwners(),
                    (recordings, settings, channels, owners) -> {
                        // updateOwners runs first, because the VOD filters in loadContinueWatching
                        // read mOwners.
                        updateOwners(owners);
                        mRecordings.clear();
                        mRecordings.addAll(recordings.getRecordings());
                        mAllChannels.clear();
                        mAllChannels.addAll(channels);
                        allRecordingsSettings = settings;
                        adapter.setRecordingsSettings(settings);
                        adapter.setRecordingsContainer(recordings);
                        return false;
                    })
                    .compose(this::applySchedulers)
                    .flatMap(ignored -> loadContinueWatching(provider, mOwners, mRecordings, mAllChannels, allRecordingsSettings).toObservable())
                    .doOnNext(stopMarkers -> updateContinueWatching(stopMarkers))
                    .flatMap(ignored -> loadLpvrRecordings(provider))
                    .compose(this::applySchedulers)
                    .subscribe(lpvrRecordings -> appendContinueWatching(lpvrRecordings), Throwable::printStackTrace);
        }
    }

    private void updateContinueWatching(List<StopMarker> allVods) {
        if (mContinueWatchingSection == null) {
            return;
        }
        // An empty result clears the section's current items before updateSection runs, and empty
        // sections are then removed.
        if (allVods.isEmpty()) {
            mContinueWatchingSection.getDataModel().clear();
        }
        updateSection((Section) mContinueWatchingSection, allVods);
        removeEmptySections();
    }

    private void appendContinueWatching(List<? extends StopMarker> allVods) {
        if (mContinueWatchingSection == null) {
            return;
        }
        // Builds a new list of the current items plus the new ones. Calling it twice with the same
        // input adds the items twice.
        List<StopMarker> items = new ArrayList<>();
        items.addAll(mContinueWatchingSection.getDataModel());
        items.addAll(allVods);
        updateSection((Section) mContinueWatchingSection, items);
        removeEmptySections();
    }

    private void updateOwners(List<Owner> owners) {
        // Owners are stored only when catchup or some VOD feature is on. The rented load runs only
        // with TVOD.
        if (provider.getFlavorConstants().isFeatureCatchup() || provider.getFlavorConstants().isAnyVod()) {
            mOwners.clear();
            mOwners.addAll(owners);
            if (provider.getFlavorConstants().isFeatureTvod()) {
                loadOwnedVods(provider, mOwners)
                        .compose(this::applySchedulers)
                        .subscribe(vods -> {
                            updateVodSection(mRentedSection, vods);
                            removeEmptySections();
                        });
            }
            // Catchups go to the catchup section. All other vods go to every favourite VOD
            // section, and each section keeps only vods of its own owner type.
            loadCatchupAndRentedVods(provider, mOwners,
                    vods -> {
                        if (provider.getFlavorConstants().isFeatureCatchup()) {
                            updateVodSection(mFavCatchupsSection, vods);
                            removeEmptySections();
                        }
                    },
                    vods -> {
                        updateVodSection(mFavMovieGoSection, vods);
                        updateVodSection(mFavMovieGoUnlimitedSection, vods);
                        updateVodSection(mFavVoyoSection, vods);
                        updateVodSection(mFavAntenaPlaySection, vods);
                        updateVodSection(mFavKoolnetSection, vods);
                        removeEmptySections();
                    });
        }
    }

    private void loadAllChannels() {
        provider.getProgramApi().getStationGroups()
                .compose(this::applySchedulers)
                .subscribe(channels -> {
                    // Station groups are appended to stationGroups without clearing it, and the
                    // adapter is then notified.
                    stationGroups.addAll(channels);
                    notifyChanged();
                });
    }

    @Override
    protected void refresh() {
        // Two groups in this order, TV then on-demand; createSections is asked for each by its
        // string resource id.
        setGroups(new Integer[]{R.string.tab_tv_name, R.string.tab_on_demand_name});
    }

    @Override
    protected List<CategorizedSection<?>> createSections(int groupName) {
        List<CategorizedSection<?>> output = new ArrayList<>();
        // Sections are added in a fixed order per group. The flag checks mirror setup, so only
        // sections that were created get added.
        switch (groupName) {
            case R.string.tab_tv_name:
                if (provider.getFlavorConstants().isFeatureTvLive()) {
                    output.add(mFavChannelsSection);
                    output.add(mRemindersSection);
                }
                if (provider.getFlavorConstants().isFeatureCatchup()) {
                    output.add(mFavCatchupsSection);
                }
                break;

            case R.string.tab_on_demand_name:
                if (hasContinueWatching()) {
                    output.add(mContinueWatchingSection);
                }

                if (provider.getFlavorConstants().isFeatureTvod()) {
                    output.add(mRentedSection);
                    output.add(mFavMovieGoSection);
                }

                if (provider.getFlavorConstants().isFeatureSvod()){
                    output.add(mFavMovieGoUnlimitedSection);
                }

                if (provider.getFlavorConstants().isFeatureVoyo()) {
                    output.add(mFavVoyoSection);
                }

                if (provider.getFlavorConstants().isFeatureAntena()){
                    output.add(mFavAntenaPlaySection);
                }

                if (provider.getFlavorConstants().isFeatureKoolnet()){
                    output.add(mFavKoolnetSection);
                }
                break;
        }
        return output;
    }

    private void openViewAll(SectionType sectionType) {
        // The enum constant name is logged for analytics. The SectionType itself travels as the
        // intent extra, and SINGLE_TOP reuses the page if it is already on top.
        provider.getAnalyticsAgent().logAccessViewAllPage(sectionType.name());
        Intent intent = new Intent(host.getHostActivity(), MyAccountViewAllActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("app.norvator.tv.norvator.myaccount.view_all.MyAccountViewAllActivity-EXTRA_CONTENT_TYPE", sectionType);
        host.getHostActivity().startActivity(intent);
    }

    /**
     * Each type holds its title string resource and an optional owner type. A null owner means no
     * owner filtering in updateVodSection.
     */
    public enum SectionType {
        FavChannels(R.string.dash_favorite_channels), Reminders(R.string.dash_reminders),
        ContinueWatching(R.string.dash_continue_watching),
        Rented(R.string.dash_rentals),
        FavMovieGo(R.string.dash_favourite_movie_go, OwnerType.TVOD),
        FavMovieGoUnlimited(R.string.dash_favourite_movie_go_unlimited, OwnerType.SVOD),
        FavVoyo(R.string.dash_favorite_voyo, OwnerType.VOYO),
        FavAntenaPlay(R.string.dash_favorite_antena_play, OwnerType.ANTENA),
        FavKoolnet(R.string.dash_favourite_koolnet, OwnerType.KOOLNET),
        FavCatchups(R.string.dash_favourite_catchups, OwnerType.CATCHUP),
        NpvrStorage(R.string.tab_npvr);

        public final int name;
        public final OwnerType owner;

        SectionType(int strResId) {
            this(strResId, null);
        }

        SectionType(int strResId, OwnerType owner) {
            this.name = strResId;
            this.owner = owner;
        }
    }

    /**
     * Returns an aspect ratio and a height dimension resource: TV-style posters for channel,
     * replay and catchup sections, and movie posters for the rental and MovieGo/Voyo sections.
     */
    public static Pair<Integer, Integer> getSectionDimens(SectionType type) {
        switch (type) {
            case FavAntenaPlay:
            case Reminders:
            case FavChannels:
            case FavKoolnet:
            case FavCatchups:
            case NpvrStorage:
            case ContinueWatching:
                return new Pair<>(R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight);
            case Rented:
            case FavMovieGo:
            case FavVoyo:
            case FavMovieGoUnlimited:
                return new Pair<>(R.dimen.moviePosterAspectRatio, R.dimen.moviePosterHeight);
            default:
                return null;
        }
    }

    /**
     * The order matters: groups are set, sections are rebuilt, the empty layout is drawn, and then
     * the loads in markNavigated start filling the sections.
     */
    void initListeners() {
        refresh();
        addSections();
        notifyChanged();
        markNavigated();
    }

    @Override
    protected void addSections() {
        // Clearing first stops sections from being added twice when this runs again.
        sections.clear();
        super.addSections();
    }

    private boolean hasContinueWatching(){
        // True when any feature that can produce continue-watching items is on: catchup, nPVR,
        // SVOD, TVOD, Koolnet or replay.
        return provider.getFlavorConstants().isFeatureCatchup()
                || PvrFilters.isNpvrEnabled(provider)
                || provider.getFlavorConstants().isFeatureSvod()
                || provider.getFlavorConstants().isFeatureTvod()
                || provider.getFlavorConstants().isFeatureKoolnet()
                || provider.getFlavorConstants().isFeatureReplay();
    }
}
