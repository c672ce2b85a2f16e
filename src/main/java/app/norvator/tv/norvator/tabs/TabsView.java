package app.norvator.tv.norvator.tabs;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.norvator.tv.norvator.ExApplication;
import app.norvator.tv.norvator.base.BaseToolbarActivity;

import java.util.List;

import nl.wellaria.gelsennettv.R;

/**
 * View containing a tab strip and a ViewPager with pages of type TabPage
 */
public class TabsView extends LinearLayout {

    private TabAdapter mAdapter;
    private final ViewPager mViewPager;
    private TabPagerAdapter mPagerAdapter;
    private final RecyclerView mRecyclerView;
    /**
     * Set by a tab click just before the page changes and reset in onPageSelected, so it tells
     * clicks apart from swipes.
     */
    private boolean isFromClick = false;

    private boolean mIsBlackTitle = false;

    private final BaseToolbarActivity mActivity;

    private TextView emptyText;
    private Bundle existingState;

    public TabsView(BaseToolbarActivity activity) {
        super(activity);

        mActivity = activity;

        mRecyclerView = new RecyclerView(activity);

        // Stays 0 when the theme has no actionBarSize, which gives the strip no height.
        int tabHeight = 0;
        TypedValue tv = new TypedValue();
        if (mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            tabHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                tabHeight);
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);

        mRecyclerView.setLayoutParams(params);

