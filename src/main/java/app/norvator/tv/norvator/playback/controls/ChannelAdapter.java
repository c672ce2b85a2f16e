/*
 * Backs the player's channel strip: it turns a list of channels into rows and marks one row as
 * selected by its position. `ChannelOverlay` owns the list and may change it in place, and each
 * row reports clicks to the shared `ChannelSelectListener`.
 */
package app.norvator.tv.norvator.playback.controls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ds.models.channel.Channel;

import java.util.List;

import nl.wellaria.gelsennettv.R;

class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

    private final Context mCtx;
    private final List<Channel> mModel;
    private final ChannelSelectListener mListener;
    /**
     * Index of the highlighted row; -1 means none has been chosen yet.
     */
    private int mSelectedPosition = -1;

    ChannelAdapter(Context ctx, List<Channel> model, ChannelSelectListener listener) {
        mCtx = ctx;
        mModel = model;
        mListener = listener;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ChannelViewHolder(LayoutInflater.from(mCtx).inflate(R.layout.item_player_channel,
				viewGroup, false), mListener);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder channelViewHolder, int i) {
        // Highlighting depends only on the stored index, so a refreshed list keeps highlighting
        // the same index, not the same channel.
        channelViewHolder.bind(mModel.get(i), mSelectedPosition == i);
    }

    @Override
    public int getItemCount() {
        return mModel.size();
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids the last match wins; an id not
     * in the list leaves the selection unchanged. Both the old and the new row are redrawn, which
     * clears the old highlight and draws the new one.
     */
    void selectChannel(String channelId) {
        int oldSelectedPosition = mSelectedPosition;
        for (int i = 0; i<mModel.size(); i++){
            if (mModel.get(i).getId().equals(channelId)){
                mSelectedPosition = i;
            }
        }
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(mSelectedPosition);
    }

    interface ChannelSelectListener {
        /**
         * Called with the channel id and the numeric station id derived from the row's channel.
         */
        void onChannelChanged(String channelId, long channelStationId);
    }
}
