/*
 * Turns a link that reached the app into the screen it names. handleIntent cuts the scheme and
 * host prefix from the intent's data, and routePath splits the rest on slashes into a tab name and
 * its arguments, or hands a leading query string to handleQueryString. Both feed navigate, which
 * picks an open method by tab, feature flags and login state, then finishes the host activity when
 * its handled flag ends false. Methods that need channel, programme, owner or VOD data subscribe
 * to ServiceComponent observables and start the screen from the subscriber, often after navigate
 * has already returned.
 */
package app.norvator.tv.norvator.webpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import app.norvator.tv.norvator.catchups.CatchupsActivity;
import app.norvator.tv.norvator.common.PurchaseDialogs;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.common2.CollectionFilters;
import app.norvator.tv.norvator.ds.models.channel.Channel;
import app.norvator.tv.norvator.ds.models.channel.UChannel;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.owner.Owner;
import app.norvator.tv.norvator.ds.models.owner.OwnerType;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.ds.models.vod.VodQuery;
import app.norvator.tv.norvator.ds.models.vod.VodType;
import app.norvator.tv.norvator.drawer.DrawerElementsBuilder;
import app.norvator.tv.norvator.field_search.FieldSearchActivity;
import app.norvator.tv.norvator.homepage.HomepageActivity;
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.introduction.IntroductionActivity;
import app.norvator.tv.norvator.myaccount.MyAccountActivity;
import app.norvator.tv.norvator.playback.PlaybackIntents;
import app.norvator.tv.norvator.tv.LiveTvActivity;
import app.norvator.tv.norvator.tvguide.epgSlider.EpgSliderActivity;
import app.norvator.tv.norvator.tvguide.tabs.TvGuideTabsActivity;
import app.norvator.tv.norvator.vod.FeedActivity;
import app.norvator.tv.norvator.vod.OwnerActivity;
import app.norvator.tv.norvator.vod.pages.AntenaActivity;
import app.norvator.tv.norvator.vod.pages.KoolnetActivity;
import app.norvator.tv.norvator.vod.pages.SvodActivity;
import app.norvator.tv.norvator.vod.pages.TvodActivity;
import app.norvator.tv.norvator.vod.pages.VoyoActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.wellaria.gelsennettv.R;

public class DeepLinkOpener {
    private static final String TAG = "OpenStartViewUtil";

    /**
     * First path segments a link can name, and navigate switches on them; query-string links set
     * the tab to TAB_NAME_VOD or TAB_NAME_CHANNEL_DETAILS themselves.
     */
    private static final String TAB_NAME_LIVE = "live";
    private static final String TAB_NAME_TV_GUIDE = "tv-guide";
    private static final String TAB_NAME_CATCHUP = "aired-shows";
    private static final String TAB_NAME_VOD = "video-on-demand";
    //general vod tab
    private static final String TAB_NAME_VOD_GENERIC = "vod";
    private static final String TAB_NAME_CHANNEL_DETAILS = "channel";
    private static final String TAB_NAME_MY_ACCOUNT = "my-account";
    private static final String TAB_NAME_SEARCH = "search";
    private static final String TAB_NAME_PLAY_CHANNEL = "play-channel";
    private static final String TAB_NAME_DISCOVERY = "discovery";
    private static final String TAB_NAME_INTRODUCTION = "introduction";
    private static final String TAB_NAME_SURPRISE_ME = "surprise-me";
    private static final String TAB_NAME_SUBSCRIPTION = "subscription-page";
    private static final String TAB_NAME_EPGSLIDER = "epgslider";

    /**
     * Starts every screen, and is finished by navigate or by some asynchronous callbacks once the
     * link has been acted on.
     */
    private Activity activity;
    /**
     * Source of the feature flags, login state and program and VOD APIs that the routing relies
     * on.
     */
    private ServiceComponent dataProvider;

