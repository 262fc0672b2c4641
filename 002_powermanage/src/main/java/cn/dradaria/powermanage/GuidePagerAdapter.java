/*
 * Feeds a fixed list of page Views to the guide ViewPager. Each View is its own page key, so
 * adding, matching and removing all go through the same list position.
 */
package cn.dradaria.powermanage;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 引导页Adapter
 */
final class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
    private ArrayList pages;

    GuidePagerAdapter(GuideActivity context, ArrayList pageList) {
        pages = pageList;
    }

    /**
     * 做了两件事，第一：讲viewpager视图添加到viewgroup中；第二：返回当前View
     */
    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) pages.get(position));
        // Returning the View as the key is what lets isViewFromObject compare by identity.
        return pages.get(position);
    }

    /**
     * 判断view和object是否相等
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 从viewGroup中移除当前view
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) pages.get(position));
    }

    /**
     * 返回有多少个View需要去滑动切换
     */
    @Override
    public final int getCount() {
        // A null list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

}
