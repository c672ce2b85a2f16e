/*
 * Builds and maintains the list of discovery sections shown in the host's RecyclerView. The
 * constructor runs the subclass hooks bindData, loadData and setup before createAdapter, then
 * attaches the adapter and marks the presenter as navigated once the host activity's observed
 * event fires. Sections are laid out group by group: a ResourceSection label whose title is the
 * group's string resource, followed by that group's sections, which updateSection later adds,
 * fills with at most ten items, or removes. Static helpers start playback activities for clicked
 * items and move program lists between channel lists.
 */
package app.norvator.tv.norvator.discovery;

import android.content.Context;
import android.content.Intent;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common.RxUtils;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.Section;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingStopMarkerClickListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.search.ResourceSection;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SectionPresenter extends LifecycleBoundTask {

    protected MovieClickListener vodClickListener;
    protected ChannelClickListener movieClickListener;
    protected LpvrRecordingClickListener channelClickListener;
    protected ProgramClickListener groupClickListener;
    protected ProgramClickListener programClickListener;
    protected RecordingClickListener lpvrClickListener;
    protected RecordingStopMarkerClickListener stopMarkerClickListener;
    /**
     * Set by markNavigated; once true, notifyChanged no longer refreshes the adapter or restores
     * the scroll position.
     */
    protected boolean hasNavigated = false;
    /**
     * Group string resource ids in display order; set by setGroups and read by addSections and
     * removeEmptySections.
     */
    private final ArrayList<Integer> mGroups = new ArrayList<>();

    protected final List<Section> sections = new ArrayList<>();
    public final ArrayList<StationGroup> stationGroups = new ArrayList<>();
    protected final SectionAdapter adapter;
    public final SectionHost host;

    public SectionPresenter(ServiceComponent dataManager, SectionHost host) {
        super(dataManager, host.getHostActivity().getLoadingState());
        this.host = host;
        // These hooks run while adapter is still null, which is why clearSections and
        // notifyChanged check it before notifying.
        initListeners();
        bindData();
        loadData();
        setup();
        adapter = createAdapter();
        host.getRecyclerView().setAdapter(adapter);
        // Every event from the activity sets hasNavigated; nothing resets it.
        host.getHostActivity().observeActivity(5).subscribe(e -> {
            markNavigated();
        });
    }

    /**
     * Wires each click listener to a static launcher that builds the matching PlaybackIntents
     * intent and starts it from the given context.
     */
    private void initListeners() {
        vodClickListener = SectionPresenter::startVodActivity;
        movieClickListener = SectionPresenter::startChannelActivity;
        channelClickListener = SectionPresenter::startLpvrActivity;
        groupClickListener = SectionPresenter::startProgramActivity;
        programClickListener = SectionPresenter::startProgramActivity;
        lpvrClickListener = (context, rec) -> context.startActivity(PlaybackIntents.recordingIntent(context, rec));
        stopMarkerClickListener = SectionPresenter::startStopMarkerActivity;
    }

    /**
     * Replaces rather than appends the group list; a call with no arguments leaves no groups, so
     * addSections then adds nothing.
     */
    protected void setGroups(Integer... groups) {
        mGroups.clear();
        Collections.addAll(mGroups, groups);
    }

    protected abstract void loadData();

    protected abstract void bindData();

    protected abstract void setup();

    protected abstract void refresh();

    /**
     * Subscribes on the I/O scheduler and delivers on the main thread.
     */
    protected <T> Observable<T> applySchedulers(Observable<T> observable) {
        return RxUtils.mainThreadObservable(observable);
    }

    public String getString3(int res, Object... args) {
        return host.getHostActivity().getString(res, args);
    }

    /**
     * Appends to sections without clearing it first. Example: groups A then B give [label A, A's
     * sections, label B, B's sections].
     */
    protected void addSections() {
        for (final Integer mGroup : mGroups) {
            sections.add(new ResourceSection(host.getHostActivity(), mGroup));
            sections.addAll(createSections(mGroup));
        }
    }

    protected void clearSections() {
        sections.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract SectionAdapter createAdapter();

    protected abstract List<? extends Section<?>> createSections(int group);

    public static void startVodActivity(Context context, Vod vod) {
        context.startActivity(PlaybackIntents.vodIntent(context, vod, false));
    }

    public static void startProgramActivity(Context context, Channel channel, Program program) {
        context.startActivity(PlaybackIntents.programPlaybackIntent(context, channel, program));
    }

    public static void startChannelActivity(Context context, Channel channel) {
        context.startActivity(PlaybackIntents.channelIntent(context, channel));
    }

    /**
     * A replay marker gets a replay intent and any other a recording intent; if PlaybackIntents
     * returns null no activity is started.
     */
    public static void startStopMarkerActivity(Context context, RecordingStopMarker stopMarker) {
        Intent intent;

        if (stopMarker.isReplay()) {
            intent = PlaybackIntents.replayStopIntent(context, stopMarker, false);
        } else {
            intent = PlaybackIntents.recordingStopIntent(context, stopMarker, false);
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void startLpvrActivity(Context context, LpvrRecording lpvrRecording) {
        context.startActivity(PlaybackIntents.lpvrRecordingIntent(context, lpvrRecording));
    }

    private void markNavigated() {
        hasNavigated = true;
    }

    /**
     * For each target channel, looks up the source channel with the same id and gives the target
     * that channel's program list; targets with no match keep their own programs.
     */
    public static void copyPrograms(List<Channel> target, List<Channel> source) {
        for (Channel channel : target) {
            String channelId = channel.getId();
            Channel groupChannel = CollectionFilters.findFirst(source, value -> channelId.equals(value.getId()));
            if (groupChannel != null) {
                channel.setPrograms(groupChannel.getPrograms());
            }
        }
    }

    /**
     * Matches the first source channel whose first program has the given locId; channels without
     * programs never match. The match is wrapped in a one-item list and its programs loaded; the
     * consumer gets the result, errors are only printed, and with no match the consumer is never
     * called.
     */
    public static void loadChannelByLocId(String locId, List<? extends Channel> source, Consumer<List<Channel>> consumer, final ServiceComponent dataManager) {
        Channel channel = CollectionFilters.findFirst(source, value -> {

            List<Program> programs = value.getPrograms();

            return programs.size() > 0 && programs.get(0).getLocId().equals(locId);
        });

        if (channel != null) {
            List<Channel> channels = new ArrayList<>();
            channels.add(channel);
            dataManager.getProgramApi().loadChannelPrograms(channels)
                    .subscribe(consumer, Throwable::printStackTrace);
        }
    }

    private void removeSection(Section<?> section) {
        sections.remove(section);
    }


    /**
     * Clears target, then copies up to ten items in order. Example: a source of 4 copies all 4; a
     * source of 25 copies items 0 to 9.
     */
    public static <T> void copyFirstTen(List<? extends T> source, List<T> target) {
        target.clear();
        if (10 > source.size()) {
            target.addAll(source);
        } else {
            for (int i = 0; i < 10; i++) {
                target.add(source.get(i));
            }
        }
    }

    /**
     * A null or empty list removes the section; otherwise the section is inserted if absent and
     * its data model refilled with at most ten items.
     */
    protected <T> void updateSection(Section<T> section, List<T> t) {
        if (t != null && !t.isEmpty()) {
            if (!sections.contains(section)) {
                // If no label matches the section's group, nothing is inserted but its data model
                // is still filled below.
                insertSectionAfterGroup(section);
            }
            copyFirstTen(t, section.getDataModel());
        } else {
            removeSection(section);
        }
    }

    /**
     * Finds the label whose title equals the section's group string and inserts the section right
     * after it, ahead of sections already in that group.
     */
    private void insertSectionAfterGroup(Section section) {
        for (final Section existingSection : sections) {
            if (existingSection.getTitle().equals(getString3(section.getGroup()))) {
                sections.add(sections.indexOf(existingSection) + 1, section);
                // Leaving the loop right after the insert avoids iterating a list that was just
                // changed, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * First collects groups that no section in the list reports through getGroup, then removes the
     * ResourceSection labels whose titleResId equals one of those groups, and finally refreshes
     * through notifyChanged.
     */
    public void removeEmptySections() {
        ArrayList<Integer> groups = new ArrayList<>();
        for (final Integer group : mGroups) {
            boolean groupExists = false;
            for (final Section section : sections) {
                groupExists = group == section.getGroup() || groupExists;
            }
            if (!groupExists) {
                groups.add(group);
            }
        }
        ArrayList<Section> rm = new ArrayList<>();

        // drop the labels of groups that have no sections left
        for (final Integer group : groups) {
            for (final Section section : sections) {
                if (section instanceof ResourceSection) {
                    if (group == ((ResourceSection) section).titleResId) {
                        rm.add(section);
                    }
                }
            }
        }
        // Removal runs as a separate pass so the list is not changed while it is being iterated.
        for (final Section section : rm) {
            sections.remove(section);
        }
        notifyChanged();
    }

    /**
     * Redraws only before navigation has happened, then scrolls back to the recycler's stored
     * scroll position so the refresh does not move the view.
     */
    public void notifyChanged() {
        if (!hasNavigated && adapter != null) {
            adapter.notifyDataSetChanged();
            host.getRecyclerView().scrollToPosition(host.getRecyclerView().getScrollPosition());
        }
    }
}
