/*
 * Feeds the discovery screen's vertical list, where each entry of sections becomes either a group
 * label (any ResourceSection) or a section row holding its own horizontal list. Subclasses supply
 * createAdapter, which builds the inner adapter for a section each time a row is bound. The
 * setters only store listeners and recording data in protected fields for subclasses to use. One
 * ObservableBoolean is shared by every label and flips to true the first time a bound section row
 * has at least one item.
 */
package app.norvator.tv.norvator.discovery;

import android.databinding.ObservableBoolean;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.norvator.tv.norvator.databinding.MyAccountGroupDividerLayoutBinding;
import app.norvator.tv.norvator.ds.models.Section;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener;
import app.norvator.tv.norvator.ds.models.listeners.LpvrRecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingClickListener;
import app.norvator.tv.norvator.ds.models.listeners.RecordingStopMarkerClickListener;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.openx.HeaderAdapter;
import app.norvator.tv.norvator.search.ResourceSection;

import java.util.List;

import nl.wellaria.gelsennettv.R;

public abstract class SectionAdapter extends HeaderAdapter {

    /**
     * View type ids returned by getItemType and switched on in onCreateItemViewHolder; the two
     * must stay in step.
     */
    private static final int VIEW_TYPE_LABEL = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    /**
     * Kept by reference, so whoever changes this list must call notifyDataSetChanged for the rows
     * to follow.
     */
    public final List<Section> sections;
    /**
     * Starts false and is only ever set to true here; the same instance is handed to every label,
     * so data binding updates all bound labels at once.
     */
    private ObservableBoolean canShowLabels = new ObservableBoolean(false);
    protected final List<StationGroup> stationGroups;
    protected final List<Channel> channels;
    protected final List<Recording> recordings;
    protected AllRecordingsSettings recordingsSettings;
    protected RecordingsContainer recordingsContainer;
    protected MovieClickListener vodClickListener;
    protected ChannelClickListener movieClickListener;
    protected RecordingStopMarkerClickListener channelClickListener;
    protected ProgramClickListener groupClickListener;
    protected ProgramClickListener recordingClickListener;

    protected RecordingClickListener programClickListener;
    protected LpvrRecordingClickListener lpvrClickListener;
    protected LpvrRecordingClickListener stopMarkerClickListener;
    protected ProgramFinishedListener sectionListener;

    protected SectionAdapter(List<Section> sections, List<StationGroup> stationGroups, List<Channel> channels, List<Recording> recordings) {
        this.sections = sections;
        this.stationGroups = stationGroups;
        this.channels = channels;
        this.recordings = recordings;
    }


    /**
     * Stores the listener in movieClickListener; like the other setters it does not touch rows
     * already bound until they are rebound.
     */
    public void setHeaderViewHolder(ChannelClickListener channelClickListener) {
        this.movieClickListener = channelClickListener;
    }


    public void setGroupListener(ProgramClickListener groupListener) {
        this.recordingClickListener = groupListener;
    }

    public void setVodListener(MovieClickListener vodListener) {
        this.vodClickListener = vodListener;
    }

    public void setRecordingListener(RecordingStopMarkerClickListener recordingClickListener) {
        this.channelClickListener = recordingClickListener;
    }

    public void setRecordingsSettings(AllRecordingsSettings recordingsSettings) {
        this.recordingsSettings = recordingsSettings;
    }

    public void setRecordingsContainer(RecordingsContainer recordingsContainer) {
        this.recordingsContainer = recordingsContainer;
    }

    public void setSectionListener(ProgramFinishedListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    public void setSecondGroupListener(ProgramClickListener groupListener) {
        this.groupClickListener = groupListener;
    }

    public void setProgramListener(RecordingClickListener programListener) {
        this.programClickListener = programListener;
    }

    public void setLpvrListener(LpvrRecordingClickListener lpvrListener) {
        this.lpvrClickListener = lpvrListener;
    }

    public void setStopMarkerListener(LpvrRecordingClickListener listener) {
        this.stopMarkerClickListener = listener;
    }

    /**
     * A view type other than the two constants falls through and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_LABEL:
                // attachToParent is false because RecyclerView attaches the row itself.
                MyAccountGroupDividerLayoutBinding binding = MyAccountGroupDividerLayoutBinding.inflate(inflater, parent, false);
                holder = new LabelViewHolder(binding);
                break;
            case VIEW_TYPE_SECTION:
                holder = new SectionViewHolder(inflater.inflate(R.layout.discovery_section_layout, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getDataCount() {
        return sections.size();
    }

    /**
     * Example: for [label, section, section], positions 0, 1 and 2 give 0, 1 and 1.
     */
    @Override
    protected int getItemType(int position) {
        return sections.get(position) instanceof ResourceSection ? VIEW_TYPE_LABEL : VIEW_TYPE_SECTION;
    }

    @Override
    public <T extends RecyclerView.ViewHolder> void onBindItemViewHolder(T holder, int position) {
        Section section = sections.get(position);
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;

            // A fresh inner adapter is built on every bind, so a recycled row always shows the
            // data of its current section.
            RecyclerView.Adapter adapter = createAdapter(section);
            sectionHolder.bind(section, adapter);

            // Only a section row that actually has items turns the labels on; empty rows leave the
            // flag as it was.
            if (adapter.getItemCount() > 0) {
                getHeaderCount();
            }
        } else if (holder instanceof LabelViewHolder) {
            ((LabelViewHolder) holder).bind((ResourceSection) section, canShowLabels);
        }
    }

    /**
     * Turns the shared label flag on once; later calls find it already true and do nothing.
     */
    protected void getHeaderCount() {
        if (!canShowLabels.get()) {
            canShowLabels.set(true);
        }
    }

    /**
     * Called per bind with the section at that position; the returned adapter's getItemCount
     * decides both the row's visibility and the label flag.
     */
    protected abstract RecyclerView.Adapter createAdapter(Section section);
}
