/*
 * On each tab change, selects that tab by tag on the activity's tabHost and then restyles all tabs
 * through updateTabStyles.
 */
package cn.dradaria.powermanage;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    private MainTabActivity activity;

    TabChangeListener(MainTabActivity context) {
        this.activity = context;
    }

    @Override
    public final void onTabChanged(String tabId) {
        activity.tabHost.setCurrentTabByTag(tabId);
        activity.updateTabStyles(activity.tabHost);
    }
}
