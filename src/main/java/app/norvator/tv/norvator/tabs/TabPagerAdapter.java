/*
 * Creates one TabPage per tab item for the ViewPager, by reflection through TabPage.initItem,
 * which tags each page with its position. Pages are added to the container on creation and removed
 * on destruction. isViewFromObject relies on the returned object being the page view itself. Genre
 * pages are given a narrower width so that several fit on screen at once.
 */
package app.norvator.tv.norvator.tabs;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.norvator.tv.norvator.base.BaseToolbarActivity;
import app.norvator.tv.norvator.tv.TvGenresView;

import java.util.List;

import nl.wellaria.gelsennettv.R;

/**
 * Used as a adapter for the ViewPager part of the TabsView
 */
class TabPagerAdapter extends PagerAdapter {

    private final BaseToolbarActivity activity;
    private final List<TabsView.TabItem> mDataList;

    TabPagerAdapter(BaseToolbarActivity activity, List<TabsView.TabItem> data) {
        this.activity = activity;
        mDataList = data;
    }

    /**
     * Creates a TabPage based on the TabItem from the {@link #mDataList} list
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // initItem returns null when construction fails. In that case nothing is added and null is
        // returned as the page object.
        TabPage tabPage = TabPage.initItem(activity, mDataList.get(position).fragmentClass, position, mDataList.get(position).arguments);
        if (tabPage != null) {
            container.addView(tabPage);
        }
        return tabPage;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public float getPageWidth(int position) {
        // Positions past the end of the list fall back to the default width instead of indexing
        // the list.
        if ((position + 1) > mDataList.size()) {
            return super.getPageWidth(position);
        }

        // With a default width of 1.0, a genre page gets 0.333 on tablets and 0.5 otherwise, so
        // three or two of them show side by side.
        return mDataList.get(position).fragmentClass.equals(TvGenresView.class) ?
        // genre pages take up a third of the view on tablets, half otherwise
                activity.getResources().getBoolean(R.bool.is_tablet) ? (super.getPageWidth(position) / 3.0f) :
                        (0.5f * super.getPageWidth(position)) :
                super.getPageWidth(position);
    }
}
