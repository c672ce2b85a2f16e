/*
 * Shows the VODs of the user's owners in a plain grid. showLoading loads the owner list, then the
 * VODs for those owners, and builds an adapter over the inherited vods list. loadItems and
 * initListeners have empty bodies in this section.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.myaccount.MyAccountContent.SectionType;
import app.norvator.tv.norvator.vod.VodAdapter;

import io.reactivex.Maybe;

import java.util.List;

class RentedPresenter extends ViewAllPresenter<Vod> {

    RentedPresenter(ServiceComponent componentManager, ViewAllContentView pView, SectionType pSectionType, Maybe<Boolean> pDetachEvents) {
        super(componentManager, pView, pSectionType, pDetachEvents);
    }

    @Override
    protected List<Vod> getItems() {
        return vods;
    }

    @Override
    protected void loadItems() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showLoading() {
        super.showLoading();
        provider.getVodApi().getOwners()
                .flatMap(p -> {
                    this.owners.clear();
                    this.owners.addAll(p);
                    return MyAccountContent.loadOwnedVods(provider, this.owners);
                })
                .compose(this::bindUntilEnd)
                .subscribe(vods -> {
                    this.vods.clear();
                    this.vods.addAll(vods);
                    // The two-argument adapter is given no click handler for selection and no
                    // selected positions.
                    setAdapter(new VodAdapter(this.vods, itemClickListener));
                });
    }
}
