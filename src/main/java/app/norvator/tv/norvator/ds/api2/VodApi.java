/*
 * Declares the Retrofit endpoints for video on demand: feeds, groups, categories and their counts,
 * movies, series with seasons and episodes, rentals, owners, catch-up data and VOD favourites.
 * Each method calls capi.aspx, where a fixed z value picks the resource and the caller's query map
 * supplies the rest. All methods return an RxJava Observable that sends the request on
 * subscription. Only the favourites and rentals endpoints send Cache-Control: no-cache; the rest
 * may be answered from an HTTP cache if one is configured.
 */
package app.norvator.tv.norvator.ds.api2;

import app.norvator.tv.norvator.ds.models.category.Category;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.vod.FavVodContainer;
import app.norvator.tv.norvator.ds.models.vod.Rented;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodContainer;

import io.reactivex.Observable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

/**
 * Vod endpoints (groups, feeds, categories and favourites retrieving)
 */
public interface VodApi {

    @GET("capi.aspx?z=moviesByFeedName")
    Observable<VodContainer> getMoviesByFeedName(@QueryMap Map<String, String> params);

    /**
     * GET and POST share this path, and both convert the reply into a FavVodContainer, so a post
     * returns the favourites state in the same shape as a read.
     */
    @GET("capi.aspx?z=vodfavourites")
    @Headers("Cache-Control: no-cache")
    Observable<FavVodContainer> getVodFavourites(@QueryMap Map<String, String> params);

    @POST("capi.aspx?z=vodfavourites")
    @Headers("Cache-Control: no-cache")
    Observable<FavVodContainer> postVodFavourites(@QueryMap Map<String, String> params, @Body JsonObject feedAndFav);

    @GET("capi.aspx?z=videosByField")
    Observable<List<Vod>> getVideosByField(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=rentals")
    @Headers("Cache-Control: no-cache")
    Observable<List<Rented>> getRentals(@QueryMap Map<String, String> params);

    /**
     * Uses the same z=morelike as ContentApi.getMoreLikeThis, but converts the reply into a List
     * of Vod instead of a raw JsonArray.
     */
    @GET("capi.aspx?z=morelike")
    Observable<List<Vod>> getVodMoreLike(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=owners")
    Observable<List<Owner>> getOwners(@QueryMap Map<String, String> params);

    /**
     * The response is a list of lists, so each inner list is a separate group of Category entries.
     */
    @GET("capi.aspx?z=catcounts")
    Observable<List<List<Category>>> getCategoryCounts(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=vodgroups")
    Observable<List<Category>> getVodGroups(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=feeds")
    Observable<List<Feed>> getFeeds(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=vodgroupitems")
    Observable<VodContainer> getVodGroupItems(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=movies4cat")
    Observable<List<Vod>> getMoviesForCategory(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=allvideos")
    Observable<List<Vod>> getAllVideos(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=moviedetails")
    Observable<Vod> getMovieDetails(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=series4cat")
    Observable<List<Vod>> getSeriesForCategory(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=seriesdetails")
    Observable<Vod> getSeriesDetails(@QueryMap Map<String, String> params);

    /**
     * Series come back grouped as nested lists of Vod, one inner list per group.
     */
    @GET("capi.aspx?z=vodseries")
    Observable<List<List<Vod>>> getVodSeries(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=moviesforseries")
    Observable<List<Vod>> getMoviesForSeries(@QueryMap Map<String, String> params);

    /**
     * Seasons arrive as nested string lists rather than a model type, so callers index into them.
     */
    @GET("capi.aspx?z=seasonsforseries")
    Observable<List<List<String>>> getSeasonsForSeries(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=episodesforseason")
    Observable<List<Vod>> getEpisodesForSeason(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=catchupforday")
    Observable<List<Vod>> getCatchupForDay(@QueryMap Map<String, String> params);

    /**
     * Returns the days as an unparsed JsonArray, which the caller has to interpret.
     */
    @GET("capi.aspx?z=catchupdays")
    Observable<JsonArray> getCatchupDays(@QueryMap Map<String, String> params);

    /**
     * Like seasonsforseries, the channels come back as nested string lists.
     */
    @GET("capi.aspx?z=catchupchannels")
    Observable<List<List<String>>> getCatchupChannels(@QueryMap Map<String, String> params);
}