    public DeepLinkOpener(Activity activity, ServiceComponent dataProvider) {
        this.activity = activity;
        this.dataProvider = dataProvider;
    }

    /**
     * An intent with no data string routes an empty path, which navigate treats as no tab and
     * answers with the homepage; the extras are still passed on, so a notification's programme id
     * is honoured either way.
     */
    public void handleIntent(Intent intent) {
        String path = "";
        Bundle extras = intent.getExtras();
        String dataString = intent.getDataString();

        if (dataString != null) {
            path = stripUrlPrefix(dataString);
        }

        routePath(path, extras);
    }

    /**
     * Drops the prefix by its length only, without checking that the url really starts with it.
     * The prefix is the app scheme plus "://", or a fixed https address when the scheme isn't http
     * but the url is. The host name found in the url is appended, and a host longer than two
     * characters also brings "/#!open-on-mobile/". A url shorter than the whole prefix yields an
     * empty path.
     */
    private String stripUrlPrefix(String url) {
        String prefix = activity.getString(R.string.application_scheme) + "://";
        if (!prefix.contains("http") && url.contains("http")) {
            prefix = "https://tvgo.provider.example/";
        }
        String host = activity.getString(R.string.application_host);
        String hostst = activity.getString(R.string.application_host_st);
        String arg = "";
        // The st host is tested first, so when the url contains both host names the st one is
        // used.
        if (url.contains(hostst)) {
            arg = hostst;
        } else if (url.contains(host)) {
            arg = host;
        }
        // Example: an 8-character scheme prefix with a 10-character host grows to 8 + 10 + 18 = 36
        // characters, and that many leading characters are cut from the url.
        prefix += arg.length() > 2 ? arg + "/#!open-on-mobile/" : arg;
        if (url.length() < prefix.length()) {
            return "";
        }
        return url.substring(prefix.length());
    }

    /**
     * Reads the path as tab/key/value segments. The second segment is compared with channel, id
     * and series-id before the vod and search tabs are looked at, so those keys take priority for
     * every tab.
     */
    public void routePath(String fullPath, Bundle extras) {
        // Zero means no station; navigate and openChannelGuide both treat 0 as absent.
        Long stationId = 0L;
        String programId = null;
        String vodId = null;
        String id = null;
        String searchField = null;
        String searchValue = null;
        String vodType = null;
        String vodOwner = null;
        String vodSeriesId = null;
        String guideProgramId = null;
        String tab = null;
        if (fullPath.length() > 0) {
            String[] parts = fullPath.split("/");
            tab = parts[0];
            // Only the text before the first slash reaches handleQueryString; any later segments
            // are ignored.
            if (tab.startsWith("?")) {   //params used
                handleQueryString(tab);
                return;
            }
            if (parts.length > 1) {
                if (parts[1].equals(TAB_NAME_CHANNEL_DETAILS)) {
                    if (parts.length > 2) {
                        try {
                            // A non-numeric or out-of-range id falls back to 0, that is, no
                            // station.
                            stationId = Long.parseLong(parts[2]);
                        } catch (NumberFormatException e) {
                            stationId = 0L;
                        }
                    }
                } else if (parts[1].equals("id")) {
                    if (parts.length > 2) {
                        programId = parts[2];
                    }
                } else if (parts[1].equals("series-id")) {
                    if (parts.length > 2) {
                        vodSeriesId = parts[2];
                    }
                    // series-id/S/id/P carries both a series and an episode id; openVodItem then
                    // prefers the episode id P.
                    if (parts.length > 4 && parts[3].equals("id")) {
                        programId = parts[4];
                    }
                } else if (tab.equals(TAB_NAME_VOD_GENERIC)) {
                    vodId = parts[1];
                    if (parts.length > 2) {
                        vodType = parts[2];
                        if (parts.length > 3) {
                            vodOwner = parts[3];
                        }
                        if(vodType.equals("feed") && parts.length > 4){
                            id = parts[4];
                        }
                    }
                } else if (tab.equals(TAB_NAME_SEARCH)) {
                    searchField = parts[1];
                    if (parts.length > 3) {
                        searchValue = parts[3];
                    }
                }
            }
        }

        // The notification's programme id is only taken when the notification flag is true, and
        // navigate then plays that programme ahead of any tab.
        if (extras != null && extras.containsKey("notification")) {
            if (extras.getBoolean("notification")) {
                guideProgramId = extras.getString("programLocId");
            }
        }
        // Station strings and timestamps only come from query links, so they are passed here as
        // null and 0.
        navigate(tab, programId, null, stationId, 0, guideProgramId,
                null, vodId, searchField, searchValue, vodType, vodOwner, vodSeriesId, id);
    }

