/*
 * Shows one list of per-app traffic. onCreateView loads the list synchronously from
 * AppTrafficList, sorts it, sums the Wi-Fi bytes into fRate for AppTrafficAdapter and then starts
 * LoadTrafficTask. refreshHandler, created in onCreate, turns later messages into more
 * LoadTrafficTask or RefreshThread runs. WifiTrafficComparator reads viewMode on every compare,
 * and period is passed to AppTrafficList.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import com.umeng.analytics.MobclickAgent;

/**
 * Lists per-app traffic for one network type, sorted by WifiTrafficComparator.
 */
public final class WifiAppTrafficFragment extends Fragment {
    AppTrafficAdapter adapter;

    /**
     * Null until onCreateView loads it; AppTrafficList may also return null, in which case sorting
     * is skipped.
     */
    List apps = null;

    /**
     * Stays 0 when the no-argument constructor is used, which is the one the framework calls when
     * it re-creates a fragment.
     */
    int period;

    ListView listView;

    public WifiAppListHandler refreshHandler = null;

    /**
     * Built together with the fragment; RefreshThread posts it one second later through
     * refreshHandler.
     */
    final Runnable refreshRunnable = new TrafficRefreshRunnable(this);

    int viewMode;

    public WifiAppTrafficFragment() {
    }

    /**
     * The context and viewMode arguments are ignored, so viewMode is always 1 here. The
     * no-argument constructor leaves period and viewMode at 0.
     */
    public WifiAppTrafficFragment(Context context, int period, int viewMode) {
        this.viewMode = 1;
        this.period = period;
    }

    final void sortApps(List list) {
        Collections.sort(list, new WifiTrafficComparator(this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.app_traffic, viewGroup, false);

        this.listView = ((ListView) rootView.findViewById(R.id.listview_traffic));

        Drawable drawable = getResources().getDrawable(R.drawable.split);
        this.listView.setDivider(drawable);

        // Example: apps with Wi-Fi tx/rx of 100/50 and 30/20 bytes give fRate 200, which is passed
        // to the adapter along with viewMode.
        float fRate = 0.0F;

        // Loaded on the calling thread, so the list already has rows when the adapter is set
        // below.
        this.apps = AppTrafficList.getAppTraffic(getActivity(), this.period, 1);
        if (this.apps != null) {
            sortApps(this.apps);
        }
        // The Wi-Fi total is summed as in TrafficRefreshRunnable; in mode 2 it stays 0.
        if (viewMode != 2) {
            for (int j = 0; j < this.apps.size(); j++)
                fRate += ((AppInfo) this.apps.get(j)).wifiTx + ((AppInfo) this.apps.get(j)).wifiRx;
        }
        this.adapter = new AppTrafficAdapter(getActivity(),
                R.layout.app_traffic_listitem, R.id.app_text, this.apps,
                fRate, this.viewMode);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        new LoadTrafficTask(this).execute();

        return rootView;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshHandler is null until onCreate runs, so nothing may post to it before then.
        this.refreshHandler = new WifiAppListHandler(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Uses the same "AppListFragment" tag as onResume; keep the two calls paired.
        MobclickAgent.onPageEnd("AppListFragment");

    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppListFragment");
    }
}
