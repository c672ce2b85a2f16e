/*
 * Shows favourite VOD items for one owner type. showLoading loads the owners, then the owned VODs
 * into the inherited vods list. In doFinally it requests catch-up and rented VODs, which arrive
 * through onFavMoviesCallback. The callback copies availability from the owned list, keeps only
 * items of this section's owner type and refills mFavMovies. It then refreshes the existing
 * adapter, or creates the adapter on the first pass. loadItems un-favourites the selection and
 * feeds the second list returned by splitCatchups through the same callback.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.FavoritesUtil;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.myaccount.MyAccountContent.SectionType;
import app.norvator.tv.norvator.vod.VodAdapter;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

class FavMoviesPresenter extends ViewAllPresenter<Vod> {
    private List<Vod> mFavMovies;
    private ValueListener<List<Vod>> onFavMoviesCallback;

    FavMoviesPresenter(ServiceComponent componentManager, ViewAllContentView pView, SectionType pSectionType, Maybe<Boolean> pDetachEvents) {
        super(componentManager, pView, pSectionType, pDetachEvents);
    }

    @Override
    protected List<Vod> getItems() {
        return mFavMovies;
    }

    @Override
    protected void loadItems() {
        FavoritesUtil.setVodFavorites(provider, false, loader.getSelectedItems()).compose(this::bindUntilEnd).subscribe( favorites -> {
            // splitCatchups returns a list of lists, and only the element at index 1 is shown in
            // this section.
            List<List<Vod>> vodLists = MyAccountContent.splitCatchups(favorites);
            onFavMoviesCallback.give(vodLists.get(1));
        });
    }

    @Override
    protected void initListeners() {
        mFavMovies = new ArrayList<>();
        // Availability is copied from the owned VODs before filtering, so the filtered items carry
        // it.
        onFavMoviesCallback = vods -> {
            MyAccountContent.updateAvailableTill(this.vods, vods);
            List<Vod> filteredVods = MyAccountContent.filterVodsByOwnerType(this.owners, vods, getType().owner);
            mFavMovies.clear();
            mFavMovies.addAll(filteredVods);
            // The first call builds the adapter, and later calls reuse it with the refilled list.
            if (getAdapter() != null) {
                refreshAdapter();
                view.setInProgress(false);
            } else {
                setAdapter(new VodAdapter(mFavMovies, itemClickListener, loader.getClickHandler(), loader.getSelectedPositions()));
            }
        };
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // doFinally runs on completion, error or disposal, so the catch-up and rented load starts
        // in each of those cases.
        provider.getVodApi().getOwners()
                .compose(this::bindUntilEnd)
                .flatMap(p -> {
                    this.owners.clear();
                    this.owners.addAll(p);
                    return MyAccountContent.loadOwnedVods(provider, this.owners).doOnNext(vods -> {
                        this.vods.clear();
                        this.vods.addAll(vods);
                    });
                })
                .doFinally(() -> MyAccountContent.loadCatchupAndRentedVods(provider, this.owners, null, onFavMoviesCallback))
                .subscribe();
    }
}