    /**
     * Parses key=value pairs joined by & from the first path segment. Pairs without exactly one =
     * are dropped and unknown keys are ignored, while a later vid, externalvid or channel key
     * overrides the tab an earlier one chose. If none of these keys appears, tab keeps the whole
     * query string, which matches no case in navigate, so nothing opens and the activity stays.
     */
    private void handleQueryString(String path) {
        String owner = null;
        String sLangStationId = null;
        long timestamp = 0;
        String programId = null;
        String tab = path;

        String[] queries = path.substring(1).split("&");
        for (String query : queries) {
            String[] params = query.split("=");
            if (params.length == 2) {
                String paramValue = params[1];
                switch (params[0]) {
                    case "vid":
                        tab = TAB_NAME_VOD;
                        programId = paramValue;
                        break;
                    case "externalvid":
                        tab = TAB_NAME_VOD;
                        programId = paramValue;
                        break;
                    case "owner":
                        owner = paramValue;
                        break;
                    case "channel":
                        tab = TAB_NAME_CHANNEL_DETAILS;
                        // Decoded because station strings may arrive percent-encoded; a malformed
                        // escape gives null, which openChannelGuide treats as no station.
                        sLangStationId = decodeParam(paramValue);
                        break;
                    case "time":
                        // The zone offset's plus sign has to be sent as %2B, because URLDecoder
                        // turns a bare + into a space before the parser sees it; a failed parse
                        // leaves timestamp at 0.
                        String s = decodeParam(paramValue);
                        timestamp = parseTimestamp(s);
                        break;
                    default:
                        break;
                }
            }
        }

        // The numeric station id is 0 here, so openChannelGuide falls back to the decoded station
        // string.
        navigate(tab, programId, sLangStationId, 0, timestamp, null,
                owner, null, null, null, null, null, null, null);
    }

