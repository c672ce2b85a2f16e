/*
 * Shows one tab per item in a list, drawing each as a text title or as a channel image, and keeps
 * one tab marked as selected. onBindViewHolder chooses the look from the item's arguments and
 * marks the row at selectedIndex. A click clears the highlight on the previously selected view,
 * marks the clicked view and reports the position to TabClickListener. updateSelection uses the
 * BrandingSettings colours when setBranding has supplied them, otherwise colour resources, so
 * setBranding has to run before views are created for the selector colour to apply.
 */
package app.norvator.tv.norvator.tabs;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.SingleTabLayoutBinding;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.channel.UViewChannel;
import app.norvator.tv.norvator.network.DefaultDrawables;

import java.util.List;

import nl.wellaria.gelsennettv.R;

/**
 * The adapter of the RecyclerView in the TabsView
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
    /**
     * The same list TabsView gives to TabPagerAdapter, so tab positions and page positions match
     * one to one.
     */
    private final List<TabsView.TabItem> mDataList;
    private final TabClickListener mListener;
    private final boolean mUseTabImages;

    /**
     * The position whose selector is shown when it is bound. It starts at the first tab.
     */
    private int selectedIndex = 0;

    /**
     * The last view marked as selected. A click uses it to hide the old highlight without
     * rebinding the whole list.
     */
    private View mSelectedView;

    private boolean mIsBlackTitle = false;
    private BrandingSettings colorsVM;


    public TabAdapter(List<TabsView.TabItem> data, TabClickListener listener, boolean useTabImages) {
        mDataList = data;
        mListener = listener;
        mUseTabImages = useTabImages;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TabViewHolder tabViewHolder = new TabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_tab_layout, parent, false));

        // Branding is read only when a holder is created. Holders built before setBranding keep
        // the default selector colour.
        if (colorsVM != null) {
            tabViewHolder.binding.selector.setBackgroundColor(colorsVM.seriesHeaderSelectorColorDef());
        }

        return tabViewHolder;
    }

    /**
     * Binds the tab as text if it is just a tab with text,
     * else binds it like a channel
     *
     * @param holder   the current TabViewHolder
     * @param position the index of the tab
     */
    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        Channel channel = null;
        // An item counts as a channel only if its arguments carry a "channel" parcelable. Items
        // without arguments always fall through to the text branch.
        if (mDataList.get(position).arguments != null) {
            channel = mDataList.get(position).arguments.getParcelable("channel");
        }
        if (mUseTabImages && channel != null) {
            holder.binding.singleTabLayoutTitle.setVisibility(View.GONE);
            holder.binding.imageContainer.setVisibility(View.VISIBLE);
            // A lock overlay covers channels that UChannel.canUserPlayIt rejects.
            holder.binding.lockedOverlay.setVisibility(UChannel.canUserPlayIt(channel) ? View.GONE : View.VISIBLE);

            String urlToImageForChannel = UViewChannel.getUrlToImageForChannel(channel);

            //fallback image
            ExApplication.getPicasso().load(urlToImageForChannel)
                    .placeholder(DefaultDrawables.getDefaultChannelIcon(holder.itemView.getContext()))
                    .into(holder.binding.channelImage);
        } else {
            // Both branches set the visibility of both the image and the title, because a recycled
            // holder may have last shown the other kind.
            holder.binding.imageContainer.setVisibility(View.GONE);
            holder.binding.singleTabLayoutTitle.setVisibility(View.VISIBLE);
            holder.binding.singleTabLayoutTitle.setText(mDataList.get(position).title);
            if (mIsBlackTitle) {
                holder.binding.singleTabLayoutTitle.setTextColor(Color.BLACK);
            }
        }

        updateSelection(holder.itemView, (selectedIndex == position));

        // Order matters here: the old view is cleared first and the new index is stored before the
        // listener runs, so the tab strip is already correct when the pager moves.
        holder.itemView.setOnClickListener(v -> {
            if (mSelectedView != null) {
                updateSelection(mSelectedView, false);
            }

            setSelectedIndex(position);
            updateSelection(holder.itemView, true);
            mListener.onTabClick(position);
        });
    }

    public void setBlackTitle() {
        mIsBlackTitle = true;
    }

    private void updateSelection(View view, boolean selected) {
        if (selected) {
            mSelectedView = view;
        }
        view.findViewById(R.id.selector).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        // Image tabs only toggle the selector. Text tabs also swap the title colour between
        // selected and unselected.
        if (!mUseTabImages) {
            int textColor;
            if (colorsVM != null) {
                textColor = selected ? colorsVM.seriesHeaderSelectedTitleColorDef() : colorsVM.seriesHeaderNOTSelectedTitleColorDef();
            } else {
                textColor = ContextCompat.getColor(view.getContext(), selected ? R.color.action_bar_tabs_main :
                        R.color.action_bar_tabs_unselected);
            }
            TextView titleTextView = (TextView) view.findViewById(R.id.single_tab_layout_title);
            titleTextView.setTextColor(textColor);
        }
    }

    /**
     * This only stores the index. Nothing is redrawn until the row is bound again.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        SingleTabLayoutBinding binding;

        public TabViewHolder(View itemView) {
            super(itemView);
            binding = SingleTabLayoutBinding.bind(itemView);
        }
    }

    public String getTitle(int position) {
        return mDataList.get(position).title;
    }

    public void setBranding(BrandingSettings vm) {
        colorsVM = vm;
    }
}
