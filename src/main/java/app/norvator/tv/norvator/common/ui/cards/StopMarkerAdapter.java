/*
 * Lists a mixed set of stop markers, each kind with its own card. getItemType maps a marker's
 * class to one of three view types. onCreateItemViewHolder inflates the matching layout and gives
 * the holder the listeners set so far. onBindItemViewHolder fills the holder from the marker plus
 * the channels, recordings, station groups and settings supplied to the adapter.
 */
package app.norvator.tv.norvator.common.ui.cards;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.common.ui.tv.ContentCardViewHolder;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ItemActionListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingStopMarkerClickListener;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.URecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.VodStopMarker;
import app.norvator.tv.norvator.ds.models.vod.UViewVod;

import java.util.List;

import nl.wellaria.gelsennettv.R;

/**
 * Adapter for showing stop markers
 */
public class StopMarkerAdapter extends PosterAdapter {
    /**
     * View-type codes returned by getItemType and switched on in both create and bind; they must
     * stay distinct.
     */
    private static final int VIEW_TYPE_VOD = 0;
    private static final int VIEW_TYPE_RECORDING = 1;
    private static final int VIEW_TYPE_LPVR = 2;

    /**
     * The lists are held by reference, so changes the caller makes to them show on the next bind;
     * only the marker list sets the item count and the types.
     */
    private final List<? extends StopMarker> mStopMarkers;
    private final List<Channel> mAllChannels;
    private final List<Recording> mRecordings;
    private final List<StationGroup> mStationGroups;
    private AllRecordingsSettings mAllRecordingsSettings;
    private RecordingsContainer mRecordingsContainer;
    private MovieClickListener mMovieClickListener;
    private ItemActionListener mSelectableClickHandler;
    private RecordingStopMarkerClickListener mRecordingStopMarkerClickListener;
    private LpvrRecordingClickListener mLpvrMarkerClick;
    /**
     * Given to LPVR cards instead of mSelectableClickHandler, so their selection gestures go to a
     * separate handler.
     */
    private ItemActionListener selectableDisallowedClickHandler;
    /**
     * Adapter positions to draw as selected; null means none is selected.
     */
    private List<Integer> selectedPositions;

