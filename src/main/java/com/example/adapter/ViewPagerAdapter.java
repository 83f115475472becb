/*
 * Feeds a fixed list of prebuilt page views to a ViewPager. Each page is attached when
 * instantiated and detached when destroyed, and the page view itself serves as the key object.
 */
package com.example.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    // Data
    private List<View> pages;
    // Constructor
    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }
    @Override
    public int getCount() {
        return pages.size();
    }
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // Returning the page view as the key is what lets isViewFromObject match by identity.
        return pages.get(position);
    }
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
    @Override
    public void startUpdate(View container) {
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem hands back the very view it added.
        return view == object;
    }
    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it receives.
        return null;
    }
    @Override
    public void finishUpdate(View container) {
    }
}