    /**
     * Dispatches on tab once a link is parsed. A notification's programme id beats every tab, a
     * null tab opens the homepage and an unknown tab opens nothing. Features switched off in the
     * flavor constants lead to the homepage instead. Branches that set handled false want this
     * activity closed right after their launch; branches that keep it true either leave it open or
     * let an asynchronous callback finish it.
     */
    private void navigate(String tab, String programId, String sLangStationId,
                          long stationId, long timestamp, String guideProgramId,
                          String owner, String vodId, String searchField, String searchValue,
                          String vodType, String vodOwner, String vodSeriesId, String id) {
        boolean handled = true;
        if (guideProgramId != null) {  //direct link from notification
            openProgram(guideProgramId);
        } else if (tab != null) {
            switch (tab) {
                case TAB_NAME_INTRODUCTION:
                    openIntroduction();
                    break;
                case TAB_NAME_DISCOVERY:
                    openDiscovery();
                    break;
                case TAB_NAME_LIVE:
                    if (dataProvider.getFlavorConstants().isFeatureTvLive()) {
                        openLiveTv();
                    } else {
                        openHomepage();
                    }
                    break;
                case TAB_NAME_TV_GUIDE:
                    // A station number in the path, for example tv-guide/channel/5, opens that
                    // channel's guide instead of the default guide.
                    if (dataProvider.getFlavorConstants().isFeatureTvGuide() && stationId != 0) {
                        openChannelGuide(null, stationId, 0);
                    } else if (dataProvider.getFlavorConstants().isFeatureTvGuide()) {
                        openTvGuide();
                    } else {
                        openHomepage();
                    }
                    break;
                case TAB_NAME_CATCHUP:
                    if (dataProvider.getFlavorConstants().isFeatureCatchup()) {
                        // Without a programme id the catch-up list opens and the activity is
                        // finished; with one, playback starts later from an owner lookup.
                        handled = openCatchupShow(programId);
                    } else {
                        openHomepage();
                    }
                    break;
                case TAB_NAME_VOD:
                    if (dataProvider.getFlavorConstants().isAnyVod()) {
                        handled = openVodItem(programId, owner, vodSeriesId);
                    } else {
                        openHomepage();
                    }
                    break;
                case TAB_NAME_CHANNEL_DETAILS:
                    if (dataProvider.getFlavorConstants().isFeatureTvGuide()) {
                        openChannelGuide(sLangStationId, stationId, timestamp);
                    } else {
                        openHomepage();
                    }
                    break;
                case TAB_NAME_PLAY_CHANNEL:
                    if (dataProvider.getFlavorConstants().isFeatureTvGuide() || dataProvider.getFlavorConstants().isFeatureTvLive()) {
                        // The title is the segment after id, for example play-channel/id/News%2024
                        // decodes to News 24; a missing id or a malformed escape opens nothing.
                        if (programId != null) {
                            String title = decodeParam(programId);
                            if (title != null) {
                                openChannelByTitle(title);
                            }
                        }
                    } else {
                        openHomepage();
                    }
                    break;
                case TAB_NAME_VOD_GENERIC:
                    handled = openVodCategory(vodId, vodType, vodOwner, id);
                    break;
                case TAB_NAME_MY_ACCOUNT:
                    openMyAccount();
                    break;
                case TAB_NAME_SEARCH:
                    openFieldSearch(searchField, searchValue);
                    // The search screen takes this activity's place.
                    handled = false;
                    break;
                case TAB_NAME_SURPRISE_ME:
                    openRandomChannel();
                    break;
                case TAB_NAME_SUBSCRIPTION:
                    // When logged out nothing is shown and the activity stays open.
                    if (dataProvider.getLoginGate().isLoggedIn()) {
                        openSubscriptions();
                        handled = false;
                    }
                    break;
                case TAB_NAME_EPGSLIDER:
                    openEpgSlider();
                    break;
                default:
                    break;
            }

        } else {
            openHomepage();
        }

        if (!handled) {
            activity.finish();
        }
    }

    /**
     * Callers get null instead of an exception when the %NN escapes are malformed.
     */
    private static String decodeParam(String param) {
        String result = null;
        try {
            result = URLDecoder.decode(param, "UTF-8");  //remove %NN encoding
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            // malformed input: result stays null
        }
        return result;
    }

