/*
 * Fills a grid with the full channel list, numbered from 1 and showing each channel's icon, and
 * highlights the channels the presenter reports as picked. Tapping a tile passes the channel name
 * to the presenter and redraws that tile. After markBlocked, every tile is drawn unhighlighted,
 * and this class has no way to clear that flag again.
 */
package app.norvator.tv.norvator.pick_mix;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.databinding.PickMixChannelItemBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ChannelViewHolder> {

    private List<String> channelNames;
    private PickMixContract.Presenter presenter;
    ServiceComponent serviceComponent;
    private boolean isBlocked = false;
    /**
     * No-op listener that PickMixActivity puts on the save button while saving is inactive.
     */
    View.OnClickListener blockClickListener = v -> {};

    ChannelsAdapter(PickMixContract.Presenter presenter, ServiceComponent serviceComponent) {
        this.presenter = presenter;
        this.channelNames = new ArrayList<>();
        this.serviceComponent = serviceComponent;
    }

    /**
     * Copies the names into the adapter's own list, so later changes to the caller's list appear
     * only when this is called again.
     */
    void setChannelNames(List<String> channelNames) {
        this.channelNames.clear();
        this.channelNames.addAll(channelNames);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channelNames.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(PickMixChannelItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        holder.bindChannel(position, channelNames.get(position));
    }

    void markBlocked() {
        isBlocked = true;
        notifyDataSetChanged();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        private final PickMixChannelItemBinding binding;

        ChannelViewHolder(PickMixChannelItemBinding layout) {
            super(layout.getRoot());
            binding = layout;
        }

        void bindChannel(int position, String channelName) {
            // A picked channel is highlighted only while the adapter is not blocked.
            boolean marked = presenter.isPicked(channelName) && !isBlocked;
            itemView.setBackgroundResource(marked ? R.drawable.pick_mix_channel_active_bg: R.drawable.pick_mix_channel_bg);
            // position is captured at bind time, so the redraw targets the slot this channel held
            // when it was bound.
            itemView.setOnClickListener(v -> {
                presenter.onChannelRemoved(channelName);
                notifyItemChanged(position);
            });
            // Numbering is one-based: position 2 with name X shows as "3. X".
            binding.channelName.setText((position + 1) + ". " + channelName);
            String url = UViewChannel.getUrlToImageForChannel(UChannel.buildChannelIconUrl(serviceComponent.getServiceProvider().getBaseUrl(), channelName));
            // The default channel icon shows while the image loads.
            Picasso.with(itemView.getContext()).load(url).placeholder(ContextCompat.getDrawable(itemView.getContext(), R.drawable.channel_default_icon)).into(binding.channelImage);
        }
    }
}
