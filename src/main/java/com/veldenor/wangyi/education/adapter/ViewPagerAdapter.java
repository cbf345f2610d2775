/*
 * Pages a ViewPager through a list of ready-made GridViews, where each page is the grid object
 * itself. add swaps in a new set of grids. Because getItemPosition always answers POSITION_NONE,
 * every notifyDataSetChanged makes the pager drop and rebuild all pages instead of keeping old
 * ones.
 */
package com.veldenor.wangyi.education.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<GridView> gridList = new ArrayList<>();
    public void add(List<GridView> list) {
        if (gridList.size() > 0) {
            gridList.clear();;
        }
        gridList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView is added and then returned as the page key, which is why
        // isViewFromObject can compare by identity.
        container.addView(gridList.get(position));
        return  gridList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
