/*
 * Feeds a ViewPager from the activity's pageViews list. Each stored view is added to the pager
 * when shown and returned as the page object itself, then removed when destroyed, so
 * isViewFromObject is a plain reference comparison.
 */
package cn.dradaria.powermanage.maininfo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class InfoPagerAdapter extends PagerAdapter {
    private PowerMainInfoActivity activity;

    InfoPagerAdapter(PowerMainInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null list yields zero pages, so the pager can be bound before pageViews is filled.
        return this.activity.pageViews == null ? 0 : this.activity.pageViews.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.activity.pageViews.get(position));
        return this.activity.pageViews.get(position);
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.activity.pageViews.get(position));
    }
}
