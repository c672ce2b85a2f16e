/*
 * Loads every channel, filters the list for one tab and an optional genre, and shows the result in
 * a channel grid with a banner header. loadChannels zips the channel list with the favourite
 * titles, or with one empty placeholder, and then calls applyFilters. applyFilters sorts
 * mAllChannelsList by number and rebuilds mCurrentChannelsList, the list the adapter was built on,
 * before notifying the adapter. When the adapter reports a finished program, the matching channel
 * is fetched again and swapped into place. Requests are composed with bindUntilEnd from
 * LifecycleBoundTask, whose constructor receives the onDetach Maybe.
 */
package app.norvator.tv.norvator.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.AdType;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.openx.OpenXBannerHolder;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.functions.Consumer;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class TvProgramPresenter extends LifecycleBoundTask {


    public enum ProgramTab {
        ALL, FAV, AVA, PVR
    }

    private final TvProgramView mView;
    /**
     * Holds the unfiltered channels from the last download. mCurrentChannelsList is the filtered
     * subset the adapter shows, so it is cleared and refilled, never replaced.
     */
    private List<Channel> mAllChannelsList;
    private List<Channel> mCurrentChannelsList;
    private List<String> mFavouriteList;
    private final ProgramTab mTab;
    private final int mFilterGenre;
    private boolean mWasAnimationShown = false;
    private OpenXBannerHolder bannerHeaderHolder;

    private TvProgramAdapter mAdapter;

    public TvProgramPresenter(ServiceComponent dataRepository, TvProgramView view, ProgramTab extraType, int filterGenre, Maybe<Boolean> onDetach) {
        super(dataRepository, onDetach);
        mView = view;
        mFilterGenre = filterGenre;

        mAllChannelsList = new ArrayList<>();
        mCurrentChannelsList = new ArrayList<>();
        mFavouriteList = new LinkedList<>();

        // The adapter holds mCurrentChannelsList by reference, so applyFilters must keep the same
        // list object.
        mAdapter = new TvProgramAdapterBuilder()
                .setChannels(mCurrentChannelsList)
                .setChannelItemListener((context, channel) -> context.startActivity(PlaybackIntents.channelIntent(context, channel)))
                .setProgramsCallback(s -> updateChannelPrograms(s))
                .build();
        // The banner holder receives the same onDetach Maybe as the presenter.
        bannerHeaderHolder = new OpenXBannerHolder(view.getContext(),provider, new AdType("tv"), null, onDetach);
        mAdapter.setCompactMode(true).setHeaderViewHolder(bannerHeaderHolder);
        mView.setTextOnEmptyList(view.getContext().getString(R.string.empty_view_all_list, view.getContext().getString(R.string.channels)));
        mView.getRecycler().setAdapter(mAdapter);

        mTab = extraType;

        loadChannels();
    }

    void loadChannels() {
        // a single empty list, so the zip below also fires when favourites are not needed
        Observable emptySource = Observable.just((Object) Collections.emptyList());
        // Only the FAV tab loads favourite titles, and doOnNext stores them before zip combines
        // the sources.
        Observable favSource = emptySource;
        if (mTab.equals(ProgramTab.FAV)) {
            favSource = provider.getProgramApi().getFavoriteChannelTitles().compose(this::bindUntilEnd).doOnNext(mOnFavListener);
        }

        // zip pairs one item from each source. applyFilters therefore runs once both the channel
        // list and the favourites, or the placeholder, have been stored by their doOnNext
        // listeners.
        Observable.zip(provider.getProgramApi().getAllChannels().compose(this::bindUntilEnd).doOnNext(mChannelsDownloadedListener), favSource,
                (list, list1) -> true).subscribe(ignored -> applyFilters());

    }

    private final Consumer<List<Channel>> mChannelsDownloadedListener = list -> {
        mAllChannelsList.clear();
        mAllChannelsList.addAll(list);
    };


    /**
     * Replaces the channel with the same langStationId at the same position. Inserting at its
     * index pushes the old channel down one place, and then the old channel is removed. The break
     * ends the for-each right after the list changes; continuing would fail on the next step.
     */
    private final Consumer<List<Channel>> mSingleChannelListener = list -> {
        if (list.size() > 0) {
            Channel updatedChannel = list.get(0);

            for (Channel c : mCurrentChannelsList) {
                if (c.getLangStationId() == updatedChannel.getLangStationId()) {
                    mCurrentChannelsList.add(mCurrentChannelsList.indexOf(c), updatedChannel);
                    mCurrentChannelsList.remove(c);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    private final Consumer<List<String>> mOnFavListener = list -> {
        if (mFavouriteList != null) {
            mFavouriteList.clear();
            mFavouriteList.addAll(list);
        }
    };

    /**
     * Finds the shown channel whose first program has the finished location id and requests that
     * channel again from the current time. The reply goes to mSingleChannelListener, and channels
     * without programs are skipped.
     */
    private void updateChannelPrograms(String currentLocId) {
        for (Channel c : mCurrentChannelsList) {
            if (c.getPrograms().size() > 0) {
                if (c.getPrograms().get(0).getLocId().equals(currentLocId)) {
                    long currentTime = System.currentTimeMillis();

                    LinkedList<Channel> list = new LinkedList<>();
                    list.add(c);

                    provider.getProgramApi().getChannelsWithPrograms(list, currentTime, -1L, 2)
                            .compose(this::bindUntilEnd)
                            .subscribe(mSingleChannelListener);
                    break;
                }
            }
        }
    }

    private void applyFilters() {
        int genre = mFilterGenre;
        Collections.sort(mAllChannelsList, UChannel.getNumberComparator());

        mCurrentChannelsList.clear();
        for (Channel item : mAllChannelsList) {
            if (genre >= 0) {
                // The genre filter is a bitmask. For genre 3 the mask is 1 << 3 = 8, so a channel
                // with genres 10 (binary 1010) passes and one with genres 5 (binary 0101) is
                // skipped. A negative genre turns the filter off.
                if ((item.getGenres() & ((int) 1) << genre) == 0) {
                    continue;
                }
            }
            if (mTab.equals(ProgramTab.FAV)) {
                if (!mFavouriteList.contains(item.getTitle())) {
                    continue;
                }
            }
            if (mTab.equals(ProgramTab.AVA)) {
                if (!UChannel.canUserPlayIt(item)) {
                    continue;
                }
            }
            if (mTab.equals(ProgramTab.PVR)) {
                if (!UChannel.isRecordable(item) && !provider.getSystemInfo().isTablet()) {
                    continue;
                }
            }
            mCurrentChannelsList.add(item);
        }
        // The header text is a channel name taken from the filtered list.
        bannerHeaderHolder.setOptionalData(UChannel.getRandomChannelName(mCurrentChannelsList));

        showChannels();
    }

    private void showChannels() {
        mView.setInProgress(false);
        mAdapter.notifyDataSetChanged();
        // The layout animation plays only on the first display of channels.
        if (!mWasAnimationShown) {
            mView.getRecycler().scheduleLayoutAnimation();
            mWasAnimationShown = true;
        }

    }

    void releaseAdapter() {
        mAdapter.cancelPendingProgramLoads();
    }

    /**
     * TvProgramView registers this receiver. On a favourites change, the FAV tab reloads the
     * titles, stores them and filters again without downloading the channels.
     */
    BroadcastReceiver favouriteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTab.equals(ProgramTab.FAV)) {
                provider.getProgramApi().getFavoriteChannelTitles().subscribe(list -> {
                    mOnFavListener.accept(list);
                    applyFilters();
                });

            }
        }
    };

}
