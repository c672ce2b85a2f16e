/*
 * Binds one channel row through data binding: the binding holds the channel, its selected flag and
 * this holder, and `onClick` forwards the row's ids to the adapter's listener. The static helpers
 * load a channel logo and show or hide a lock icon from a channel.
 */
package app.norvator.tv.norvator.playback.controls;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.norvator.tv.norvator.databinding.ItemPlayerChannelBinding;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.network.DefaultDrawables;

import com.squareup.picasso.Picasso;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    private ItemPlayerChannelBinding binding;
    private ChannelAdapter.ChannelSelectListener listener;

    ChannelViewHolder(View itemView, ChannelAdapter.ChannelSelectListener listener) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
        binding.setViewHolder(this);
        this.listener = listener;
    }

    void bind(Channel channel, boolean isSelected) {
        binding.setChannel(channel);
        binding.setSelected(isSelected);
    }

    public void onClick(View v) {
        // The station id passed on is derived from the channel's lang station id, not read
        // directly.
        listener.onChannelChanged(binding.getChannel().getId(), UChannel.stationIdFromLangStationId(binding.getChannel().getLangStationId()));
    }

    public static void loadChannelImage(ImageView imageView, String channelId) {
        String imageUrl = UViewChannel.getUrlToImageForChannel(channelId);
        Drawable drawable = DefaultDrawables.getDefaultChannelIcon(imageView.getContext());
        // The default channel icon serves both as the placeholder while loading and as the
        // fallback when loading fails.
        Picasso.with(imageView.getContext()).load(imageUrl).placeholder(drawable).error(drawable).into(imageView);
    }

    public static void setLockedVisibility(ImageView imageView, Channel channel) {
        boolean isUnlocked = UChannel.canUserPlayIt(channel);
        // The lock icon is visible only when the user cannot play the channel.
        imageView.setVisibility(isUnlocked ? View.GONE : View.VISIBLE);
    }
}
