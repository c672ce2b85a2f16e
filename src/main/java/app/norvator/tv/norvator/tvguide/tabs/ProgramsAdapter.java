/*
 * Adapts a channel's program list to a vertical RecyclerView, showing the programme airing now as
 * a detail row and all others as normal rows. Each bind builds a ProgramViewModel from the program
 * plus presenter queries (index, playability, recording state) and hands it to the holder for its
 * type. Recording changes arrive through the on...Changed methods as payload-only rebinds, which
 * keep the channel image; a full rebind of every row happens when a live programme ends, because
 * its finish listener calls notifyDataSetChanged.
 */
package app.norvator.tv.norvator.tvguide.tabs;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.abstract_channel_tabs.ChannelTabsContract2;
import app.norvator.tv.norvator.common.ui.ViewUtils;
import app.norvator.tv.norvator.databinding.ProgramCompactBinding;
import app.norvator.tv.norvator.databinding.ProgramsGuideListCurrentItemBinding;
import app.norvator.tv.norvator.databinding.ProgramsGuideListItemBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.UProgram;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.ds.models.recording.URecording;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecording;
import app.norvator.tv.norvator.network.DefaultDrawables;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.tvguide.ProgramViewModel;

import java.util.List;

public class ProgramsAdapter extends RecyclerView.Adapter {

    private final List<Program> mProgramsList;
    private final int DETAIL_ITEM = 1;
    private final int NORMAL_ITEM = 0;

    /**
     * Keeps the caller's list reference, so changes made to that list show up after the next
     * notify call.
     */
    ProgramsAdapter(List<Program> list, ChannelTabsContract2.ProgramTabContract presenter) {
        this.mProgramsList = list;
        this.presenter = presenter;
    }

    public BaseProgramHolder createProgramHolder(ViewGroup parent, int viewType) {
        BaseProgramHolder programViewHolder;
        final int orientation = parent.getContext().getResources().getConfiguration().orientation;
        switch (viewType) {
            case DETAIL_ITEM:
                // The live row uses the wide layout on tablets and in landscape, and the compact
                // one on phones in portrait.
                if (ViewUtils.isTablet(parent.getContext()) || orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Inflated without a parent, so the root's XML layout_ attributes are not
                    // applied.
                    programViewHolder = new WideItemHolder(ProgramsGuideListCurrentItemBinding.inflate(LayoutInflater.from(parent.getContext())));
                } else {
                    programViewHolder = new DetailItemHolder(ProgramCompactBinding.inflate(LayoutInflater.from(parent.getContext())));
                }
                break;
            default:
                programViewHolder = new NormalItemHolder(ProgramsGuideListItemBinding.inflate(LayoutInflater.from(parent.getContext())));
                break;
        }
        return programViewHolder;
    }

    public void bindViewHolder(BaseProgramHolder holder, int position) {
        Program program = mProgramsList.get(position);
        Channel channel = presenter.getChannel();

        // Full bind: changeIcon is true so a live row loads its channel image, and the primary
        // action opens playback of this program.
        bindItemByType(holder, program, channel, createItemState(program, () -> {
            holder.itemView.getContext().startActivity(PlaybackIntents.programPlaybackIntent(holder.itemView.getContext(), channel, program));
        }), true);
    }