        // The tab strip is placed in the activity's app bar, not in this layout. Only the empty
        // text and the pager are children here.
        activity.getAppBarLayout().addView(mRecyclerView);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.tabs_backgrounds));

        mViewPager = new ViewPager(activity);

        // Added before the pager, so the empty text is the first child. setVisibilities shows only
        // one of the two.
        initEmptyView();

        addView(mViewPager);
        setupPager();

    }

    private void initEmptyView() {
        emptyText =
                (TextView) mActivity.getLayoutInflater().inflate(R.layout.empty_view, this, false);
        emptyText.setVisibility(GONE);
        emptyText.setText(mActivity.getString(R.string.empty_view_all_list_any_content));
        addView(emptyText);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) emptyText.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        emptyText.setLayoutParams(layoutParams);
    }

    public void setBlackTitle() {
        if (mRecyclerView != null) {
            mRecyclerView.setBackgroundResource(R.color.white100);
            mIsBlackTitle = true;
        }
    }

    private void setupPager() {
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(llm);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // mAdapter is assigned in setItems, which must run before any page is selected.
                mAdapter.setSelectedIndex(position);
                /**
                 * if we are selecting the tabs from swiping the pages
                 */
                if (!isFromClick) {
                    // A swipe has not updated the tab views, so they are rebound to move the
                    // highlight. A click already did this in TabAdapter.
                    mAdapter.notifyDataSetChanged();
                }
                isFromClick = false;

                mRecyclerView.smoothScrollToPosition(position);

                // Expand appbar on each tab selection.
                if (mActivity != null) {
                    mActivity.expandAppBar();
                }

                ExApplication.getDataManager().getAnalyticsAgent().logSelectTab(mAdapter.getTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Used for registering to receive notifications for the TabsView scroll
     *
     * @param listener the listener to add
     */
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * Clears all the page change listeners registered to the TabsView
     */
    public void clearPageChangeListeners() {
        mViewPager.clearOnPageChangeListeners();
    }

    /**
     * @return the position of the current page in the ViewPager
     */
    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    /**
     * @param position The position of the tab to be selected
     */
    public void setSelected(int position) {
        // The index is stored before scrolling so the tabs that get bound show it as selected. The
        // pending page state is then applied, or deferred until the page view exists.
        mAdapter.setSelectedIndex(position);
        mRecyclerView.scrollToPosition(position);

        mViewPager.setCurrentItem(position);

        restoreTabState(false);
    }

    /**
     * Scrolls the RecyclerView to show the given tab
     *
     * @param position the position of the tab
     */
    public void scrollToTab(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void setData(List<TabItem> data) {
        setItems(data, false);
    }

    /**
     * Sets the TabsView list and pages
     *
     * @param items the list of items for the TabsView
     * @param useTabImage small images for channels or text for other uses
     */
    public void setItems(List<TabItem> items, boolean useTabImage) {
        // Each call creates new adapters, so the tab selection starts again at 0.
        mAdapter = new TabAdapter(items, listener, useTabImage);
        if (mIsBlackTitle) mAdapter.setBlackTitle();
        mRecyclerView.setAdapter(mAdapter);

        mPagerAdapter = new TabPagerAdapter(mActivity, items);
        mViewPager.setAdapter(mPagerAdapter);
    }


    /**
     * Refresh ViewPager Adapter and Recycler View adapter.
     */
    public void refresh() {
        refreshAll(true);
    }

    /**
     * Refresh ViewPager Adapter and Recycler View adapter.
     *
     * @param bShowEmpty flag indicates if EmptyTextView need to show if no item is available
     */
    public void refreshAll(boolean bShowEmpty) {
        mPagerAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        // The empty text replaces the pager and the strip only when there are no items and
        // bShowEmpty is true.
        boolean isEmpty = mAdapter.getItemCount() == 0 && bShowEmpty;
        setVisibilities(isEmpty);
    }

    public void setViewPagerOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    private void setVisibilities(boolean empty) {
        mViewPager.setVisibility(empty ? View.GONE : VISIBLE);
        mRecyclerView.setVisibility(empty ? View.GONE : VISIBLE);
        if (emptyText != null) {
            emptyText.setVisibility(empty ? View.VISIBLE : GONE);
        }
    }

    /**
     * Used for updating the arguments of the pages
     *
     * @param arguments        The new arguments
     * @param viewPagerPosition The item to be updated
     */
    public void sendBundleUpdate(Bundle arguments, int viewPagerPosition) {
        try {
            // Pages are tagged with their position in TabPage.initItem; a different view with the
            // same tag would fail the cast, which is caught.
            TabPage tabPage = (TabPage) mViewPager.findViewWithTag(viewPagerPosition);
            if (tabPage != null) {
                tabPage.onBundleUpdate(arguments);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private final TabAdapter.TabClickListener listener = new TabAdapter.TabClickListener() {
        @Override
        public void onTabClick(int position) {
            // Must be set before setCurrentItem, because ViewPager calls onPageSelected
            // synchronously while changing the item.
            isFromClick = position != mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(position);
        }
    };


    /**
     * Saves the state of the current page, or returns null if it is not shown.
     */
    protected Bundle getCurrentTabState() {
        // Null when the current page has not been instantiated yet.
        TabPage currentTab = (TabPage) mViewPager.findViewWithTag(getCurrentPosition());
        Bundle bundle;
        if (currentTab != null) {
            bundle = new Bundle();
            currentTab.onSaveState(bundle);
        } else bundle = null;

        return bundle;
    }

    /**
     * Restores the state of the current page
     *
     * @param state The Previous tab state
     */
    protected void restoreState(Bundle state) {
        // Kept until the current page exists; restoreTabState applies it then.
        existingState = state;
        restoreTabState(false);
    }


    /**
     * Restores the scroll position from a existing state
     *
     * @param bFromHierarchyChange Used for removing the listener once the view is laid out
     */
    private void restoreTabState(boolean bFromHierarchyChange) {
        // If the page is missing, a hierarchy listener retries each time the pager gains a child.
        // The state is applied and cleared once the page appears.
        if (existingState != null) {
            TabPage currentTab = (TabPage) mViewPager.findViewWithTag(getCurrentPosition());
            if (currentTab != null) {
                currentTab.onRestoreState(existingState);
                existingState = null;
                if (bFromHierarchyChange) mViewPager.setOnHierarchyChangeListener(null);
            } else {
                // Only the first attempt installs the listener; retries from the listener leave it
                // in place until the restore succeeds.
                if (!bFromHierarchyChange) {
                    mViewPager.setOnHierarchyChangeListener(stateRestoreLayoutListener);
                }
            }
        }
    }

    private final ViewGroup.OnHierarchyChangeListener stateRestoreLayoutListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            restoreTabState(true);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {/*Not used*/}
    };

    /**
     * Holds the data for the TabsView page
     */
    public static class TabItem {

        public final String title;
        /**
         * Must have a public (Context, Bundle) constructor, which TabPage.initItem looks up by
         * reflection.
         */
        public final Class<? extends TabPage> fragmentClass;
        public final Bundle arguments;

        public TabItem(String tabTitle, Class<? extends TabPage> screenClass, Bundle args) {
            this.title = tabTitle;
            this.fragmentClass = screenClass;
            this.arguments = args;
        }
    }
}