    /**
     * Settings and listeners are not constructor arguments; they come from the chainable setters
     * below.
     */
    public StopMarkerAdapter(List<? extends StopMarker> stopMarkers, List<Recording> recordings, List<Channel> allChannels, List<StationGroup> stationGroups) {
        mStopMarkers = stopMarkers;
        mAllChannels = allChannels;
        mRecordings = recordings;
        mStationGroups = stationGroups;
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Listeners are read here, once per holder, so a setter called after holders exist affects
        // only holders created later.
        switch (viewType) {
            case VIEW_TYPE_VOD: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_continue_watching_grid_single_element, parent, false);
                return new ContinueWatchingHolder(root, mMovieClickListener, mSelectableClickHandler);
            }
            case VIEW_TYPE_RECORDING: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_program_grid_element_layout, parent, false);
                // Recording and LPVR markers share one layout and one holder class and differ only
                // in the listeners attached.
                return new ContentCardViewHolder(root)
                    .setRecordingStopMarkerClickListener(mRecordingStopMarkerClickListener)
                    .setSelectableClickHandler(mSelectableClickHandler);
            }
            case VIEW_TYPE_LPVR: {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_program_grid_element_layout, parent, false);
                return new ContentCardViewHolder(root)
                    .setLpvrRecordingClickListener(mLpvrMarkerClick)
                    .setSelectableClickHandler(selectableDisallowedClickHandler);
            }

            default:
                throw new IllegalArgumentException("Unknown view type.");
        }
    }

    @Override
    protected int getItemType(int position) {
        // The classes are checked in this order, so a marker that passed more than one test would
        // be treated as a recording first, then as a VOD.
        StopMarker stopMarker = mStopMarkers.get(position);
        if (stopMarker instanceof RecordingStopMarker) {
            return VIEW_TYPE_RECORDING;
        } else if (stopMarker instanceof VodStopMarker) {
            return VIEW_TYPE_VOD;
        } else if (stopMarker instanceof LpvrRecording) {
            return VIEW_TYPE_LPVR;
        } else {
            // Any other marker class throws, both here and from onBindItemViewHolder, which
            // switches on this method's result.
            throw new IllegalArgumentException("Unknown view type");
        }
    }

    @Override
    public int getDataCount() {
        return mStopMarkers.size();
    }


    @Override
    public <T extends RecyclerView.ViewHolder> void onBindItemViewHolder(T itemHolder, int position) {
        StopMarker stopMarker = mStopMarkers.get(position);
        // Selection is looked up by adapter position, so selectedPositions must use the same
        // positions as the marker list; for example, a list holding 2 marks the third marker.
        boolean selected = selectedPositions != null && selectedPositions.contains(position);
        switch (getItemType(position)) {
            case VIEW_TYPE_VOD: {
                ContinueWatchingHolder movieHolder = (ContinueWatchingHolder) itemHolder;
                VodStopMarker vod = (VodStopMarker) stopMarker;
                // Category translation runs only when the marker carries a movie.
                if (vod.getMovie() != null) {
                    UViewVod.translateCategories(movieHolder.itemView.getContext(), vod.getMovie());
                }
                movieHolder.bindVodAt(vod.getMovie(), position, selected);
                break;
            }
            case VIEW_TYPE_RECORDING: {
                RecordingStopMarker recordingStopMarker = (RecordingStopMarker) stopMarker;
                // The full recording is matched from mRecordings by this marker; the card gets it
                // together with the marker, settings, station groups and container.
                Recording recording = URecording.findRecordingByStopMarker(recordingStopMarker, mRecordings);
                ContentCardViewHolder holder = (ContentCardViewHolder) itemHolder;
                holder.setFeatureEnabled(true);
                holder.bindProgramWithoutOptions(recordingStopMarker.getProgram(), mAllChannels, false, false);
                holder.bindRecording(recording, recordingStopMarker, mAllRecordingsSettings, mStationGroups, mRecordingsContainer);
                holder.bindSelection(position, selected);
                break;
            }
            case VIEW_TYPE_LPVR: {
                LpvrRecording lpvrRecording = (LpvrRecording) stopMarker;
                ContentCardViewHolder lpvrHolder = (ContentCardViewHolder) itemHolder;
                lpvrHolder.bindLpvrRecording(lpvrRecording);
                lpvrHolder.bindSelection(position, selected);
                break;
            }
        }
        super.onBindItemViewHolder(itemHolder, position);
    }


    /**
     * Each setter returns this so calls can be chained while configuring the adapter.
     */
    public StopMarkerAdapter setAllRecordingsSettings(AllRecordingsSettings allRecordingsSettings) {
        mAllRecordingsSettings = allRecordingsSettings;
        return this;
    }

    public StopMarkerAdapter setRecordingsContainer(RecordingsContainer container) {
        mRecordingsContainer = container;
        return this;
    }

    public StopMarkerAdapter setMovieClickListener(MovieClickListener clickListener) {
        mMovieClickListener = clickListener;
        return this;
    }

    public StopMarkerAdapter setRecordingStopMarkerClickListener(RecordingStopMarkerClickListener clickListener) {
        mRecordingStopMarkerClickListener = clickListener;
        return this;
    }

    public StopMarkerAdapter setSelectableClickHandler(ItemActionListener clickHandler) {
        mSelectableClickHandler = clickHandler;
        return this;
    }

    public StopMarkerAdapter setSelectableDisallowedClickHandler(ItemActionListener clickHandler) {
        this.selectableDisallowedClickHandler = clickHandler;
        return this;
    }

    public StopMarkerAdapter setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
        return this;
    }

    public StopMarkerAdapter setLpvrMarkerClick(LpvrRecordingClickListener clickListener) {
        mLpvrMarkerClick = clickListener;
        return this;
    }

    public StopMarkerAdapter setSelectionMode(boolean selectionMode) {
        // Selection mode is expressed only as the poster match-width flag passed to the base
        // adapter.
        setPostersMatchWidth(selectionMode);
        return this;
    }
}
