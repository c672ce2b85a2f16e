/*
 * Base presenter for the account view-all screens, holding the lists, click listener and selection
 * handler its subclasses share. The constructor sets the empty-list text, creates the shared
 * state, then calls the subclass's initListeners and showLoading. Those overrides therefore run
 * before the subclass's own field initializers. Subclasses supply getItems and loadItems; the
 * selection handler's onItemsRemoved hook calls loadItems, and setAdapter attaches whatever
 * adapter a subclass builds.
 */
package app.norvator.tv.norvator.myaccount.view_all;

import app.norvator.tv.norvator.common.ui.PosterAdapter;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.lifecycle.LifecycleBoundTask;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.listeners.MovieClickListener;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.myaccount.MyAccountContent;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewAllPresenter<T> extends LifecycleBoundTask {
    List<Owner> owners;
    public List<Channel> channels;
    ArrayList<StationGroup> stationGroups;
    List<Vod> vods;
    private final MyAccountContent.SectionType type;
    MovieClickListener itemClickListener;
    protected final ViewAllContract.ViewAllScreen view;
    protected PosterAdapter adapter;
    protected SelectionHandler<T> loader;

    public ViewAllPresenter(ServiceComponent provider, ViewAllContract.ViewAllScreen view, MyAccountContent.SectionType type, Maybe<Boolean> lifecycleEvent) {
        super(provider, lifecycleEvent);
        this.view = view;
        this.type = type;

        view.setTextOnEmptyList(getEmptyListText());

        // initFields must come first, because subclass listeners and showLoading use loader and
        // fill owners, channels and stationGroups.
        initFields();
        initListeners();
        showLoading();
    }

    private void initFields() {
        owners = new ArrayList<>();
        channels = new ArrayList<>();
        stationGroups = new ArrayList<>();
        vods = new ArrayList<>();
        itemClickListener = (context, vod) -> {
            // In selection mode a tap toggles the item's selection and redraws that row; indexOf
            // compares with equals against the subclass's current items. Otherwise the VOD detail
            // screen opens.
            if (loader.inSelectionMode) {
                int indexOf = getItems().indexOf(vod);
                loader.toggleSelection(indexOf);
                adapter.notifyItemChanged2(indexOf);
            } else {
                MyAccountContent.startVodActivity(context, vod);
            }
        };
        loader = new SelectionHandler<T>(view, this, provider.getAnalyticsAgent()) {
            @Override
            protected void onItemsRemoved() {
                loadItems();
            }
        };
    }

    public PosterAdapter getAdapter() {
        return adapter;
    }

    /**
     * Does nothing until a subclass has created its adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract List<T> getItems();

    protected abstract void loadItems();

    protected abstract void initListeners();

    public void showLoading() {
        if (view != null) {
            view.setInProgress(true);
        }
    }

    public void setAdapter(PosterAdapter posterAdapter) {
        this.adapter = posterAdapter
                .setSizeFromPair(MyAccountContent.getSectionDimens(type))
                .setPostersMatchWidth(true);

        view.getRecycler().setAdapter(this.adapter);

        // A newly attached adapter starts in the current selection mode, so one created
        // mid-selection matches the screen. Progress is then cleared because content is attached.
        adapter.setEditMode(loader.inSelectionMode);

        view.setInProgress(false);
    }

    private String getEmptyListText() {
        return view.getEmptyMessage(type.name);
    }

    protected MyAccountContent.SectionType getType() {
        return type;
    }

    public SelectionHandler<T> getLoader() {
        return loader;
    }
}
