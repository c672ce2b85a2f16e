/*
 * Fetches the videos for one VodQuery, starting from the owner list, and shows them in the view's
 * recycler. Owners are split into two lists and the query's catchup flag picks which one scopes
 * the request; genre queries combine genre and category results, other fields use a search.
 * Results collect in mMovies, and showMovies builds a new poster adapter over that list each time
 * it runs.
 */
package app.norvator.tv.norvator.field_search;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodQuery;
import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;
import app.norvator.tv.norvator.vod.VodAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

/**
 * Loads the videos matching one VodQuery into the view's grid. The request chain is passed through
 * bindUntilEnd, so it is tied to the onDetach signal given here.
 */
class FieldSearchPresenter extends LifecycleBoundTask {

    private final ArrayList<Vod> mMovies = new ArrayList<>();
    private final FieldSearchView mView;
    /**
     * When true, posters use the TV aspect ratio and height instead of the adapter's default.
     */
    private boolean isLandPosters;

    FieldSearchPresenter(ServiceComponent dataManager, final FieldSearchView view, final boolean isLandPosters, final Maybe<Boolean> onDetach) {
        super(dataManager, onDetach);
        mView = view;
        // The empty-list text and the progress state are set before any loading starts.
        mView.setTextOnEmptyList(view.getContext().getString(R.string.empty_view_all_list, view.getContext().getString(R.string.movies)));
        mView.setInProgress(true);
        this.isLandPosters = isLandPosters;
    }

    Disposable loadMovies(VodQuery query) {
        // The observeOn moves owner handling and request set-up onto the I/O scheduler. Results
        // are shown inside the chain, so the final subscriber ignores values and on error only
        // ends the progress indicator.
        return provider.getVodApi().getOwners().observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap((Function<List<Owner>, ObservableSource<List<Vod>>>) owners -> {
            // Index 0 of the split is used for catchup queries and index 1 for all others.
            final List<Owner> ownerList = OwnerUtils.splitOwners(owners).get(query.isCatchup() ? 0 : 1);
            final Observable<List<Vod>> get;
            if (query.getField() == VodQuery.Field.GENRE) {
                get = provider.getVodApi().getVodsByGenre(OwnerUtils.getIds(ownerList), query.getQuery(), false).flatMap((Function<List<Vod>, ObservableSource<List<Vod>>>) genreVods -> {
                    // Genre results replace mMovies first, then category results for the same
                    // query text are appended on the main thread, so the grid shows genre items
                    // followed by category items.
                    mMovies.clear();
                    mMovies.addAll(genreVods);
                    return provider.getVodApi().getVodsByCategory(query.getQuery(), OwnerUtils.getIds(ownerList), false);
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(myVods -> {
                    mMovies.addAll(myVods);
                    showMovies();
                    return myVods;
                });
            } else {
                get = provider.getVodApi().searchVods(query, OwnerUtils.getIds(ownerList)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(vodList -> {
                    // Search results replace mMovies completely before the grid is rebuilt.
                    onMoviesDownloaded.give(vodList);
                    return vodList;
                });
            }
            return get;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(this::bindUntilEnd).subscribe(vods -> {
        }, throwable -> mView.setInProgress(false));
    }

    /**
     * Used by the search branch; clearing first means a repeated delivery does not duplicate
     * items.
     */
    private ValueListener<List<Vod>> onMoviesDownloaded = list -> {
        mMovies.clear();
        mMovies.addAll(list);
        showMovies();
    };

    private void showMovies() {
        MovieClickListener listener = (ctx, vod) -> {
            ctx.startActivity(PlaybackIntents.vodIntent(ctx, vod, false));
        };

        final PosterAdapter adapter;

        // Catchup queries get a TV program adapter with the click handler set as its reminder
        // listener; others get a VodAdapter.
        if (mView.getQuery().isCatchup()) {
            adapter = new TvProgramAdapterBuilder()
                    .setVods(mMovies)
                    .setReminderListener(listener)
                    .build();
        } else {
            adapter = new VodAdapter(mMovies, listener);
        }

        adapter.setPostersMatchWidth(true);

        if (isLandPosters) {
            adapter.setAspectRatioAndHeight(R.dimen.tvPosterAspectRatio, R.dimen.tvPosterHeight);
        }

        mView.getRecycler().setAdapter(adapter);
        mView.setInProgress(false);
    }
}
