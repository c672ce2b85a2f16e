/*
 * Supplies the season pages for EpisodesView. Each page is a vertical RecyclerView with an
 * EpisodeAdapter over the episodes of one season. With no seasons, a single page holds every
 * episode. The constructor sorts the shared episode list in place, so each page keeps that order
 * after filtering. Live page adapters are tracked, so notifyDataSetChanged also refreshes every
 * visible list.
 */
package app.norvator.tv.norvator.details2.description;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.vod.UVod;
import app.norvator.tv.norvator.ds.models.vod.Vod;

import java.util.ArrayList;
import java.util.List;

class SeasonPagerAdapter extends PagerAdapter {
    private final List<Vod> mDataList;
    private final List<String> mSeasons;
    /**
     * Adapters of the pages currently instantiated; entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private List<EpisodeAdapter> mAdapters;
    private final ValueListener<Pair<Vod, Runnable>> onItemClick;
    private ValueListener<Intent> onContentReload;
    private BrandingSettings colorsVM;

    SeasonPagerAdapter(List<Vod> dataList, List<String> seasons,
                       ValueListener<Pair<Vod, Runnable>> onItemClick, ValueListener<Intent> onContentReload, BrandingSettings colorsVM) {
        mDataList = dataList;
        mSeasons = seasons;
        mAdapters = new ArrayList<>();
        this.onContentReload = onContentReload;
        this.onItemClick = onItemClick;
        this.colorsVM = colorsVM;
        // This sort mutates the caller's list, the same one EpisodesView uses in selectSeason.
        UVod.sortEpisodes(mDataList);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (EpisodeAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(container.getContext());
        // A null season disables filtering, so the single page of an empty season list shows every
        // episode.
        String season = mSeasons.isEmpty()
                ? null
                : mSeasons.get(position);
        List<Vod> items = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            Vod vod = mDataList.get(i);
            if (season == null || season.equals(vod.getSeasonId())) {
                items.add(vod);
            }
        }
        // onContentReload becomes the adapter's play-click listener, and onItemClick becomes its
        // description loader.
        EpisodeAdapter adapter = new EpisodeAdapter(items, onContentReload, onItemClick, colorsVM);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        recyclerView.setAdapter(adapter);
        mAdapters.add(adapter);
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the page's adapter keeps notifyDataSetChanged from refreshing lists that are no
        // longer shown.
        mAdapters.remove(((RecyclerView) object).getAdapter());
    }


    @Override
    public int getCount() {
        // Always at least one page, matching the single tab EpisodesView creates when there are no
        // seasons.
        return mSeasons.isEmpty() ? 1 : mSeasons.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }
}
