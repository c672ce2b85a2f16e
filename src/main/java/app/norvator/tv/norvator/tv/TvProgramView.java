/*
 * A tab page showing a channel grid for one ProgramTab and an optional genre, with loading and
 * filtering done by TvProgramPresenter. The constructor inflates the grid, reads the arguments and
 * creates the presenter. While attached, an offer-changed broadcast reloads channels, and
 * favourites changes go to the presenter's favouriteReceiver. On detach, the onDetach Maybe
 * completes, pending program loads are cancelled and both receivers are unregistered.
 */
package app.norvator.tv.norvator.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.common.ui.RecyclerViewBuilder;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.FavoritesUtil;
import app.norvator.tv.norvator.tabs.TabPage;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import nl.wellaria.gelsennettv.R;

public class TvProgramView extends TabPage {

    private TvProgramPresenter.ProgramTab mTab;
    private TvProgramPresenter mPresenter;

    private final BroadcastReceiver mOfferChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.loadChannels();
        }
    };

    private ServiceComponent dataRepository = ExApplication.getDataManager();
    private MaybeEmitter<Boolean> onDetachSub;

    /**
     * @param args    "extra-type" ProgramTab type. Valid values are available here @TvProgramPresenter.ProgramTab
     *                (optional) "genre-pos" genre filtering. If not provided, all existing genres will be in the list
     */
    public TvProgramView(Context context, Bundle args) {
        super(context, args);

        View v = LayoutInflater.from(context).inflate(R.layout.progress_recycler_layout, this, false);
        addView(v);
        assignViews(v, R.id.recycler_view);
        new RecyclerViewBuilder<>(getRecycler()).setGridLayoutWithSize(
                R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight).setItemSpacing(R.dimen.spaceQuarter);

        // -1 means no genre filter; the presenter treats any negative value that way.
        int genrePos = -1;
        if (args.containsKey("genre-pos")) {
            genrePos = args.getInt("genre-pos");
        }
        if (args.containsKey("extra-type")) {
            mTab = (TvProgramPresenter.ProgramTab) args.getSerializable("extra-type");
        }
        // The presenter is built after the recycler is set up, since it attaches its adapter to
        // getRecycler straight away.
        mPresenter = new TvProgramPresenter(dataRepository, this, mTab, genrePos, Maybe.create((MaybeOnSubscribe<Boolean>) onDetachSub -> this.onDetachSub = onDetachSub));
        // An app name containing "MOCK TEST" turns the progress indicator off right away.
        if (getResources().getString(R.string.app_name).contains("MOCK TEST")) {
            setInProgress(false);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPresenter != null) {
            // Both receivers call into the presenter, so they are registered only when it exists.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mOfferChangedReceiver, new IntentFilter("offerChanged"));
            //FAV changes
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPresenter.favouriteReceiver, new IntentFilter(FavoritesUtil.favoritesChangedAction));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The emitter is assigned only once the Maybe is subscribed, hence the check.
        if (onDetachSub != null) {
            onDetachSub.onSuccess(true);
        }
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            // Cancels the adapter's pending program loads before the receivers are removed.
            mPresenter.releaseAdapter();

            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mOfferChangedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPresenter.favouriteReceiver);
        }

    }


}
