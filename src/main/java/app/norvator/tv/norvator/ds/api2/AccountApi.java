/*
 * Declares the Retrofit endpoints for account-level calls: device pairing and login,
 * configuration, geolocation, player statistics, stop markers, ratings and error reports. Most of
 * them go to capi.aspx with a fixed z query value. Retrofit builds the implementation at runtime,
 * and every relative path resolves against the base URL of the Retrofit instance that creates the
 * service. Call methods run only when the caller executes or enqueues them. Single and Observable
 * methods need an RxJava 2 call adapter and send their request on subscription. Most methods send
 * Cache-Control: no-cache, so any HTTP cache has to revalidate with the server.
 */
package app.norvator.tv.norvator.ds.api2;

import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.DataGen;
import app.norvator.tv.norvator.ds.models.MsisdnToken;
import app.norvator.tv.norvator.ds.models.Subtitles;
import app.norvator.tv.norvator.ds.models.UserInfo;
import app.norvator.tv.norvator.ds.models.home.DiscoverySection;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.ds.models.login.PairHash;
import app.norvator.tv.norvator.ds.models.search.SearchResult;
import app.norvator.tv.norvator.ds.models.stopmarker.RecordingStopMarker;
import app.norvator.tv.norvator.ds.models.stopmarker.StopMarkersContainer;
import app.norvator.tv.norvator.ds.models.stopmarker.VodStopMarker;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Account general endpoints (login, config, generic api, stop markers etc.)
 */
public interface AccountApi {

    /**
     * Takes no parameters, so the request carries only the fixed z value, and the caller reads the
     * body from the executed Call.
     */
    @GET("capi.aspx?z=subscriptionurl")
    @Headers({"Cache-Control: no-cache"})
    Call<String> getSubscriptionUrl();

    /**
     * "./" resolves to the directory of the base URL itself, so a base path of /api/ posts to
     * /api/ with no file name appended.
     */
    @POST("./")
    @Headers({"Cache-Control: no-cache", "Content-Type: application/json; charset=utf-8"})
    Call<String> postDefault(@Body String body);

    @Headers({"Cache-Control: no-cache"})
    @GET
    Observable<String> fetchUrl(@Url String url);

    @Headers({"Cache-Control: no-cache"})
    @GET("msisdnauth/")
    Single<MsisdnToken> getMsisdnToken();

    @Headers({"Cache-Control: no-cache"})
    @GET("capi.aspx?z=devices")
    Single<List<LoggedDevice>> getDevices(@QueryMap Map<String, String> pairHash);

    @Headers("Cache-Control: no-cache")
    @POST("capi.aspx?z=dumperrors")
    Call<String> postDumpErrors(@Body String report);

    @GET("idx.aspx")
    @Headers({"Cache-Control: no-cache"})
    Single<String> getIndex(@Query("zs") String missedZone, @Query("a") String isValidDomain);

    /**
     * The body and the query map travel together, and the response is converted into a PairHash
     * rather than returned as text.
     */
    @POST("challenge.aspx")
    @Headers({"Cache-Control: no-cache"})
    Single<PairHash> postChallenge(@Body String devicePairHash, @QueryMap Map<String, String> params);

    @GET("capi.aspx?z=challenge")
    @Headers({"Cache-Control: no-cache"})
    Single<String> getChallenge(@QueryMap Map<String, String> pairHash);

    /**
     * The order of the parameters does not matter to Retrofit; the map becomes the query string
     * and the string becomes the body.
     */
    @Headers({"Cache-Control: no-cache"})
    @POST("capi.aspx?z=reversepair")
    Single<String> postReversePair(@QueryMap Map<String, String> clientToken, @Body String reversePairRequestJsonString);

    @POST("capi.aspx?z=devicemodel")
    @Headers({"Cache-Control: no-cache"})
    Call<String> postDeviceModel(@QueryMap Map<String, String> queryParams, @Body String data);

    /**
     * A RequestBody is sent as-is without passing through a converter, so the caller decides the
     * content type and encoding of the login data.
     */
    @Headers({"Cache-Control: no-cache"})
    @POST("login.aspx")
    Single<String> postLogin(@Body RequestBody loginInfo);

    @GET("geolocation/v2/")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> getGeolocation();

    @GET("capi.aspx?z=parameters")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> getParameters(@QueryMap Map<String, String> params);

    /**
     * There is no no-cache header here, so a configured HTTP cache may answer this request from a
     * stored response.
     */
    @GET("capi.aspx?z=subtitle")
    Observable<Subtitles> getSubtitles(@QueryMap Map<String, String> params);

