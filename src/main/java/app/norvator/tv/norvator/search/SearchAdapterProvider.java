/*
 * Builds and caches the row adapter for each search section, keyed by the section's source. Each
 * source gets either a configured TvProgramAdapter or a VodAdapter over the section's data model,
 * and its poster aspect ratio and height come from the source's dimension resources. Later calls
 * for the same source reuse the cached adapter and only notify it of changes. The recordings
 * adapter also loads recording settings and stop markers in the background and refreshes itself
 * when both arrive.
 */
package app.norvator.tv.norvator.search;

import android.support.v7.widget.RecyclerView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.discovery.SectionAdapter;
import app.norvator.tv.norvator.ds.models.Section;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;
import app.norvator.tv.norvator.vod.VodAdapter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SearchAdapterProvider extends SectionAdapter {
    /**
     * Holds one adapter per source. An entry is added only when the switch produced an adapter, so
     * a source with no case gets null again on every call.
     */
    private final Map<SearchPresenter.SearchSource, PosterAdapter> adapterCache = new HashMap<>();

    /**
     * Stop markers shown by the recordings adapter. The background load refills this list in
     * place, so the instance given to setStopMarkers stays the same.
     */
    List<RecordingStopMarker> recordingStopMarkers = new ArrayList<>();

    SearchAdapterProvider(List<Section> sections, List<StationGroup> stationGroups,
                          List<Channel> channels, List<Recording> recordings) {
        super(sections, stationGroups, channels, recordings);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(Section section) {
        PosterAdapter adapter = null;
        // Every section passed here has to be a ClickableSection, because its source selects both
        // the cache slot and the adapter type; any other Section throws ClassCastException.
        SearchPresenter.SearchSource source = ((ClickableSection) section).source;
        adapter = adapterCache.get(source);

        if (adapter != null) {
            // A cached adapter is returned as it is. Only a redraw is requested, and no new data
            // model is handed to it.
            adapter.notifyDataSetChanged();
        } else {
            switch (source) {
                case PROGRAMS:
                    adapter = new TvProgramAdapterBuilder()
                            .setPrograms(section.getDataModel())
                            .setFilteredChannels(channels)
                            .setChannelListener(groupClickListener)
                            .build();
                    break;
                case CHANNELS:
                    adapter = new TvProgramAdapterBuilder()
                            .setChannels(section.getDataModel())
                            .setChannelItemListener(movieClickListener)
                            .setProgramsCallback(sectionListener)
                            .build();
                    break;
                case CATCHUPS:
                    adapter = new TvProgramAdapterBuilder()
                            .setVods(section.getDataModel())
                            .setReminderListener(vodClickListener)
                            .build();
                    break;
                case RECORDINGS:
                    TvProgramAdapter recordingsAdapter = new TvProgramAdapterBuilder()
                            .setFilteredChannels(channels)
                            .setRecordingListener(programClickListener)
                            .setRecordingPairs(section.getDataModel())
                            .setStationGroups(stationGroups)
                            .setStopMarkers(recordingStopMarkers)
                            .build();
                    adapter = recordingsAdapter;
                    // Both requests must emit before the combiner runs. It stores the settings,
                    // swaps in the new stop markers, gives the adapter the settings and the
                    // inherited recordingsContainer, then redraws. Errors are only printed, which
                    // leaves the adapter as it was built.
                    Observable.zip(ExApplication.getDataManager().getRecordingApi().getRecordingSettings(),
                            ExApplication.getDataManager().getStopMarkerApi().getStopMarkers().toObservable(),
                            (filter, container) -> {
                                recordingsSettings = filter;
                                recordingStopMarkers.clear();
                                recordingStopMarkers.addAll(container.getRecordingStopMarkers());

                                recordingsAdapter.setAllRecordingsSettings(filter);
                                recordingsAdapter.setRecordingsContainer(recordingsContainer);

                                recordingsAdapter.notifyDataSetChanged();
                                return true;
                            }).subscribe(ignored -> {
                            }, Throwable::printStackTrace);
                    break;
                case LPVR_RECORDINGS:
                    adapter = new TvProgramAdapterBuilder()
                            .setActionListener(stopMarkerClickListener)
                            .setLpvrRecordings(section.getDataModel())
                            .build();
                    break;
                case REPLAY:
                    adapter = new TvProgramAdapterBuilder()
                            .setPrograms(section.getDataModel())
                            .setFilteredChannels(channels)
                            .setCompactMode(true)
                            .setShowDetails(true)
                            .setChannelListener(groupClickListener)
                            .build();
                    break;
                // All these VOD sources share one adapter type; they differ only in the poster
                // dimensions applied below.
                case TVOD:
                case FVOD:
                case SVOD:
                case ANTENA:
                case VOYO:
                case KOOLNET:
                    adapter = new VodAdapter(section.getDataModel(), vodClickListener, null, null);
                    break;
            }

            if (null != adapter) {
                // Sizing comes from the source's dimension resources. For example, TVOD uses the
                // movie poster ratio and height, while CATCHUPS uses the TV poster ones. Posters
                // are also set not to match the row width.
                adapter.setAspectRatioAndHeight(source.aspectRatioResource, source.heightResource)
                        .setPostersMatchWidth(false);
                adapterCache.put(source, adapter);
            }
        }

        return adapter;
    }
}