    /**
     * Picks one playable channel at random and opens it by title, or finishes the activity when no
     * channel is playable. The channel list is flattened, filtered by UChannel.canUserPlayIt and
     * collected, and each item is checked again as it is copied into the typed list.
     */
    private void openRandomChannel() {
        dataProvider.getProgramApi().getAllChannels()
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .filter((Predicate<Channel>) channel -> UChannel.canUserPlayIt(channel))
                .toList().subscribe((Consumer<List>) iterable -> {
            List<Channel> list = new ArrayList<>();
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Channel channel = (Channel) iterator.next();
                if (UChannel.canUserPlayIt(channel)) {
                    list.add(channel);
                }
            }

            if(list.size() > 0) {
                Random random = new Random();
                // nextInt(n) returns 0 to n-1, so with 3 channels the index is 0, 1 or 2; the size
                // check keeps n above 0, as nextInt requires.
                int randomIndex = random.nextInt(list.size());
                // Going through the title means every channel carrying that same title is started.
                openChannelByTitle(list.get(randomIndex).getTitle());
            }else {
                activity.finish();
            }
        });
    }

    /**
     * Only the actor and director fields with a value build a query; anything else opens the
     * search screen empty. Only %20 is turned into a space here, so other escapes stay in the
     * query text.
     */
    private void openFieldSearch(String searchField, String searchValue) {
        Intent intent = new Intent(activity, FieldSearchActivity.class);
        if (searchValue == null) {
            // no value to search for
        } else if ("director".equals(searchField)) {
            VodQuery vodQuery = new VodQuery(searchValue.replace("%20", " "), VodQuery.Field.DIRECTOR);
            intent.putExtra("FieldSearchActivity.extra_query", vodQuery);
        } else if ("actor".equals(searchField)) {
            VodQuery vodQuery = new VodQuery(searchValue.replace("%20", " "), VodQuery.Field.ACTOR);
            intent.putExtra("FieldSearchActivity.extra_query", vodQuery);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void openMyAccount() {
        if (dataProvider.getLoginGate().isLoggedIn()) {
            startScreen(MyAccountActivity.class, null);
        }
    }

    /**
     * The first argument picks the VOD page and owner type, each only while its feature flag is
     * on; the second says what to open inside it, owner or feed, with ownerTitle naming it.
     * Without such a pair the page itself opens, and without a page the homepage. Returns true
     * only in the owner case, whose callback finishes the activity itself; every other path lets
     * navigate finish it.
     */
    private boolean openVodCategory(String vodType, String vodId, String ownerTitle, String feedId) {
        OwnerType ownerType = null;
        Class activityClass = null;
        Intent intent = null;
        String barTitle = null;
        if ("movie-go".equals(vodType) && dataProvider.getFlavorConstants().isFeatureTvod()) {
            ownerType = OwnerType.TVOD;
            barTitle = activity.getString(R.string.tab_tvod_name);
            activityClass = TvodActivity.class;
        } else if ("movie-go-unl".equals(vodType) && dataProvider.getFlavorConstants().isFeatureSvod()) {
            ownerType = OwnerType.SVOD;
            barTitle = activity.getString(R.string.tab_svod_name);
            activityClass = SvodActivity.class;
        } else if ("antena".equals(vodType) && dataProvider.getFlavorConstants().isFeatureAntena()) {
            ownerType = OwnerType.ANTENA;
            barTitle = activity.getString(R.string.tab_antena_play_name);
            activityClass = AntenaActivity.class;
        } else if ("voyo".equals(vodType) && dataProvider.getFlavorConstants().isFeatureVoyo()) {
            ownerType = OwnerType.VOYO;
            barTitle = activity.getString(R.string.tab_voyo_name);
            activityClass = VoyoActivity.class;
        } else if ("koolnet".equals(vodType) && dataProvider.getFlavorConstants().isFeatureKoolnet()) {
            ownerType = OwnerType.KOOLNET;
            barTitle = activity.getString(R.string.tab_koolnet_name);
            activityClass = KoolnetActivity.class;
        }

        // ownerType can still be null here when the first argument matched no enabled page, and it
        // is passed on unchanged.
        if (vodId != null && ownerTitle != null) {
            switch (vodId) {
                case "owner":
                    intent = new Intent(activity, OwnerActivity.class);
                    openOwnerFeed(intent, ownerTitle, ownerType);
                    return true;

                case "feed":
                    intent = new Intent(activity, FeedActivity.class);
                    // The feed is built from the link alone: the id is the fifth path segment and
                    // may be null, and the name is the owner segment with %20 as spaces, so
                    // Top%20Picks becomes Top Picks.
                    Feed mockFeed = new Feed();
                    mockFeed.setId(feedId);
                    mockFeed.setName(ownerTitle.replace("%20", " "));
                    intent.putExtra("FeedVodActivity.extra_feed", mockFeed);
                    break;
                default:
                    break;
            }
            if (intent != null) {
                intent.putExtra("VodActivity.extra_type", ownerType);
            }
        } else if (activityClass != null) {
            intent = new Intent(activity, activityClass);
            intent.putExtras(DrawerElementsBuilder.createTypeBundle(barTitle, ownerType));
        } else {
            openHomepage();
        }

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }

        return false;
    }

    /**
     * Starts the prepared intent for each owner whose id equals ownerTitle and finishes the
     * activity after it; when no owner matches, nothing opens and the activity stays.
     */
    private void openOwnerFeed(Intent intent, String ownerTitle, OwnerType ownerType) {
        dataProvider.getVodApi().getOwners()
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .filter((Predicate<Owner>) o -> o.getId().equals(ownerTitle))
                .subscribe((Consumer<Owner>) owner -> {
                    intent.putExtra("OwnerActivity.extra_owner", owner);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                });
    }

    /**
     * Titles must match exactly and channels without one are skipped; each match starts channel
     * playback and finishes the activity, while no match leaves it open.
     */
    private void openChannelByTitle(String title) {
        dataProvider.getProgramApi().getAllChannels()
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .filter((Predicate<Channel>) c -> (c.getTitle() != null) && c.getTitle().equals(title))
                .subscribe((Consumer<Channel>) channel -> {
                    activity.startActivity(PlaybackIntents.channelIntent(activity, channel));
                    activity.finish();
                });
    }

    /**
     * A nonzero timestamp plays the programme airing then. Otherwise the TV guide opens with a
     * placeholder channel holding the link's lang station id (the path's number or, failing that,
     * the query's station string), which the guide selects the channel's tab by.
     */
    private void openChannelGuide(String sLangStationId, Long stationId, long timestamp) {
        if (timestamp != 0) {
            openChannelProgram(sLangStationId, timestamp);
        } else {
            Channel channel = new Channel();
            Intent intent = new Intent(activity, TvGuideTabsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (stationId != null && stationId != 0L) {
                channel.setLangStationId(stationId);
            } else if (sLangStationId != null && sLangStationId.matches("\\d{1,18}")) {
                channel.setLangStationId(Long.parseLong(sLangStationId));
            }
            intent.putExtra("channel", channel);
            activity.startActivity(intent);
        }
    }

    /**
     * Takes the first programme of the returned channel; if there is none, or the request fails,
     * the channel's guide opens instead.
     */
    private void openChannelProgram(String sStationId, final long timestamp) {
        // get(0) on an empty programme list throws inside the flatMap, and the error consumer
        // catches it. The fallback passes timestamp 0, so openChannelGuide opens the guide instead
        // of calling back here, which ends the loop.
        dataProvider.getProgramApi().getChannelWithPrograms(sStationId, timestamp)
                .flatMap((Function) ((Function<Channel, ObservableSource>) channel -> Observable.just(new Pair(channel, channel.getPrograms().get(0)))))
                .subscribe((Consumer<Pair>) pair -> {
                    activity.startActivity(PlaybackIntents.programPlaybackIntent(activity, (Channel) pair.first, (Program) pair.second));
                }, (Consumer<Throwable>) throwable -> openChannelGuide(sStationId, 0L, 0));
    }

    /**
     * vodId wins over series when both are given. A known owner starts playback at once; otherwise
     * the owner id is fetched first and playback starts in the callback. Returns true whenever
     * playback is requested, keeping the activity open; with neither id the TVOD page opens and
     * false lets navigate finish the activity.
     */
    private boolean openVodItem(String vodId, String owner, String series) {
        Vod vod;
        boolean handled = false;
        if (vodId != null || series != null) {
            vod = new Vod();
            if (vodId != null) {
                vod.setId(vodId);
                vod.setType(VodType.VOD);
            } else {
                vod.setId(series);
                vod.setType(VodType.Series);
            }
            if (owner != null) {
                vod.setOwnerId(owner);
                activity.startActivity(PlaybackIntents.vodIntent(activity, vod, false));
            } else if (vodId != null) {
                dataProvider.getVodApi().getVodOwnerId(vodId).subscribe(id -> {
                    vod.setOwnerId(id);
                    activity.startActivity(PlaybackIntents.vodIntent(activity, vod, false));
                });
            } else {
                // Series links open through seriesMovieIntent, which also receives the series id
                // itself.
                dataProvider.getVodApi().getSeriesOwnerId(series).subscribe(id -> {
                    vod.setOwnerId(id);
                    activity.startActivity(PlaybackIntents.seriesMovieIntent(activity, series, vod));
                });
            }
            handled = true;
        } else { //vod id not provided but it is vod tab - open the tvod page
            Intent intent = new Intent(activity, TvodActivity.class);
            intent.putExtras(DrawerElementsBuilder.createTypeBundle(activity.getString(R.string.tab_tvod_name), OwnerType.TVOD));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        return handled;
    }

    private void openHomepage() {
        startScreen(HomepageActivity.getDiscoveryClass(), null);
    }

    private void openDiscovery() {
        startScreen(M7DiscoveryActivity.class, null);
    }

    private void openIntroduction() {
        startScreen(IntroductionActivity.class, null);
    }

    private void openLiveTv() {
        startScreen(LiveTvActivity.class, null);
    }
    private void openTvGuide() {
        startScreen(TvGuideTabsActivity.class, null);
    }

    /**
     * A null id opens the catch-up list and returns false so navigate finishes the activity.
     * Otherwise the owner is fetched first; a null owner id is filtered out and starts no
     * playback, leaving the activity open.
     */
    private boolean openCatchupShow(String programLocId) {
        boolean handled;
        if (programLocId == null) {
            startScreen(CatchupsActivity.class, null);
            handled = false;
        } else {
            Vod vod = new Vod();
            dataProvider.getVodApi().getVodOwnerId(programLocId)
                    .filter((Predicate<String>) id -> id != null)
                    .subscribe(id -> {
                        vod.setOwnerId(id);
                        vod.setId(programLocId);
                        vod.setType(VodType.Catchup);
                        activity.startActivity(PlaybackIntents.vodIntent(activity, vod, false));
                    });
            handled = true;
        }
        return handled;
    }

    private void openSubscriptions() {
        PurchaseDialogs.showOffer(activity, dataProvider);
    }

    /**
     * CLEAR_TOP closes any screens above an existing instance of the target in the task rather
     * than stacking another on top; args may be null.
     */
    private void startScreen(Class<? extends Activity> activityClass, Bundle args) {
        Intent intent = new Intent(activity, activityClass);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * zip waits for both the channel list and the programme, then plays the programme on the first
     * channel matching its filter. The zip's return value is unused, and an error from either
     * request opens the homepage instead.
     */
    private void openProgram(String programId) {
        Observable.zip(
                dataProvider.getProgramApi().getAllChannels(),
                dataProvider.getProgramApi().getProgramByLocId(programId),
                (iterable, program) -> {
                    Channel channel = CollectionFilters.findFirst(iterable, UChannel.getChannelFilter(program));
                    activity.startActivity(PlaybackIntents.programIntent(activity, channel, program));
                    return false;
                })
                .subscribe(result -> { }, throwable -> openHomepage());
    }

    /**
     * Unlike the other screens, this one is started without CLEAR_TOP.
     */
    private void openEpgSlider() {
        Intent intent = new Intent(activity, EpgSliderActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Parses yyyyMMdd, a literal T, HHmmss and an RFC 822 zone such as +0100 into epoch
     * milliseconds. Null or unparseable input gives 0, which navigate reads as no time.
     */
    private static long parseTimestamp(String timestamp) {
        long result = 0;
        if (timestamp != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(formatter.parse(timestamp));
                result = cal.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
