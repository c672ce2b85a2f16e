/*
 * Builds the ordered drawer contents for the current screen from flavor feature flags, owner data
 * in app preferences, published VOD feeds, system info and login state. Sections come in a fixed
 * order: discovery, live, on demand with feeds and owner pages, partners, and finally a others
 * section that is always present and ends with settings and, when logged in, logout. Each section
 * header is a label followed by a divider, added only when at least one of its features is on.
 * Selection comes from the calling activity's class or from the extras in its intent.
 */
package app.norvator.tv.norvator.drawer;

import android.os.Bundle;
import android.text.TextUtils;

import app.norvator.tv.norvator.catchups.CatchupsActivity;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.feed.Feed;
import app.norvator.tv.norvator.ds.models.feed.UFeed;
import app.norvator.tv.norvator.ds.models.owner.OwnerType;
import app.norvator.tv.norvator.ds.models.owner.OwnerUtils;
import app.norvator.tv.norvator.homepage.m7discovery.M7DiscoveryActivity;
import app.norvator.tv.norvator.myaccount.MyAccountActivity;
import app.norvator.tv.norvator.pvr.PvrFilters;
import app.norvator.tv.norvator.pvr.overview.RecordingsOverviewActivity;
import app.norvator.tv.norvator.replay.tabs.ReplayTabsActivity;
import app.norvator.tv.norvator.settings.SettingsActivity;
import app.norvator.tv.norvator.tv.LiveTvActivity;
import app.norvator.tv.norvator.tvguide.tabs.TvGuideTabsActivity;
import app.norvator.tv.norvator.vod.FeedActivity;
import app.norvator.tv.norvator.vod.pages.AntenaActivity;
import app.norvator.tv.norvator.vod.pages.KoolnetActivity;
import app.norvator.tv.norvator.vod.pages.SvodActivity;
import app.norvator.tv.norvator.vod.pages.TvodActivity;
import app.norvator.tv.norvator.vod.pages.VodActivity;
import app.norvator.tv.norvator.vod.pages.VoyoActivity;

