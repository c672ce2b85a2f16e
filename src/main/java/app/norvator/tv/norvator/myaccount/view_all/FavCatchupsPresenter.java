/*
 * Shows the user's favourite catch-up programmes in a view-all list. On start, showLoading fetches
 * owners and hands onFavCatchupsCallback to MyAccountContent.loadCatchupAndRentedVods. After a
 * removal, loadItems unsets the selected favourites and feeds the first list from splitCatchups
 * into the same callback. The callback refills mFavCatchups in place, then either refreshes the
 * adapter or builds it once over that same list.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.common2.FavoritesUtil;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapterBuilder;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

class FavCatchupsPresenter extends ViewAllPresenter<Vod> {

    private List<Vod> mFavCatchups;
    private ValueListener<List<Vod>> onFavCatchupsCallback;

    FavCatchupsPresenter(ServiceComponent provider, ViewAllContentView view, MyAccountContent.SectionType type, Maybe<Boolean> lifeEvent) {
        super(provider, view, type, lifeEvent);
    }


    @Override
    protected List<Vod> getItems() {
        return mFavCatchups;
    }

    @Override
    protected void loadItems() {
        // Runs from the selection handler's removal hook. Passing false asks FavoritesUtil to drop
        // the selected items from favourites, and only the first part of the split result reaches
        // the callback.
        FavoritesUtil.setVodFavorites(provider, false, loader.getSelectedItems())
                .compose(this::bindUntilEnd)
                .subscribe(list -> {
                    List<List<Vod>> split = MyAccountContent.splitCatchups(list);
                    onFavCatchupsCallback.give(split.get(0));
                })
        ;
    }

    @Override
    protected void initListeners() {
        // Set here because the base constructor calls initListeners and then showLoading; a field
        // initializer on these fields would run after the base constructor and overwrite them.
        mFavCatchups = new ArrayList<>();

        onFavCatchupsCallback = list -> {
            // Cleared and refilled rather than replaced, because the adapter is built over this
            // very list and refreshAdapter only notifies it.
            mFavCatchups.clear();
            mFavCatchups.addAll(list);

            if (getAdapter() != null) {
                refreshAdapter();
            } else {
                setAdapter(new TvProgramAdapterBuilder()
                        .setVods(mFavCatchups)
                        .setReminderListener(itemClickListener)
                        .setArchiveListener(loader.getClickHandler())
                        .setSelectedPositions(loader.getSelectedPositions())
                        .build());
            }
        };
    }

    @Override
    public void showLoading() {
        super.showLoading();
        provider.getVodApi().getOwners()
                .compose(this::bindUntilEnd)
                .subscribe(list -> {
                    owners.clear();
                    owners.addAll(list);
                    MyAccountContent.loadCatchupAndRentedVods(provider, owners, onFavCatchupsCallback, null);
                });
    }
}
