/*
 * Declares the video-on-demand data operations: listing owners, categories, feeds and titles,
 * series with their seasons and episodes, details, rentals and favourites. Every method returns an
 * RxJava Observable, so results and errors reach the caller through its subscription.
 */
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
    io.reactivex.Observable<List<List<Category>>> getCategoryGroups(String ownerId);
    io.reactivex.Observable<List<Category>> getCategories(String ownerId);
    io.reactivex.Observable<List<Owner>> getAllOwners();
    io.reactivex.Observable<List<Owner>> getOwners();
    io.reactivex.Observable<List<Vod>> searchVods(VodQuery query, String param);

    /**
     * Paging here is by offset and limit, while getVodsByGenrePaged takes first and last positions
     * instead.
     */
    io.reactivex.Observable<List<Vod>> getVodsByRange(String ownerId, int offset, int limit);

    /**
     * The Pair's first holds a Vod list and its second a list of strings. getSeasons instead pairs
     * two strings per entry.
     */
    io.reactivex.Observable<Pair<List<Vod>, List<String>>> getSeriesWithSeasons(String ownerId, String programId);

    io.reactivex.Observable<Vod> getSeries(String programId);

    io.reactivex.Observable<List<Vod>> getEpisodesForSeason(String ownerId, String programId, String season);

    io.reactivex.Observable<List<Pair<String, String>>> getSeasons(String ownerId, String programId);

    io.reactivex.Observable<List<Vod>> getVodsByFeed(String ownerId, String categoryId);

    io.reactivex.Observable<List<Vod>> getVodsByCategory(String ownerId, String categoryId, boolean full);

    io.reactivex.Observable<List<Vod>> getVodsByGroup(String ownerId, String categoryGroup, boolean full, String category);

    io.reactivex.Observable<List<Vod>> getVodsOfAllOwners();

    io.reactivex.Observable<List<Vod>> getVodsByOwner(String ownerId);

    io.reactivex.Observable<List<Vod>> getMoreLikeThis(String ownerId, String assetId);

    io.reactivex.Observable<String> getVodDescription(Vod vod);

    /**
     * getVodInfo is keyed by an offering id, not by a vod id.
     */
    io.reactivex.Observable<VodAsset> getVodInfo(String offeringId);

    io.reactivex.Observable<Vod> getVodDetails(String vodId, String instanceId);

    io.reactivex.Observable<List<Rented>> getRentals(List<Vod> vods);

    io.reactivex.Observable<String> getVodOwnerId(String instanceId);

    io.reactivex.Observable<String> getSeriesOwnerId(String programId);

    /**
     * rentVod takes the Vod together with an offering id and emits a String.
     */
    io.reactivex.Observable<String> rentVod(Vod vod, String offeringId);

    io.reactivex.Observable<List<Vod>> getRentedVods();

    /**
     * Counts come back as a single Integer item rather than as a list.
     */
    io.reactivex.Observable<Integer> getSeriesCountForCategory(String ownerId, String categoryId, boolean withOffers);

    io.reactivex.Observable<List<Vod>> getVodsByGenre(String ownerId, String categoryId, boolean withOffers);

    io.reactivex.Observable<List<Vod>> getVodsByGenrePaged(String ownerId, String filter, int first, int last, boolean withOffers);

    io.reactivex.Observable<List<Feed>> getFeeds(List<Owner> result);

    io.reactivex.Observable<Integer> getVodCountForGenre(String ownerId, String title, boolean withOffers);

    /**
     * Takes the vods and the owner list as inputs alongside withPrice. getFeeds likewise takes an
     * owner list.
     */
    io.reactivex.Observable<List<Vod>> getFavoriteVods(List<Vod> vods, boolean withPrice, List<Owner> result);

}
