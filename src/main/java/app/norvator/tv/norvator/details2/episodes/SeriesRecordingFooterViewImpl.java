/*
 * Shows a series recording's episodes as up to two tabs, recorded and scheduled: a horizontal
 * strip of tab labels sits above a ViewPager of pages. bind must be called before showContent,
 * because it creates the RecordingsPresenter that showContent loads and stores the branding,
 * handler and controller that setData reads. setData splits the program/recording pairs by end
 * time and rebuilds the tab strip and pager adapters. Tab clicks and page swipes are kept in step
 * through the isFromClick flag. When the view is detached from the window, a Maybe handed to the
 * presenter is completed.
 */
package app.norvator.tv.norvator.details2.episodes;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.databinding.TabsLayoutBinding;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.models.listeners.ValueListener;
import app.norvator.tv.norvator.ds.models.program.Program;
import app.norvator.tv.norvator.ds.models.recording.Recording;
import app.norvator.tv.norvator.ds.models.recording.SeriesRecording;
import app.norvator.tv.norvator.pvr.RecordingController2;
import app.norvator.tv.norvator.ds.api.ServiceComponent;
import app.norvator.tv.norvator.tabs.TabAdapter;
import app.norvator.tv.norvator.tabs.TabsView;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import nl.wellaria.gelsennettv.R;

public class SeriesRecordingFooterViewImpl extends LinearLayout
        implements RecordingsContract.RecordingsView2 {

    private TabsLayoutBinding binding;
    private RecordingsContract.Loadable presenter;

    /**
     * Set only when the presenter subscribes to the Maybe created in bindPresenter. It stays null
     * until then, which is why onDetachedFromWindow checks it.
     */
    private MaybeEmitter<Boolean> onDetach;
    private BrandingSettings colorsVm;

    private RecordingController2 npvrManager;
    private ValueListener<Intent> onContentReload;
    /**
     * True only between a tab click that changes the page and the onPageSelected call it causes.
     * In that case the full tab adapter refresh is skipped.
     */
    private boolean isFromClick = false;
    private TabAdapter tabAdapter;

    public SeriesRecordingFooterViewImpl(Context context) {
        super(context);
        init(context);
    }

    /**
     * npvrManager is assigned after the presenter is built; setData reads it when it builds the
     * pager adapter.
     */
    public void bind(SeriesRecording rec, RecordingController2 rController, ValueListener<Intent> handler, BrandingSettings colorsVm) {
        onContentReload = handler;
        this.colorsVm = colorsVm;
        bindPresenter(ExApplication.getDataManager(), rec);
        binding.executePendingBindings();

        npvrManager = rController;
    }

    private void bindPresenter(ServiceComponent dataManager, SeriesRecording rec) {
        // The Maybe's subscribe lambda only stores the emitter, so the presenter receives a Maybe
        // that emits true once this view is detached.
        presenter = new RecordingsPresenter(dataManager, this, rec.getId(), Maybe.create((MaybeOnSubscribe<Boolean>) r -> onDetach = r));
    }

    private void init(Context context) {
        initRecyclerView(context);
        initPagerListener();
    }

    private void initRecyclerView(Context context) {
        // The layout inflates straight into this LinearLayout, so the binding's root is a child of
        // this view.
        binding = TabsLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        binding.tabsRecycler.setHasFixedSize(true);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the tab labels out in a single scrolling row.
        verticalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.tabsRecycler.setLayoutManager(verticalLayoutManager);
    }

    private void initPagerListener() {
        binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab's title is logged, the tab is marked selected, and every label
                // is refreshed unless the change came from a click. The flag is then reset and the
                // strip scrolls so the selected label stays visible.
                ExApplication.getDataManager().getAnalyticsAgent().logSelectTab(tabAdapter.getTitle(i));
                tabAdapter.setSelectedIndex(i);
                if (!isFromClick)
                    tabAdapter.notifyDataSetChanged();
                isFromClick = false;
                binding.tabsRecycler.smoothScrollToPosition(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void setData(ArrayList<Pair<Program, Recording>> recordingList) {


        // The pairs are split against the current time. Example: an episode ending one minute from
        // now goes to scheduled, and one that ended a minute ago goes to recorded.
        List<Pair<Program, Recording>> recorded = new ArrayList<>();
        List<Pair<Program, Recording>> scheduled = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        for (Pair<Program, Recording> r : recordingList) {
            if (r.first.getEndTime() > System.currentTimeMillis()) scheduled.add(r);
            else recorded.add(r);
        }

        List<TabsView.TabItem> tabItemList = new ArrayList<>();

        // Tabs are added only for non-empty groups, with recorded first. titles therefore holds
        // zero to two entries in tab order, and with no past episodes the single tab is scheduled.
        if (!recorded.isEmpty()) {
            tabItemList.add(new TabsView.TabItem(getContext().getString(R.string.recorded_recordings), null, null));
            titles.add(getContext().getString(R.string.recorded_recordings));
        }

        if (!scheduled.isEmpty()) {
            tabItemList.add(new TabsView.TabItem(getContext().getString(R.string.scheduled_recordings), null, null));
            titles.add(getContext().getString(R.string.scheduled_recordings));
        }
        // A click that changes the page sets the flag before moving the pager, so the resulting
        // onPageSelected sees it.
        TabAdapter.TabClickListener tabClickListener = position -> {
            // Tapping the already-current tab leaves the flag false, because ViewPager does not
            // report a reselection of the same page.
            isFromClick = position != binding.pager.getCurrentItem();
            binding.pager.setCurrentItem(position);
        };
        tabAdapter = new TabAdapter(tabItemList, tabClickListener, false);
        tabAdapter.setBranding(colorsVm);
        binding.tabsRecycler.setBackgroundColor(colorsVm.seriesHeaderRecyclerBgColorDef());
        binding.tabsRecycler.setAdapter(tabAdapter);

        // The pager receives the full, unsplit list together with the titles in the same order as
        // the tabs.
        RecordingsPagerAdapter recordingsPagerAdapter = new RecordingsPagerAdapter(recordingList, titles, onContentReload, npvrManager, colorsVm);
        binding.pager.setAdapter(recordingsPagerAdapter);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The emitter is completed with success at most once, and only if the presenter has
        // subscribed.
        if (onDetach != null) onDetach.onSuccess(true);
    }

    @Override
    public void setLoading(boolean isloading) {
        binding.loadingView.setVisibility(isloading ? View.VISIBLE : View.GONE);
    }

    public void setFooterHeight(int height) {
        // Zero means fill the parent; any other value is used as a fixed height in pixels.
        if (height == 0)
            binding.getRoot().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        else
            binding.getRoot().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        binding.executePendingBindings();
    }

    @Override
    public void showContent() {
        presenter.load();
    }
}
