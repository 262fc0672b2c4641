/*
 * Reacts to tab changes in the traffic detail pager by recolouring the first two tab labels,
 * building a slide animation for the tab indicator and telling the detail activity which traffic
 * type to show. It reads the activity's offset, pageWidth and totalWidth and reads then writes its
 * currentTab, so currentTab must still hold the previous tab when onPageSelected starts. The
 * scroll callbacks do nothing.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PreferenceHelper;

/**
 * 功能：监听Tab页面变化情况
 */

public class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    private NetTrafficDetailActivity activity;

    /**
     * Leaves activity null; onPageSelected dereferences it, so only the activity constructor suits
     * a pager that selects pages.
     */
    public TabPageChangeListener() {
        super();
    }

    public TabPageChangeListener(NetTrafficDetailActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Case-sensitive prefix test on Build.MODEL.
     */
    public static boolean isNx40Device() {
        return android.os.Build.MODEL.startsWith("NX40");
    }

    /**
     * Exact, case-sensitive comparison of Build.BRAND with the literal in the code.
     */
    public static boolean isNubiaBrand() {
        return android.os.Build.BRAND.equals("nubia");
    }


    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * position is the new tab, and currentTab still holds the old one until it is reassigned
     * below, so each animation starts from the old tab's x. Starting from tab 0, the animation
     * begins at offset; returning to tab 0, it ends at 0. Selecting tab 2 changes no text colours.
     * sendToDetailHandler is called only for TrafficShowValue 0 or 1.
     */
    @Override
    public final void onPageSelected(int position) {
        Animation animation = null;

        // For example, going from tab 1 to tab 2 builds a slide from pageWidth to totalWidth; when
        // the old and new tab are the same, animation stays null.
        switch (position) {
            case 0:
                if (activity.currentTab == 1) {
                    animation = new TranslateAnimation(activity.pageWidth, 0, 0, 0);
                } else if (activity.currentTab == 2) {
                    animation = new TranslateAnimation(activity.totalWidth, 0, 0, 0);
                }
                activity.firstTab.setTextColor(Color.RED);
                activity.secondTab.setTextColor(this.activity.getResources().getColor(R.color.text_black));
                break;
            case 1:
                if (activity.currentTab == 0) {
                    animation = new TranslateAnimation(activity.offset, activity.pageWidth, 0, 0);
                } else if (activity.currentTab == 2) {
                    animation = new TranslateAnimation(activity.totalWidth, activity.pageWidth, 0, 0);
                }
                activity.secondTab.setTextColor(Color.RED);
                activity.firstTab.setTextColor(this.activity.getResources().getColor(R.color.text_black));
                break;
            case 2:
                if (activity.currentTab == 0) {
                    animation = new TranslateAnimation(activity.offset, activity.totalWidth, 0, 0);
                } else if (activity.currentTab == 1) {
                    animation = new TranslateAnimation(activity.pageWidth, activity.totalWidth, 0, 0);
                }
                break;
            default:
                break;
        }

        activity.currentTab = position;
        // The preference is reread on every selection, so a changed TrafficShowValue takes effect
        // at the next tab switch.
        int trafficType = PreferenceHelper.getInt(activity, "TrafficShowValue", 0);
        if (trafficType == 0) {
            NetTrafficDetailActivity.sendToDetailHandler(activity, 0);
        } else if (trafficType == 1) {
            NetTrafficDetailActivity.sendToDetailHandler(activity, 1);
        }
        // No animation is made when the tab stays the same.
        if (animation != null) {
            // Fill-after keeps the indicator at its end position once the 300 ms slide finishes
            // instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
        }


    }

}
