/*
 * Shows the user's favourite channels in a grid that supports multi-select removal. showLoading
 * fetches the favourites and refills mFavChannels in place. That is the same list instance handed
 * to the adapter in initListeners, so refreshAdapter shows the new contents. loadItems
 * un-favourites the selected channels and rebuilds the list from the favourites that remain. A
 * click toggles selection while the loader is in selection mode, and otherwise opens playback for
 * the channel.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import android.content.Context;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.FavoritesUtil;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.ChannelClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ProgramFinishedListener;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.myaccount.MyAccountContent.SectionType;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

class FavChannelsPresenter extends ViewAllPresenter<Channel> {
    private List<Channel> mFavChannels;

    FavChannelsPresenter(ServiceComponent componentManager, ViewAllContentView pView, SectionType pSectionType, Maybe<Boolean> pDetachEvents) {
        super(componentManager, pView, pSectionType, pDetachEvents);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // channels is the inherited field handed to the loader, and bindUntilEnd ties the
        // subscription to the presenter's end event.
        MyAccountContent.loadFavChannels(provider, channels)
                .compose(this::bindUntilEnd)
                .subscribe(channels -> {
                    // Clearing and refilling, rather than reassigning, keeps the adapter pointing
                    // at the same list.
                    mFavChannels.clear();
                    mFavChannels.addAll(channels);
                    refreshAdapter();
                    view.setInProgress(false);
                });
    }

    @Override
    protected List<Channel> getItems() {
        return mFavChannels;
    }

    @Override
    protected void loadItems() {
        // Passing false removes the selected channels from favourites. The remaining favourite
        // list comes back and is matched against the full channel list by title.
        FavoritesUtil.setChannelFavorites(provider, false, loader.getSelectedItems())
                .compose(this::bindUntilEnd)
                .subscribe(favoriteList -> {
                    mFavChannels.clear();
                    mFavChannels.addAll(MyAccountContent.filterChannelsByTitle(channels, favoriteList));
                    refreshAdapter();
                });
    }

    @Override
    protected void initListeners() {
        // Created before the adapter is built, because the adapter and both listeners hold this
        // instance.
        mFavChannels = new ArrayList<>();

        ChannelClickListener itemClickListener = (Context pContext, Channel pItem) -> {
            if(loader.inSelectionMode) {
                // Selection is tracked by position, so the clicked channel's index in the current
                // list is toggled and only that row is redrawn.
                int index = mFavChannels.indexOf(pItem);
                loader.toggleSelection(index);
                getAdapter().notifyItemChanged2(index);
            } else {
                pContext.startActivity(PlaybackIntents.channelIntent(pContext, pItem));
            }
        };

        // When a channel's current program ends, the channel is reloaded by its location id. Its
        // programs are copied into the listed channels, and then the whole grid redraws.
        ProgramFinishedListener finishedListener = pItem -> MyAccountContent.loadChannelByLocId(pItem, mFavChannels,
                channels -> {
                    MyAccountContent.copyPrograms(mFavChannels, channels);
                    getAdapter().notifyDataSetChanged();
                }, provider);

        setAdapter(new TvProgramAdapterBuilder()
                .setChannels(mFavChannels)
                .setChannelItemListener(itemClickListener)
                .setProgramsCallback(finishedListener)
                .setArchiveListener(loader.getClickHandler())
                .setSelectedPositions(loader.getSelectedPositions())
                .setHighlighted(true)
                .build());
    }
}