    public void bindPayloadViewHolder(BaseProgramHolder holder, int position, List<Object> payloads) {
        // Only the recording-status payload is handled, rebinding with changeIcon false so the
        // channel image is kept; other payloads are ignored. An empty payload list falls back to
        // the adapter default, which runs the full bind.
        if (!payloads.isEmpty()) {
            for (Object payload : payloads) {
                if (payload.equals("PAYLOAD_RECORDING_STATUS")) {
                    Program program = mProgramsList.get(position);
                    Channel channel = presenter.getChannel();

                    bindItemByType(holder, program, channel, createItemState(program, () -> {
                        holder.itemView.getContext().
                                startActivity(PlaybackIntents.programPlaybackIntent(holder.itemView.getContext(), channel, program));
                    }), false);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private ProgramViewModel createItemState(Program program, Runnable primaryAction) {
        ProgramViewModel state = new ProgramViewModel(program, primaryAction);
        // The presenter's index for the program is passed on as forwardMinutesKey, which sets two
        // action flags in applyProgramState.
        applyProgramState(program, presenter.getProgramIndex(program), presenter.isProgramPlayable(program),
                presenter.hasContent(), state, ExApplication.getDataManager());
        return state;
    }

    private void bindItemByType(BaseProgramHolder holder, Program program, Channel channel,
                                ProgramViewModel state, Boolean changeIcon) {
        // Routes by the holder's view type: live rows go to bindDetails, all others to bindState.
        switch (holder.getItemViewType()) {
            case DETAIL_ITEM:
                bindDetailItem(holder, program, channel, state, changeIcon);
                break;
            default:
                bindNormalItem(holder, program, channel, state);
                break;
        }
    }

    private void bindNormalItem(BaseProgramHolder holder, Program program, Channel channel, ProgramViewModel state) {
        // Replay is offered only when the presenter reports the program as recording and the app
        // flavour has the replay feature; its action asks the presenter to remove the program.
        state.setReplay(presenter.isProgramRecording(program) && ExApplication.getFlavorConstants().isFeatureReplay(),
                channel, () -> presenter.removeProgram(program));

        // The reminder flag takes the result of presenter.canRecord for this program.
        state.setReminderSet(presenter.canRecord(program));

        holder.bindState(state);
    }

    private void bindDetailItem(BaseProgramHolder holder, Program program, Channel channel,
                                ProgramViewModel state, Boolean changeIcon) {
        Runnable action = () -> {
            holder.itemView.getContext().startActivity(PlaybackIntents.channelIntent(holder.itemView.getContext(), channel));
        };
        // A channel without a stream gets null instead of the channel-playback action.
        state.setExtraAction(!UChannel.doesHaveStream(channel) ? null : action);
        if (changeIcon) {
            // Skipped on payload rebinds so a recording update does not reload the image. Pin
            // protection feeds both urlIsAdult and the fallback drawable.
            String imageUrl = UChannel.getLiveImageUrlHighQuality(channel.getLangStationId(), ExApplication.getDataManager());
            boolean isPG = UChannel.isPinProtected((int) channel.getFlags());
            imageUrl = UChannel.urlIsAdult(isPG, imageUrl);
            state.setIcon(imageUrl, DefaultDrawables.getAdThumbOrChannelSnapshot(holder.itemView.getContext(), isPG));
        }
        // When the live programme ends the whole list is rebound, so every row's view type is
        // computed again.
        final ProgramFinishedListener listener = program1 -> notifyDataSetChanged();
        holder.bindDetails(state, program, listener);
    }

    private void applyProgramState(Program program, int forwardMinutesKey, boolean isPlayable,
                                   boolean hasStream, ProgramViewModel state, ServiceComponent serviceComponent) {
        // Recording is possible if either LPVR or NPVR is enabled for the service.
        boolean canRecord = PvrFilters.isLpvrEnabled(serviceComponent) || PvrFilters.isNpvrEnabled(serviceComponent);
        // First flag: the key is non-zero and the program lies in the future; second flag: the key
        // is 2 or 3. The action hands the program and key back to the presenter.
        state.setActions(forwardMinutesKey != 0 && UProgram.isFuture(program),
                forwardMinutesKey == 2 || forwardMinutesKey == 3, isPlayable, hasStream, canRecord,
                () -> presenter.addProgramAt(program, forwardMinutesKey));
    }

    @Override
    public int getItemViewType(int position) {
        // The clock is read once so both comparisons use the same instant.
        long millis = System.currentTimeMillis();
        Program program = mProgramsList.get(position);
        // Start is inclusive and end is exclusive. Because the type follows the clock, an ended
        // programme reverts to NORMAL_ITEM on its next rebind.
        if (program.getStartTime() <= millis && millis < program.getEndTime()) {
            return DETAIL_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mProgramsList.size();
    }

    void onRecordingChanged(Recording recording) {
        // Finds the row matching the recording and requests a payload rebind, which goes through
        // bindPayloadViewHolder.
        int index = mProgramsList.indexOf(URecording.getProgram(recording, mProgramsList));
        notifyItemChanged(index, "PAYLOAD_RECORDING_STATUS");
    }

    void onLpvrRecordingChanged(LpvrRecording recording, String channelName) {
        // LPVR recordings are matched with the channel name as well.
        int index = mProgramsList.indexOf(URecording.getProgram(recording, mProgramsList, channelName));
        notifyItemChanged(index, "PAYLOAD_RECORDING_STATUS");
    }

    void onSeriesRecordingChanged(SeriesRecording recording) {
        List<Program> programsList = URecording.getProgramsForSeries(recording, mProgramsList);
        // A series can cover several rows; each matching program gets its own payload rebind.
        for (Program program : programsList) {
            int indexOf = mProgramsList.indexOf(program);
            notifyItemChanged(indexOf, "PAYLOAD_RECORDING_STATUS");
        }
    }

    /**
     * bindItemByType calls bindState only for normal rows and bindDetails only for live rows, so
     * each subclass leaves the other method empty.
     */
    abstract class BaseProgramHolder extends RecyclerView.ViewHolder {
        BaseProgramHolder(View itemView) {
            super(itemView);
        }

        abstract void bindState(ProgramViewModel p);

        abstract void bindDetails(ProgramViewModel state, Program program, final ProgramFinishedListener listener);
    }

    class NormalItemHolder extends BaseProgramHolder {
        ProgramsGuideListItemBinding binding;

        NormalItemHolder(ProgramsGuideListItemBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }

        @Override
        void bindState(ProgramViewModel p) {
            binding.setVm(p);
        }

        @Override
        void bindDetails(ProgramViewModel state, Program program, ProgramFinishedListener listener) {
        }
    }

    class DetailItemHolder extends BaseProgramHolder {
        ProgramCompactBinding binding;

        DetailItemHolder(ProgramCompactBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }

        @Override
        void bindState(ProgramViewModel state) {
        }

        @Override
        void bindDetails(ProgramViewModel state, Program program, final ProgramFinishedListener listener) {
            binding.setVm(state);
            binding.programView.setProgram(program);
            binding.programView.setProgramFinishListener(listener);
        }
    }

    class WideItemHolder extends BaseProgramHolder {
        ProgramsGuideListCurrentItemBinding binding;

        WideItemHolder(ProgramsGuideListCurrentItemBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }

        @Override
        void bindState(ProgramViewModel state) {
        }

        @Override
        void bindDetails(ProgramViewModel state, Program program, final ProgramFinishedListener listener) {
            binding.setVm(state);
            binding.programView.setProgram(program);
            binding.programView.setProgramFinishListener(listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseProgramHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Raw List from the framework; payload handling lives in bindPayloadViewHolder.
        bindPayloadViewHolder((BaseProgramHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createProgramHolder(viewGroup, i);
    }

    /**
     * Set in the constructor and queried on every bind.
     */
    private ChannelTabsContract2.ProgramTabContract presenter;

}
