package app.norvator.tv.norvator.ds.api;

import android.support.v4.util.Pair;

import app.norvator.tv.norvator.ds.models.category.Category;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.vod.Rented;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodAsset;
import app.norvator.tv.norvator.ds.models.vod.VodQuery;

import java.util.List;

public interface VodApi {
    b.b.p<List<List<Category>>> getCategoryGroups(String ownerId);
    b.b.p<List<Category>> getCategories(String ownerId);
    b.b.p<List<Owner>> getFilteredOwners();
    b.b.p<List<Owner>> getOwners();
    b.b.p<List<Vod>> searchVods(VodQuery query, String param);

    b.b.p<List<Vod>> getVodsByRange(String ownerId, int offset, int limit);

    b.b.p<Pair<List<Vod>, List<String>>> getSeriesWithSeasons(String ownerId, String programId);

    b.b.p<Vod> getSeries(String programId);

    b.b.p<List<Vod>> getEpisodesForSeason(String ownerId, String programId, String season);

    b.b.p<List<Pair<String, String>>> getSeasons(String ownerId, String programId);

    b.b.p<List<Vod>> getVodsByFeed(String ownerId, String categoryId);

    b.b.p<List<Vod>> getVodsByCategory(String ownerId, String categoryId, boolean full);

    b.b.p<List<Vod>> getVodsByGroup(String ownerId, String categoryGroup, boolean full, String category);

    b.b.p<List<Vod>> getVodsOfAllOwners();

    b.b.p<List<Vod>> getVodsByOwner(String ownerId);

    b.b.p<List<Vod>> getMoreLikeThis(String ownerId, String assetId);

    b.b.p<String> getVodDescription(Vod vod);

    b.b.p<VodAsset> getVodInfo(String offeringId);

    b.b.p<Vod> getVodDetails(String vodId, String instanceId);

    b.b.p<List<Rented>> getRentals(List<Vod> vods);

    b.b.p<String> getVodOwnerId(String instanceId);

    b.b.p<String> getSeriesOwnerId(String programId);

    b.b.p<String> rentVod(Vod vod, String offeringId);

    b.b.p<List<Vod>> getRentedVods();

    b.b.p<Integer> getSeriesCountForCategory(String ownerId, String categoryId, boolean withOffers);

    b.b.p<List<Vod>> getVodsByGenre(String ownerId, String categoryId, boolean withOffers);

    b.b.p<List<Vod>> getVodsByGenrePaged(String ownerId, String filter, int first, int last, boolean withOffers);

    b.b.p<List<Feed>> getFeeds(List<Owner> result);

    b.b.p<Integer> getVodCountForGenre(String ownerId, String title, boolean withOffers);

    b.b.p<List<Vod>> getFavoriteVods(List<Vod> vods, boolean withPrice, List<Owner> result);

}