import java.util.LinkedList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class DrawerElementsBuilder {

    /**
     * Returns a new list on every call. Example: a flavor with only live TV and replay switched
     * on, every other flag off, no self-care URL and a logged-in user yields live label, divider,
     * TV, replay, others label, divider, settings, logout.
     */
    static LinkedList<DrawerElement> buildElements(DrawerActivity context, List<Feed> feedsList, ServiceComponent component) {
        LinkedList<DrawerElement> elements = new LinkedList<>();

        if (component.getFlavorConstants().isFeatureDiscovery()) {
            String discoveryName = context.getString(R.string.tab_discovery_name);
            // Items that open a screen class are marked selected when the calling activity is an
            // instance of that class.
            elements.add(new DrawerItem(discoveryName, R.drawable.drawer_discovery, M7DiscoveryActivity.class, context instanceof M7DiscoveryActivity, false, "discovery_page"));
        }

        // The live header appears when any one of live TV, TV guide or catchup is on.
        if (component.getFlavorConstants().isFeatureTvLive()
                || component.getFlavorConstants().isFeatureTvGuide()
                || component.getFlavorConstants().isFeatureCatchup()) {
            String liveName = context.getString(R.string.tab_live_name);
            elements.add(new LabelTab(liveName));
            elements.add(new DividerTab());
        }

        if (component.getFlavorConstants().isFeatureTvLive()) {
            String tvName = context.getString(R.string.tab_tv_name);
            elements.add(new DrawerItem(tvName, R.drawable.drawer_tv_live, LiveTvActivity.class, context instanceof LiveTvActivity, true, "live_page"));
        }

        if (component.getFlavorConstants().isFeatureTvGuide()) {
            String tvGuideName = context.getString(R.string.tab_tv_guide_name);
            elements.add(new DrawerItem(tvGuideName, R.drawable.drawer_tv_guide, TvGuideTabsActivity.class, context instanceof TvGuideTabsActivity, true, "tvguide_page"));
        }

        if (component.getFlavorConstants().isFeatureReplay()) {
            String replayName = context.getString(R.string.tab_replay_name);
            elements.add(new DrawerItem(replayName, R.drawable.drawer_replay, ReplayTabsActivity.class, context instanceof ReplayTabsActivity, true, "replay_page"));
        }

        // Catchup needs both the feature flag and at least one owner of type CATCHUP stored in
        // preferences.
        if (component.getFlavorConstants().isFeatureCatchup() && OwnerUtils.isThereOwnerByType(OwnerType.CATCHUP, component.getAppPreferences())) {
            String catchupsName = context.getString(R.string.tab_catchups_name);
            elements.add(new DrawerItem(catchupsName, R.drawable.drawer_catchup, CatchupsActivity.class, context instanceof CatchupsActivity, true, "catchup_page"));
        }

        // One recordings entry covers both network and local recording; either one being enabled
        // is enough.
        if (PvrFilters.isNpvrEnabled(component) || PvrFilters.isLpvrEnabled(component)) {
            String pvrName = context.getString(R.string.tab_npvr);
            elements.add(new DrawerItem(pvrName, R.drawable.drawer_pvr, RecordingsOverviewActivity.class, context instanceof RecordingsOverviewActivity, true, "pvr_page"));
        }

        if (component.getFlavorConstants().isFeatureTvod() || component.getFlavorConstants().isFeatureSvod()) {
            String onDemandName = context.getString(R.string.tab_on_demand_name);
            elements.add(new LabelTab(onDemandName));
            elements.add(new DividerTab());
        }

        // Feeds are listed only when the flavor puts them in the main menu and the feed list is
        // non-empty.
        if (!feedsList.isEmpty() && component.getFlavorConstants().isVodFeedInMainMenu()) {
            // This is overwritten with the name of the feed passed to the current screen, if there
            // is one; feed items are marked selected by comparing names against it.
            String selectedFeedName = "";
            Feed selectedFeed = (Feed) context.getIntent().getSerializableExtra("FeedVodActivity.extra_feed");
            if (selectedFeed != null) {
                selectedFeedName = selectedFeed.getName();
            }
            for (Feed feed : feedsList) {
                // Unpublished feeds are skipped. Adult feeds get the lock icon through the last
                // argument, and each item carries a bundle holding the feed itself.
                if (UFeed.isPublished(feed)) {
                    elements.add(new DrawerItem(feed.getName(), R.drawable.drawer_tvod, FeedActivity.class, feed.getName().equals(selectedFeedName), true, "feed_vod_page", createFeedBundle(feed), UFeed.isAdult(feed)));
                }
            }
        }

        // Stays null when the intent has no owner type or the cast fails, and then no owner-page
        // item is selected. Example: an intent holding OwnerType.SVOD selects only the SVOD item.
        OwnerType selectedOwnerType = null;
        try {
            selectedOwnerType = (OwnerType) context.getIntent().getSerializableExtra("VodActivity.extra_type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like catchup, TVOD and SVOD each need both the flag and a stored owner of that type.
        if (component.getFlavorConstants().isFeatureTvod() && OwnerUtils.isThereOwnerByType(OwnerType.TVOD, component.getAppPreferences())) {
            String title = context.getString(R.string.tab_tvod_name);
            elements.add(new DrawerItem(title, R.drawable.drawer_tvod, TvodActivity.class, selectedOwnerType == OwnerType.TVOD, true, "moviego_page", createTypeBundle(context.getString(R.string.tab_tvod_name), OwnerType.TVOD)));
        }

        if (component.getFlavorConstants().isFeatureSvod() && OwnerUtils.isThereOwnerByType(OwnerType.SVOD, component.getAppPreferences())) {
            String title = context.getString(R.string.tab_svod_name);
            elements.add(new DrawerItem(title, R.drawable.drawer_svod, SvodActivity.class, selectedOwnerType == OwnerType.SVOD, true, "moviegounl_page", createTypeBundle(context.getString(R.string.tab_svod_name), OwnerType.SVOD)));
        }

        // Partner pages depend on the flag alone, with no owner check, and their items have no
        // icon.
        if (component.getFlavorConstants().isFeatureAntena() || component.getFlavorConstants().isFeatureVoyo() || component.getFlavorConstants().isFeatureKoolnet()) {
            String partnersName = context.getString(R.string.tab_partners_name);
            elements.add(new LabelTab(partnersName));
            elements.add(new DividerTab());
        }

        if (component.getFlavorConstants().isFeatureAntena()) {
            String antenaName = context.getString(R.string.tab_antena_play_name);
            elements.add(new DrawerItem(antenaName, AntenaActivity.class, selectedOwnerType == OwnerType.ANTENA, true, "antena_page", createTypeBundle(context.getString(R.string.tab_antena_play_name), OwnerType.ANTENA)));
        }

        if (component.getFlavorConstants().isFeatureVoyo()) {
            String voyoName = context.getString(R.string.tab_voyo_name);
            elements.add(new DrawerItem(voyoName, VoyoActivity.class, selectedOwnerType == OwnerType.VOYO, true, "voyo_page", createTypeBundle(context.getString(R.string.tab_voyo_name), OwnerType.VOYO)));
        }

        if (component.getFlavorConstants().isFeatureKoolnet()) {
            String koolnetName = context.getString(R.string.tab_koolnet_name);
            elements.add(new DrawerItem(koolnetName, KoolnetActivity.class, selectedOwnerType == OwnerType.KOOLNET, true, "koolnet_page", createTypeBundle(context.getString(R.string.tab_koolnet_name), OwnerType.KOOLNET)));
        }

        // The others header is always added, even when only settings follows it.
        String othersName = context.getString(R.string.tab_others_name);
        elements.add(new LabelTab(othersName));
        elements.add(new DividerTab());

        if (component.getFlavorConstants().isFeatureMyAccountInOthersSectionDrawer()) {
            String myAccount = context.getString(R.string.tab_my_account_name);
            elements.add(new DrawerItem(myAccount, MyAccountActivity.class, context instanceof MyAccountActivity, true, "dashboard_page"));
        }

        String selfCareUrl = component.getSystemInfo().getSelfCareUrl();
        // Self-care is shown only when system info returns a non-empty URL.
        if (!TextUtils.isEmpty(selfCareUrl)) {
            String selfCareName = context.getString(R.string.tab_self_care_name);
            elements.add(new SelfCareTab(selfCareName, selfCareUrl));
        }

        if (component.getFlavorConstants().isFaqHack()) {
            String faqName = context.getString(R.string.tab_faq_name);
            String faqUrl = component.getFlavorConstants().getFaqUrl();
            elements.add(new FaqDrawerItem(faqName, faqUrl));
        }

        String appSettings = context.getString(R.string.tab_settings_name);
        // Settings is always present and reports the stats name "about_page".
        elements.add(new DrawerItem(appSettings, SettingsActivity.class, context instanceof SettingsActivity, true, "about_page"));

        // Logout comes last and appears only for a logged-in user.
        if (component.getLoginGate().isLoggedIn()) {
            String logOutText = context.getString(R.string.log_out);
            elements.add(new LogoutTab(logOutText, false));
        }

        return elements;
    }

    /**
     * The type key is the same one buildElements reads from the current intent to pick the
     * selected owner item.
     */
    public static Bundle createTypeBundle(String title, OwnerType type) {
        Bundle extras = new Bundle();
        extras.putString("VodActivity.extra_title", title);

        extras.putSerializable("VodActivity.extra_type", type);
        return extras;
    }

    /**
     * The feed key is the one buildElements reads to select a feed item, and the tab type marks
     * the content as a feed.
     */
    private static Bundle createFeedBundle(Feed feed) {
        Bundle extras = new Bundle();
        extras.putSerializable("FeedVodActivity.extra_feed", feed);
        extras.putSerializable("VodActivity.extra_tab_type", VodActivity.ContentKind.FEED);
        return extras;
    }

}
