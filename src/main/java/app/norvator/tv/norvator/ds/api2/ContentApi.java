/*
 * Declares the Retrofit endpoints for live TV content: EPG data in several formats, restart and
 * replay URLs, favourites, most-watched lists, picknmix offers, network recordings, reminders and
 * set-top-box recordings. Every request goes to capi.aspx. Fixed z, f_format, action or t values
 * in each annotation select the resource, and the caller's query map is appended after them.
 * Several methods share z=npvr and are told apart only by their map contents, their HTTP method
 * and the type the response is converted into. Methods tagged @EpgMarker carry a runtime
 * annotation that code inspecting the invoked method can detect.
 */
package app.norvator.tv.norvator.ds.api2;

import app.norvator.tv.norvator.ds.models.Product;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.channel.CurrentMostWatchedChannels;
import app.norvator.tv.norvator.ds.models.channel.Epg;
import app.norvator.tv.norvator.ds.models.channel.PickMixOffer;
import app.norvator.tv.norvator.ds.models.channel.RestartStreamUrl;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.StationProgramList;
import app.norvator.tv.norvator.ds.models.progselection.ProgSelection;
import app.norvator.tv.norvator.ds.models.recording.AllRecordingsSettings;
import app.norvator.tv.norvator.ds.models.recording.NpvrIntsResponse;
import app.norvator.tv.norvator.ds.models.recording.RecordingsContainer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse;
import app.norvator.tv.norvator.ds.models.reminder.Reminder;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;

import io.reactivex.Observable;
import io.reactivex.Single;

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
 * Content endpoints (EPG data, channels, recordings, reminders etc)
 */
public interface ContentApi {

