/*
 * A grid page of TV channels driven by TvChannelsPresenter, with a banner header in the adapter's
 * first row. The constructor builds the views and the banner holder, then the presenter, then the
 * adapter that reads the presenter's channel list. The presenter calls back through
 * notifyDataChanged, notifyItemChanged and setOptionalHeaderData. While attached, two local
 * broadcast receivers reload channels on offer changes and pass refreshed favourite titles to the
 * presenter. On detach, two Maybe emitters signal the presenter and the banner holder, and pending
 * program loads are cancelled.
 */
package app.norvator.tv.norvator.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base_for_views.ListStateLayout;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.AdType;
import app.norvator.tv.norvator.ds.common2.FavoritesUtil;
import app.norvator.tv.norvator.openx.OpenXBannerHolder;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import nl.wellaria.gelsennettv.R;

public class TvChannelsView extends ListStateLayout implements TvContract.TvView {

    private TvProgramAdapter adapter;
    private OpenXBannerHolder bannerHeaderHolder;

    /**
     * Set after the first data refresh, so the grid's layout animation plays once rather than on
     * every reload.
     */
    private boolean mWasAnimationShown = false;

    private final BroadcastReceiver mOfferChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.reloadChannels();
        }
    };

    private MaybeEmitter<Boolean> onDetachSub;
    private MaybeEmitter<Boolean> bannerOnDetachSub;
    private TvContract.TvPresenter presenter;

    /**
     * On each favourites-changed broadcast, fetches the favourite channel titles again and hands
     * them to the presenter.
     */
    BroadcastReceiver dataRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataRepository.getProgramApi().getFavoriteChannelTitles().subscribe(list -> {
                presenter.updateFavorites(list);
            });
        }
    };

    /**
     * Field initialisers run before the constructor body, so this is set before the presenter and
     * the banner holder receive it.
     */
    private ServiceComponent dataRepository = ExApplication.getDataManager();


    public TvChannelsView(Context context) {
        super(context);
        setupViews(context);
        // The emitter reaches onDetachSub only once something subscribes to this Maybe. The
        // presenter must exist before setupAdapter runs, because setupAdapter asks it for the
        // channel list.
        presenter = new TvChannelsPresenter(dataRepository, this, Maybe.create((MaybeOnSubscribe<Boolean>) onDetachSub -> this.onDetachSub = onDetachSub));
        setupAdapter();

    }

    private void setupViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.progress_recycler_layout, this, false);
        addView(v);
        assignViews(v, R.id.recycler_view);
        new RecyclerViewBuilder<>(getRecycler()).setGridLayoutWithSize(
                R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight).setItemSpacing(R.dimen.spaceQuarter);
        // The header holder is built here so it exists when setupAdapter attaches it. It gets its
        // own callback writing bannerOnDetachSub, while the presenter writes onDetachSub; both are
        // signalled on detach.
        bannerHeaderHolder = new OpenXBannerHolder(v.getContext(), dataRepository, new AdType("tv"), null, Maybe.create((MaybeOnSubscribe<Boolean>) onDetachSub -> this.bannerOnDetachSub = onDetachSub));

        setTextOnEmptyList(v.getContext().getString(R.string.empty_view_all_list, v.getContext().getString(R.string.channels)));
    }

    private void setupAdapter() {
        // The adapter uses the presenter's channel list, so presenter updates appear after a
        // notify call. Tapping a channel starts playback, and finished programs reach the
        // presenter through ProgramFinishedForwarder.
        adapter = new TvProgramAdapterBuilder()
                .setChannels(presenter.getCurrentChannels())
                .setChannelItemListener((context, channel) -> context.startActivity(PlaybackIntents.channelIntent(context, channel)))
                .setProgramsCallback(ProgramFinishedForwarder.create(presenter))
                .build();
        adapter.setCompactMode(true).setHeaderViewHolder(bannerHeaderHolder);
        getRecycler().setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receivers are registered only when a presenter exists, since both receivers call into
        // it.
        if (presenter != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mOfferChangedReceiver, new IntentFilter("offerChanged"));
            //FAV changes
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(dataRefreshReceiver, new IntentFilter(FavoritesUtil.favoritesChangedAction));
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Each emitter stays null until its Maybe is subscribed, hence the checks. Completing them
        // tells the presenter and the banner holder that the view is gone.
        if (onDetachSub != null) {
            onDetachSub.onSuccess(true);
        }
        if (bannerOnDetachSub != null) {
            bannerOnDetachSub.onSuccess(true);
        }
        super.onDetachedFromWindow();
        // Drops program loads still queued in the adapter, so none arrive after detach.
        adapter.cancelPendingProgramLoads();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mOfferChangedReceiver);
        //FAV changes
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dataRefreshReceiver);
    }


    @Override
    public void setOptionalHeaderData(String text) {
        bannerHeaderHolder.setOptionalData(text);
    }


    @Override
    public void notifyDataChanged() {
        setInProgress(false);
        adapter.notifyDataSetChanged();
        if(!mWasAnimationShown){
            getRecycler().scheduleLayoutAnimation();
            mWasAnimationShown = true;
        }
    }

    @Override
    public void notifyItemChanged(int index) {
        // Row 0 is the banner header, so data index i sits at adapter position i + 1. For index 2
        // the adapter needs at least 3 data items, and row 3 is refreshed.
        if (adapter.getDataCount() >= index + 1) {
            //+1 for header
            adapter.notifyItemChanged(index + 1);
        }
    }

    public TvContract.TvPresenter getPresenter() {
        return presenter;
    }
}