    /**
     * Same path as getRate below; here the POST body carries the payload, while getRate only
     * reads.
     */
    @POST("capi.aspx?z=rate")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> postRate(@QueryMap Map<String, String> params, @Body String payload);

    @GET("zoneid.aspx")
    Single<String> getZoneId(@QueryMap Map<String, String> params);

    @POST("statisticsplayer.aspx")
    @Headers({"Cache-Control: no-cache"})
    Call<String> postPlayerStatistics(@Body String data);

    @GET("capi.aspx?z=discoverypage")
    Single<List<DiscoverySection>> getDiscoverySections(@QueryMap Map<String, String> params);

    /**
     * Returns the response as an unparsed JsonArray, which the caller has to interpret.
     */
    @GET("capi.aspx?z=blackout")
    @Headers({"Cache-Control: no-cache"})
    Observable<JsonArray> getBlackouts(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=userinfo")
    Observable<UserInfo> getUserInfo(@QueryMap Map<String, String> map);

    @GET("submittoken.aspx")
    @Headers({"Cache-Control: no-cache"})
    Call<String> submitToken(@QueryMap Map<String, String> map);

    @GET("capi.aspx?z=stream")
    @Headers({"Cache-Control: no-cache"})
    Single<MediaUrl> getStreamUrl(@QueryMap Map<String, String> params);

    /**
     * Unlike getStreamUrl, the path has no fixed z value, so whatever selects the resource must
     * come from the map.
     */
    @GET("capi.aspx")
    @Headers({"Cache-Control: no-cache"})
    Single<MediaUrl> getMediaUrl(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=rent")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> getRent(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=search2")
    Observable<SearchResult> searchContent(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=parentalPIN")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> getParentalPin(@QueryMap Map<String, String> map);

    @GET("capi.aspx?z=pg")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> getPageGuide(@QueryMap Map<String, String> params);

    /**
     * The fixed query values stay in the URL and the ad tags are appended after them, so a
     * duplicate key produces a repeated parameter rather than replacing the fixed one.
     */
    @GET("ajs.php?charset=UTF-8&withtext=0&block=1&loc=file:///android_asset/openx")
    @Headers({"Cache-Control: no-cache"})
    Single<String> getAjsScript(@QueryMap Map<String, String> adTags);

    /**
     * All five markers endpoints share this path. The three GETs differ only in how the response
     * is converted, so the params must make the server return the shape of the method chosen.
     */
    @GET("capi.aspx?z=markers")
    @Headers({"Cache-Control: no-cache"})
    Single<StopMarkersContainer> getStopMarkers(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=markers")
    @Headers({"Cache-Control: no-cache"})
    Single<VodStopMarker> getVodStopMarker(@QueryMap Map<String, String> params);

    @Headers({"Cache-Control: no-cache"})
    @GET("capi.aspx?z=markers")
    Single<RecordingStopMarker> getRecordingStopMarker(@QueryMap Map<String, String> params);

    /**
     * The JSON object's keys become the map keys, each converted into a BrandingSettings.
     */
    @GET("capi.aspx?z=brandingcfg")
    Single<Map<String, BrandingSettings>> getBrandingSettings(@QueryMap Map<String, String> params);

    @POST("capi.aspx?z=markers")
    @Headers({"Cache-Control: no-cache"})
    Single<String> postStopMarkerUpdate(@QueryMap Map<String, String> params, @Body String stopMarkerBody);

    /**
     * Has the same path and shape as postStopMarkerUpdate; only the body passed in differs.
     */
    @POST("capi.aspx?z=markers")
    @Headers({"Cache-Control: no-cache"})
    Single<String> postMarkers(@QueryMap Map<String, String> params, @Body String markersPayload);

    @GET("capi.aspx?z=datagen")
    @Headers({"Cache-Control: no-cache"})
    Single<DataGen> getDataGen();

    @POST("unregister.aspx")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> postUnregister(@Body String unregisterPayload);

    @POST("announce.aspx")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> postAnnounce(@QueryMap Map<String, String> params, @Body String accountInfo);

    /**
     * Reads from the same z=rate path that postRate writes to.
     */
    @GET("capi.aspx?z=rate")
    @Headers({"Cache-Control: no-cache"})
    Observable<String> getRate(@QueryMap Map<String, String> params);

    /**
     * Uploads QoS events; the service is made for the QoS server's base URL.
     */
    @POST("store/")
    Call<String> sendEvents(@Body String payload);
}