    /**
     * The EPG variants share z=epg and differ in f_format; changing that value changes which JSON
     * shape the converter must parse into the declared type.
     */
    @GET("capi.aspx?z=epg&f_format=ei")
    @EpgMarker
    Observable<List<Program>> getEpgEvents(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=epg&f_format=cl")
    Observable<Epg> getEpgChannels(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=epg&f_format=sg")
    Observable<List<StationGroup>> getEpgStationGroups(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=epg&f_format=cg")
    Observable<List<String>> getEpgCategories(@QueryMap Map<String, String> params);

    /**
     * Unlike its sibling formats, this guide comes back as a raw String that the caller parses.
     */
    @GET("capi.aspx?z=epg&f_format=pg")
    @EpgMarker
    Observable<String> getEpgGuide(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=epg&f_format=pgs")
    @EpgMarker
    Observable<List<Program>> getEpgProgramSummaries(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=epg&f_format=se")
    @EpgMarker
    Observable<List<Program>> getEpgSearchResults(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=restart")
    @Headers("Cache-Control: no-cache")
    Single<RestartStreamUrl> getRestartUrl(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=replay")
    @Headers("Cache-Control: no-cache")
    Single<MediaUrl> getReplayUrl(@QueryMap Map<String, String> params);

    /**
     * Shares z=npvr with five other methods. Among the GETs, only the params decide whether the
     * server answers with recordings, intents, a media URL or settings, so the params must match
     * the declared type.
     */
    @GET("capi.aspx?z=npvr")
    @Headers("Cache-Control: no-cache")
    Observable<RecordingsContainer> getRecordings(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=stationfeed")
    Observable<List<Long>> getStationFeed(@QueryMap Map<String, String> params);

    /**
     * The keys of the JSON object become map keys with Integer values.
     */
    @GET("capi.aspx?z=favourites")
    @Headers("Cache-Control: no-cache")
    Observable<Map<String, Integer>> getFavourites(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=currentmostwatchedtvprograms")
    @Headers("Cache-Control: no-cache")
    Observable<StationProgramList> getMostWatchedPrograms(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=currentmostwatchedtvchannels")
    @Headers("Cache-Control: no-cache")
    Observable<CurrentMostWatchedChannels> getMostWatchedChannels(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=getupgradeproducts")
    Observable<List<Product>> getUpgradeProducts(@QueryMap Map<String, String> params);

    /**
     * The action value is fixed in the path, so get, set and list hit the same z value, and only
     * the action separates them.
     */
    @GET("capi.aspx?z=picknmix&action=get")
    Single<PickMixOffer> getPickMixOffer(@QueryMap Map<String, String> params);

    /**
     * There is no query map, so the request carries only z and action, plus the offer string as
     * the body.
     */
    @POST("capi.aspx?z=picknmix&action=set")
    Single<String> setPickMixOffer(@Body String pickMixOffer);

    @GET("capi.aspx?z=picknmix&action=list")
    Single<List<PickMixOffer>> getPickMixOffers();

    @GET("capi.aspx?z=morelike")
    Observable<JsonArray> getMoreLikeThis(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=offermeta")
    Observable<String> getOfferMeta(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=npvr")
    @Headers("Cache-Control: no-cache")
    Observable<NpvrIntsResponse> getNpvrIntents(@QueryMap Map<String, String> params);

    /**
     * Create and remove both POST a JsonArray to z=npvr; only the params tell the server which
     * operation to run. Remove converts its reply to a single Integer.
     */
    @POST("capi.aspx?z=npvr")
    @Headers("Cache-Control: no-cache")
    Observable<NpvrIntsResponse> createNpvrRecordings(@QueryMap Map<String, String> params, @Body JsonArray startTimes);

    @POST("capi.aspx?z=npvr")
    @Headers("Cache-Control: no-cache")
    Observable<Integer> removeNpvrRecordings(@QueryMap Map<String, String> params, @Body JsonArray recordedIds);

    @GET("capi.aspx?z=npvr")
    @Headers("Cache-Control: no-cache")
    Single<MediaUrl> getNpvrMediaUrl(@QueryMap Map<String, String> params);

    /**
     * Each key of the returned JSON object maps to one Reminder.
     */
    @GET("capi.aspx?z=reminders")
    @Headers("Cache-Control: no-cache")
    Observable<Map<String, Reminder>> getReminders(@QueryMap Map<String, String> params);

    /**
     * Posts to z=remind, which differs from the z=reminders value used for reading.
     */
    @POST("capi.aspx?z=remind")
    @Headers("Cache-Control: no-cache")
    Observable<String> setReminder(@QueryMap Map<String, String> params, @Body String enabledDisabledReminder);

    @GET("capi.aspx?z=npvr")
    @Headers("Cache-Control: no-cache")
    Observable<AllRecordingsSettings> getRecordingsSettings(@QueryMap Map<String, String> params);

    @GET("capi.aspx?z=progselection")
    @EpgMarker
    Single<List<ProgSelection>> getProgSelections(@QueryMap Map<String, String> progSelArgs);

    @GET("capi.aspx?z=supergenre")
    @EpgMarker
    Single<List<Program>> getSuperGenrePrograms(@QueryMap Map<String, String> params);


    @GET("capi.aspx?z=epgbyclass")
    @EpgMarker
    Single<List<Program>> getEpgByClass(@QueryMap Map<String, String> params);

    /**
     * Set-top-box commands all use z=stbcommand, and the t value picks the command. Boundaries and
     * search requests travel as JSON bodies.
     */
    @POST("capi.aspx?z=stbcommand&t=lpvrrecordings")
    Observable<LpvrRecordingsResponse> getLpvrRecordings(@QueryMap Map<String, String> params, @Body JsonObject boundaries);

    @POST("capi.aspx?z=stbcommand&t=lpvrsearch")
    Observable<LpvrRecordingsResponse> searchLpvrRecordings(@QueryMap Map<String, String> params, @Body JsonObject searchRequest);

    @POST("capi.aspx?z=stbcommand&t=lpvrrecurringrecordings")
    Observable<LpvrRecurringRecordingsResponse> getLpvrRecurringRecordings(@QueryMap Map<String, String> params);

    @POST("capi.aspx?z=stbcommand&t=lpvrsettings")
    Observable<LpvrSettingsResponse> getLpvrSettings(@QueryMap Map<String, String> params);

    @POST("capi.aspx?z=stbcommand&t=lpvrschedule")
    Observable<LpvrScheduleResponse> scheduleLpvrRecording(@QueryMap Map<String, String> params, @Body JsonObject program);

    /**
     * Returns the same LpvrScheduleResponse as a single scheduled recording, but uses a different
     * t value.
     */
    @POST("capi.aspx?z=stbcommand&t=lpvrschedulerecurring")
    Observable<LpvrScheduleResponse> scheduleLpvrRecurring(@QueryMap Map<String, String> params, @Body JsonObject program);

    @POST("capi.aspx?z=stbcommand&t=resolveconflict")
    Observable<LpvrResponse> resolveLpvrConflict(@QueryMap Map<String, String> params, @Body JsonObject body);
}
