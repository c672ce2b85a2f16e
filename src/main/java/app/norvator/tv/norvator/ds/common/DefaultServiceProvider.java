/*
 * Builds Retrofit clients for the account, content and catalog APIs, each with its own JSON
 * converters, and manages the API base URL and the app caches. Each factory except
 * createServiceForUrl starts from buildRetrofit, which picks the base URL and an HTTP client, then
 * appends a Moshi converter and a Gson converter. The base URL lives in a static field shared by
 * all instances and is loaded from app preferences on first use. Retrofit fixes the URL when a
 * client is built, so clients created before setBaseUrl keep the old URL.
 */
package app.norvator.tv.norvator.ds.common;

import android.content.Context;

import app.norvator.tv.norvator.datasource.HttpClientFactory;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.api2.AccountApi;
import app.norvator.tv.norvator.ds.api2.ContentApi;
import app.norvator.tv.norvator.ds.api2.MoshiAnnotatedConverterFactory;
import app.norvator.tv.norvator.ds.api2.VodApi;
import app.norvator.tv.norvator.ds.models.StationGroup;
import app.norvator.tv.norvator.ds.models.StationGroupDeserializer;
import app.norvator.tv.norvator.ds.models.category.Category;
import app.norvator.tv.norvator.ds.models.category.CategoryDeserializer;
import app.norvator.tv.norvator.ds.models.channel.CurrentMostWatchedChannels;
import app.norvator.tv.norvator.ds.models.channel.CurrentMostWatchedChannelsDeserializer;
import app.norvator.tv.norvator.ds.models.channel.Epg;
import app.norvator.tv.norvator.ds.models.channel.EpgDeserializer;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.feed.FeedDeserializer;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDevice;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDeviceChallengeDeserializer;
import app.norvator.tv.norvator.ds.models.logged_device.LoggedDeviceDeserializer;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.ds.models.program.MoshiCreditDeserializer;
import app.norvator.tv.norvator.ds.models.program.MoshiProgramDeserializer;
import app.norvator.tv.norvator.ds.models.program.MoshiProgramListDeserializer;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.program.ProgramDeserializer;
import app.norvator.tv.norvator.ds.models.progselection.MoshiProgSelectionDeserializer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrRecurringRecordingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrScheduleResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.LpvrSettingsResponse;
import app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers.LpvrRecordingsResponseDeserializer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers.LpvrRecurringRecordingsResponseDeserializer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers.LpvrResponseDeserializer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers.LpvrScheduleResponseDeserializer;
import app.norvator.tv.norvator.ds.models.recording.lpvr.desierializers.LpvrSettingsResponseDeserializer;
import app.norvator.tv.norvator.ds.models.search.SearchResult;
import app.norvator.tv.norvator.ds.models.search.SearchResultDeserializer;
import app.norvator.tv.norvator.ds.models.stream.MediaUrl;
import app.norvator.tv.norvator.ds.models.stream.MediaUrlDeserializer;
import app.norvator.tv.norvator.ds.models.vod.Rented;
import app.norvator.tv.norvator.ds.models.vod.RentedDeserializer;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodDeserializer;
import app.norvator.tv.norvator.ds.common2.MemoryCache;

import com.squareup.moshi.Moshi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;

import java.io.File;

public class DefaultServiceProvider implements ServiceProvider {

    /**
     * Static, so every provider instance sees the same value; null means not yet loaded, and
     * getBaseUrl fills it from preferences.
     */
    private static String baseUrl = null;
    private final ServiceComponent dependencies;
    private Context context;
    private boolean isDebugBuild;

    public DefaultServiceProvider(Context context, ServiceComponent dependencies, boolean isDebugBuild) {
        this.dependencies = dependencies;
        this.context = context;
        this.isDebugBuild = isDebugBuild;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // Updates both the static copy and preferences, so later getBaseUrl calls skip the
        // preference read and the value persists across restarts.
        DefaultServiceProvider.baseUrl = baseUrl;
        dependencies.getAppPreferences().setBaseUrl(DefaultServiceProvider.baseUrl);
    }

    @Override
    public String getBaseUrl() {
        // Preferences are read only while the cached value is null; if they also return null, the
        // next call reads them again.
        if (baseUrl == null) {
            baseUrl = dependencies.getAppPreferences().getBaseUrl();
        }
        return baseUrl;
    }

    private String getHttpsBaseUrl() {
        return getBaseUrl().replace("http://", "https://");
    }


    /**
     * Empties the in-memory cache, then deletes the top-level entries of the app cache directory.
     * listFiles returns null when the directory can't be listed, hence the check. File.delete does
     * not recurse, so only files and empty directories are removed, and failed deletes are
     * ignored.
     */
    @Override
    public void clearCache() {
        MemoryCache.clear();

        File[] listFiles = context.getCacheDir().listFiles();

        if (listFiles != null) {
            for (File file : listFiles) {
                file.delete();
            }
        }
    }

