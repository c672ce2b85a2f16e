/*
 * Shows a series' episodes as season tabs above a ViewPager with one episode list per season. bind
 * stores the reload listener and branding and creates a DescriptionPresenter with this view and a
 * detach signal. showEpisodes builds the tab titles, a TabAdapter and a SeasonPagerAdapter, then
 * jumps to the season of the selected episode. Tab clicks move the pager, and the page listener
 * keeps the tab strip's selection and scroll position in step. bind must precede showEpisodes,
 * which needs both colorsVm and the presenter.
 */
package app.norvator.tv.norvator.details2.description;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.TabsLayoutBinding;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.owner.SpecificOwners;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;
import app.norvator.tv.norvator.tabs.TabAdapter;
import app.norvator.tv.norvator.tabs.TabsView;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class EpisodesView extends LinearLayout implements EpisodeListView {

    private TabsLayoutBinding binding;
    /**
     * True only while a tab click moves the pager to a different page. It suppresses the full tab
     * refresh in onPageSelected and is reset after every selection.
     */
    private boolean isFromClick = false;
    private TabAdapter tabAdapter;
    private String selectedEpisodeId;
    private ValueListener<Intent> onContentReload;
    private MaybeEmitter<Boolean> onDetach;
    private DescriptionPresenter presenter;
    private BrandingSettings colorsVm;

    public EpisodesView(Context context) {
        super(context);
        init(context);
    }

    public void bind(Vod vod, ValueListener<Intent> onHistory, BrandingSettings colorsVM) {
        onContentReload = onHistory;
        colorsVm = colorsVM;
        createPresenter(ExApplication.getDataManager(), vod);
        binding.executePendingBindings();
    }

    /**
     * The Maybe only captures its emitter; onDetachedFromWindow completes it.
     */
    private void createPresenter(ServiceComponent api, Vod vod) {
        presenter = new DescriptionPresenter(api, this, vod,
                Maybe.create(value -> onDetach = value));
    }

    private void init(Context context) {
        // setupRecycler must run first because it inflates the binding that setupPageListener
        // uses.
        setupRecycler(context);
        setupPageListener();
    }

    private void setupRecycler(final Context context) {
        binding = TabsLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        binding.tabsRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.tabsRecycler.setLayoutManager(layoutManager);
    }

    private void setupPageListener() {
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offet, int offetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                ExApplication.getDataManager().getAnalyticsAgent().logSelectTab(tabAdapter.getTitle(position));
                tabAdapter.setSelectedIndex(position);
                // Page changes from swiping refresh the whole tab strip so the highlight follows;
                // click-driven changes skip this refresh.
                if (!isFromClick) {
                    tabAdapter.notifyDataSetChanged();
                }
                isFromClick = false;
                // Keeps the selected tab in view when the pager moves far along the strip.
                binding.tabsRecycler.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showEpisodes(List<Vod> episodes, List<String> seasons, String selectedEpisodeId) {
        this.selectedEpisodeId = selectedEpisodeId;
        List<TabsView.TabItem> mTitles = new ArrayList<>();
        // Only the first episode's owner decides the tab naming for all seasons.
        Vod firstVod = episodes.size() > 0 ? episodes.get(0) : null;
        if (seasons.isEmpty()) {
            mTitles.add(new TabsView.TabItem(getContext().getString(R.string.available_episodes), null, null));
        } else {
            // The caller's list is sorted in place before it is used for titles, pages and
            // selectSeason, so tab i, page i and season index i all refer to the same season.
            if (seasons.size() > 1) {
                Collections.sort(seasons, UVod.seasonIdComparator);
            }
            for (String season : seasons) {
                // For KOOLNET content the season label is empty, leaving a leading space before
                // the season id; other owners get the localized season word.
                String name = firstVod != null && firstVod.getOwnerId().equals(SpecificOwners.KOOLNET.getOwnerName())
                        ? ""
                        : getContext().getString(R.string.season);
                mTitles.add(new TabsView.TabItem(name + " " + season, null, null));
            }
        }
        TabAdapter.TabClickListener tabClickListener = position -> {
            // Clicking the tab of the page already shown leaves the flag false.
            isFromClick = position != binding.pager.getCurrentItem();
            binding.pager.setCurrentItem(position);
        };
        tabAdapter = new TabAdapter(mTitles, tabClickListener, false);
        tabAdapter.setBranding(colorsVm);
        // colorsVm comes from bind; calling showEpisodes before bind leaves it null.
        binding.tabsRecycler.setBackgroundColor(colorsVm.seriesHeaderRecyclerBgColorDef());
        binding.tabsRecycler.setAdapter(tabAdapter);
        // The presenter's description loader becomes the pager's onItemClick, which each
        // EpisodeAdapter uses to fetch missing episode descriptions.
        SeasonPagerAdapter episodeAdapter = new SeasonPagerAdapter(episodes, seasons, presenter.getItemDescription(), onContentReload, colorsVm);
        binding.pager.setAdapter(episodeAdapter);
        selectSeason(episodes, seasons);
    }

    /**
     * Finds the season of the selected episode and shows its page. With seasons ["1","2","3"] and
     * the episode in "2", page 1 is shown. If no episode matches, the pager keeps its current
     * page. With no seasons, the single page 0 is used.
     */
    private void selectSeason(List<Vod> list, List<String> s) {
        String seasonId = null;
        for (Vod v : list) {
            if (v.getId().equals(selectedEpisodeId)) {
                seasonId = v.getSeasonId();
                break;
            }
        }
        if (seasonId != null) {
            if (s.isEmpty()) {
                binding.pager.setCurrentItem(0);
            }
            for (String season : s) {
                if (season.equals(seasonId)) {
                    binding.pager.setCurrentItem(s.indexOf(season));
                    break;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onDetach != null) onDetach.onSuccess(true);
    }

    @Override
    public ProgressBar getProgressBar() {
        return binding.progressBar;
    }

    @Override
    public void setFooterHeight(int height) {
        // A height of 0 makes the view fill its parent; any other value becomes a fixed height in
        // pixels.
        if (height == 0) {
            binding.getRoot().setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            binding.getRoot().setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        binding.executePendingBindings();
    }
}
