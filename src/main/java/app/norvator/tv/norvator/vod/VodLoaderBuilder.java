/*
 * Collects settings for VOD list presenters through chained setters, then builds one of two
 * presenters. The category loader takes the provider, owner, category name, view, data source,
 * owner type, filters and stop emitter. The feed loader takes the feed, provider, view, data
 * source, extended-view flag and stop emitter. Nothing is validated, so unset fields reach the
 * presenters as null or false.
 */
package app.norvator.tv.norvator.vod;

import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerType;
import app.norvator.tv.norvator.tvguide.Filter;

import io.reactivex.Maybe;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
class VodLoaderBuilder {
    private ServiceComponent dataProvider;
    private VodsView view;
    private Owner owner;
    private String categoryName;
    private Feed feed;
    private boolean shouldUseExtendedView;
    private OwnerType type;
    private VodContract.VodDataSource vodProvider;
    private ArrayList<Filter> filters;
    /**
     * The stop signal given to either presenter.
     */
    private Maybe<Boolean> onEnd;

    public VodLoaderBuilder setDataProvider(ServiceComponent provider) {
        dataProvider = provider;
        return this;
    }

    public VodLoaderBuilder setView(VodsView view) {
        this.view = view;
        return this;
    }

    public VodLoaderBuilder setFeed(Feed feed) {
        this.feed = feed;
        return this;
    }

    VodLoaderBuilder setShouldUseExtendedView(boolean shouldUseExtendedView) {
        this.shouldUseExtendedView = shouldUseExtendedView;
        return this;
    }

    public VodLoaderBuilder setOnEnd(Maybe<Boolean> stopEmitter) {
        onEnd = stopEmitter;
        return this;
    }

    public VodLoaderBuilder setOwner(Owner owner) {
        this.owner = owner;
        return this;
    }

    public VodLoaderBuilder setType(OwnerType type) {
        this.type = type;
        return this;
    }

    public VodLoaderBuilder setVodProvider(VodContract.VodDataSource vodProvider) {
        this.vodProvider = vodProvider;
        return this;
    }

    VodLoaderBuilder setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    VodLoaderBuilder setFilters(ArrayList<Filter> filters) {
        this.filters = filters;
        return this;
    }

    VodListPresenter createCategoryLoader() {
        // The feed and the extended-view flag are not used by this presenter.
        return new VodListPresenter2(dataProvider, owner, categoryName, view, vodProvider, type, filters, onEnd);
    }

    VodListPresenter createFeedLoader() {
        // The owner, category name, owner type and filters are not used by this presenter.
        return new FeedVodPresenter(feed, dataProvider, view, vodProvider, shouldUseExtendedView, onEnd);
    }
}