    /**
     * ssl switches both the base URL to https and the client's ssl mode, and cached is passed on
     * to the client factory. Retrofit tries converters in the order they are added, so the scalars
     * converter gets the first chance at String and primitive bodies before the converters callers
     * append.
     */
    private Retrofit.Builder buildRetrofit(boolean ssl, boolean cached) {
        return new Retrofit.Builder()
                .baseUrl(ssl ? getHttpsBaseUrl() : getBaseUrl())
                .client(HttpClientFactory.createClient(context, cached, ssl, isDebugBuild))
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create());
    }

    /**
     * Delegates without ssl, so the plain base URL is used.
     */
    @Override
    public AccountApi createService(boolean cache) {
        return createMainService(false, cache);
    }

    @Override
    public AccountApi createMainService(boolean ssl, boolean cache) {
        // Moshi checks adapters in the order they are added, so the custom program, program-list
        // and credit adapters win over the reflective Kotlin adapter, which handles any other
        // Kotlin class.
        Moshi moshi = new Moshi.Builder()
                .add(new MoshiProgramDeserializer(dependencies))
                .add(new MoshiProgramListDeserializer())
                .add(new MoshiCreditDeserializer())
                .add(new com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory())
                .build();

        // The owner list for VodDeserializer is read from preferences once, here, so later owner
        // changes only affect services built afterwards.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Program.class, new ProgramDeserializer(dependencies))
                .registerTypeAdapter(Vod.class, new VodDeserializer(dependencies, OwnerUtils.getOwners(dependencies.getAppPreferences())))
                .registerTypeAdapter(SearchResult.class, new SearchResultDeserializer(context, dependencies))
                .registerTypeAdapter(LoggedDevice.class, new LoggedDeviceDeserializer())
                .registerTypeAdapter(MediaUrl.class, new MediaUrlDeserializer())
                .create();

        // Gson's converter factory accepts any type, so it is added last; any converter added
        // after it would never be reached.
        return buildRetrofit(ssl, cache)
                .addConverterFactory(new MoshiAnnotatedConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(moshi)))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .build()
                .create(AccountApi.class);
    }

    /**
     * Skips buildRetrofit and leaves the stored base URL alone. It uses default Moshi and Gson
     * converters with no custom deserializers, and its client never uses ssl mode. The baseUrl
     * parameter shadows the static field.
     */
    @Override
    public AccountApi createServiceForUrl(String baseUrl, boolean cache) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(new MoshiAnnotatedConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(HttpClientFactory.createClient(context, cache, false, isDebugBuild))
                .build()
                .create(AccountApi.class);
    }

    /**
     * Same layout as createMainService, but LoggedDevice is parsed by the challenge deserializer
     * instead of LoggedDeviceDeserializer, and Moshi has no custom adapters.
     */
    @Override
    public AccountApi createLoggedDeviceService(boolean ssl, boolean cache) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(LoggedDevice.class, new LoggedDeviceChallengeDeserializer())
                .create();

        return buildRetrofit(ssl, cache)
                .addConverterFactory(new MoshiAnnotatedConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .build()
                .create(AccountApi.class);
    }

    /**
     * Always uses the plain base URL. Moshi adds the prog-selection adapter to the main service's
     * set, and Gson covers station groups, EPG, the Lpvr recording responses, programs and
     * most-watched channels.
     */
    @Override
    public ContentApi createPlaybackService(boolean cache) {
        Moshi moshi = new Moshi.Builder()
                .add(new MoshiProgramDeserializer(dependencies))
                .add(new MoshiProgramListDeserializer())
                .add(new MoshiCreditDeserializer())
                .add(new MoshiProgSelectionDeserializer(dependencies))
                .add(new com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory())
                .build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(StationGroup.class, new StationGroupDeserializer())
                .registerTypeAdapter(Epg.class, new EpgDeserializer(dependencies))
                .registerTypeAdapter(LpvrResponse.class, new LpvrResponseDeserializer(dependencies))
                .registerTypeAdapter(LpvrSettingsResponse.class, new LpvrSettingsResponseDeserializer(dependencies))
                .registerTypeAdapter(LpvrRecurringRecordingsResponse.class, new LpvrRecurringRecordingsResponseDeserializer(dependencies))
                .registerTypeAdapter(LpvrRecordingsResponse.class, new LpvrRecordingsResponseDeserializer(dependencies))
                .registerTypeAdapter(LpvrScheduleResponse.class, new LpvrScheduleResponseDeserializer(dependencies))
                .registerTypeAdapter(Program.class, new ProgramDeserializer(dependencies))
                .registerTypeAdapter(CurrentMostWatchedChannels.class, new CurrentMostWatchedChannelsDeserializer())
                .create();

        return buildRetrofit(false, cache)
                .addConverterFactory(new MoshiAnnotatedConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(moshi)))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .build()
                .create(ContentApi.class);
    }

    /**
     * Always uses the plain base URL. The adult-VOD flag for FeedDeserializer is read from the
     * flavor constants when the service is built.
     */
    @Override
    public VodApi createCatalogService(boolean cache) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Vod.class, new VodDeserializer(dependencies, OwnerUtils.getOwners(dependencies.getAppPreferences())))
                .registerTypeAdapter(Rented.class, new RentedDeserializer())
                .registerTypeAdapter(Category.class, new CategoryDeserializer())
                .registerTypeAdapter(Feed.class, new FeedDeserializer(dependencies.getFlavorConstants().isFeatureAdultVod()))
                .create();

        return buildRetrofit(false, cache)
                .addConverterFactory(new MoshiAnnotatedConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .build()
                .create(VodApi.class);
    }
}
