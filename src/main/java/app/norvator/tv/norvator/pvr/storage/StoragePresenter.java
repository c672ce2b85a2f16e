/*
 * Shared base for the two storage presenters. createPresenter picks the LPVR or NPVR variant from
 * the same PvrFilters flag that also selects the storage bar unit. The base keeps the hosting
 * activity so subclasses can push storage figures to it. search runs the current adapter's filter
 * and logs the query, and initFields is the partial refresh each subclass supplies.
 */
package app.norvator.tv.norvator.pvr.storage;

import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.myaccount.MyAccountContent;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllContract;
import app.norvator.tv.norvator.myaccount.view_all.ViewAllPresenter;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.tv.adapters.TvProgramAdapter;

import io.reactivex.Single;

abstract class StoragePresenter<T> extends ViewAllPresenter<T> {

    /**
     * Passed in by StorageView, which shows each message as a toast.
     */
    ValueListener<String> errorListener;
    protected StorageActivity activity;

    static StoragePresenter createPresenter(ServiceComponent serviceComponent, StorageActivity storageActivity,
                                            ViewAllContract.ViewAllScreen screen, Single<Boolean> onDetachSub, ValueListener<String> errorListener) {
        return PvrFilters.isLpvrEnabled(serviceComponent)
                ?
                new LpvrStoragePresenter(serviceComponent, storageActivity, screen, onDetachSub, errorListener)
                : new NpvrStoragePresenter(serviceComponent, storageActivity, screen, onDetachSub, errorListener);
    }

    StoragePresenter(ServiceComponent serviceComponent, StorageActivity storageActivity, ViewAllContract.ViewAllScreen view,
                     Single<Boolean> onDetachSub, ValueListener<String> errorListener) {
        super(serviceComponent, view, MyAccountContent.SectionType.NpvrStorage, onDetachSub.toMaybe());
        // the storage bar unit depends on the recording type
        storageActivity.setStorageUnit(PvrFilters.isLpvrEnabled(serviceComponent) ? 2 : 1);
        this.errorListener = errorListener;
        this.activity = storageActivity;
    }

    /**
     * @param storageSpace total storage
     * @param usedSpace    used storage
     */
    protected void setStorageSpace(int storageSpace, int usedSpace) {
        // Max is set before used, so the bar gets the new range first.
        activity.setStorageMax(storageSpace);
        activity.setStorageUsed(usedSpace);
    }

    void search(String text) {
        final PosterAdapter adapter = getAdapter();
        // No adapter exists until a load has produced one, so earlier searches are dropped and not
        // logged.
        if (adapter != null) {
            provider.getAnalyticsAgent().logAccessWithGenre(text, "pvr_search");
            ((TvProgramAdapter) adapter).getFilter().filter(text);
        }
    }

    /**
     * StorageView calls this when stop markers change.
     */
    abstract void initFields();
}
