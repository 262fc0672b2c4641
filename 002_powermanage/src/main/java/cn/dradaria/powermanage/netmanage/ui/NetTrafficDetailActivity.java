/*
 * Shows per-app traffic in two ViewPager pages, mobile at index 0 and Wi-Fi at index 1, with two
 * tab labels above them and a button that picks the counting range. The stored TrafficShowValue, 0
 * or 1, decides the first constructor argument of both fragments in onCreate and the button label
 * in onResume, and showTypeDialog offers it through IntervalDialogListener. The static helpers
 * reach the fragments and the activity only by posting Message objects to their handlers.
 * trafficHandler and mContext are static, so they point at the most recently created instance.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.widget.ActionBar;

import java.util.ArrayList;

public class NetTrafficDetailActivity extends FragmentActivity

{
    private ArrayList fragments;

    ViewPager viewPager;

    Button showTypeButton;

    AppTrafficFragment mobilePage;

    WifiAppTrafficFragment wifiPage;

    TextView firstTab;

    TextView secondTab;

    int pageWidth;

    int totalWidth;

    int offset = 0;

    int currentTab = 0;

    static Context mContext;

    /**
     * Replaced in each onCreate; while still null, sendToDetailHandler drops its message.
     */
    static DetailHandler trafficHandler = null;

    /**
     * One listener serves both the range choices and the cancel button of the type dialog.
     */
    IntervalDialogListener menuListener = new IntervalDialogListener(
            this, 0);

    /**
     * A page not yet built, or whose handler is still null, gets no message; nothing is queued for
     * later.
     */
    private static void notifyPage(AppTrafficFragment page, int mode) {
        if (page != null && page.handler != null) {
            Message msg = page.handler.obtainMessage(mode);
            page.handler.sendMessage(msg);

        }
    }

    /**
     * The Wi-Fi fragment exposes its handler as refreshHandler rather than handler, hence the
     * separate overload.
     */
    private static void notifyPage(WifiAppTrafficFragment page, int mode) {
        if (page != null && page.refreshHandler != null) {
            Message msg = page.refreshHandler.obtainMessage(mode);
            page.refreshHandler.sendMessage(msg);
        }
    }

    static void showTypeDialog(NetTrafficDetailActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_traffic_type);
        // The stored value doubles as the preselected item index: 0 selects the first entry, 1 the
        // second.
        int show = PreferenceHelper.getInt(activity, "TrafficShowValue", 0);
        builder.setSingleChoiceItems(new String[]{activity.getString(R.string.btn_today),
                activity.getString(R.string.btn_month)}, show, activity.menuListener);
        builder.setNegativeButton(R.string.cancel, activity.menuListener);
        builder.show();
    }

    /**
     * The activity argument isn't read; the message goes to whichever static handler was set last.
     */
    static void sendToDetailHandler(NetTrafficDetailActivity activity, int what) {
        if (trafficHandler != null) {
            Message msg = trafficHandler.obtainMessage(what);
            trafficHandler.sendMessage(msg);
        }
    }

    static void notifyMobilePage(NetTrafficDetailActivity activity, AppTrafficFragment page, int mode) {
        notifyPage(page, mode);
    }

    static void notifyWifiPage(NetTrafficDetailActivity activity, WifiAppTrafficFragment page, int mode) {
        notifyPage(page, mode);
    }

    // Highlights the selected tab and tells its page to refresh
    static void updateTabBackground(NetTrafficDetailActivity activity) {
        // Tab 1 is the Wi-Fi page and tab 0 the mobile page. Tab 2 highlights neither, and its
        // notify call has no page to reach.
        if (activity.currentTab == 1) {
            activity.secondTab.setBackgroundResource(R.drawable.traffic_select_tab_bg);
            activity.firstTab.setBackgroundResource(R.drawable.traffic_tab_bg);
            notifyPage(activity.wifiPage, 2);
        } else if (activity.currentTab == 2) {
            activity.secondTab.setBackgroundResource(R.drawable.traffic_tab_bg);
            activity.firstTab.setBackgroundResource(R.drawable.traffic_tab_bg);
            // The cast picks the Wi-Fi overload, since a bare null would match both; with a null
            // page that overload returns at once.
            notifyPage((WifiAppTrafficFragment) null, 2);
        } else if (activity.currentTab == 0) {
            activity.firstTab.setBackgroundResource(R.drawable.traffic_select_tab_bg);
            activity.secondTab.setBackgroundResource(R.drawable.traffic_tab_bg);
            notifyPage(activity.mobilePage, 2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.traffic_detail);
        trafficHandler = new DetailHandler(this);
        DisplayMetrics dm = new DisplayMetrics();
        NetTrafficDetailActivity.this
                .getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Tab offsets derived from a third of the screen width
        offset = (int) ((dm.widthPixels / 3.0) / 2.0);
        pageWidth = offset * 2;
        totalWidth = pageWidth * 2;

        firstTab = (TextView) findViewById(R.id.text1);
        secondTab = (TextView) findViewById(R.id.text2);
        firstTab.setOnClickListener(new IndexClickListener(
                this, 0));
        secondTab.setOnClickListener(new IndexClickListener(
                this, 1));

        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList();
        int show = PreferenceHelper.getInt(this, "TrafficShowValue", 0);
        // Value 0 builds both pages with first argument 3, value 1 with 1; the last argument is 0
        // for the mobile page and 1 for the Wi-Fi page.
        if (show == 0) {
            wifiPage = new WifiAppTrafficFragment(this,
                    3, 1);
            mobilePage = new AppTrafficFragment(this,
                    3, 0);

        } else if (show == 1) {
            wifiPage = new WifiAppTrafficFragment(this,
                    1, 1);
            mobilePage = new AppTrafficFragment(this,
                    1, 0);

        }
        // The mobile page must stay at index 0 and the Wi-Fi page at index 1.
        fragments.add(mobilePage);
        fragments.add(wifiPage);

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                fragments));

        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        // Page 0 matches the initial currentTab value of 0.
        viewPager.setCurrentItem(0);
        showTypeButton = (Button) findViewById(R.id.btn_showType);
        showTypeButton.setOnClickListener(new ShowTypeClickListener(this));

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.traffic_title);
        PowerApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Re-read on every resume so the label follows the stored value; a value other than 0 or 1
        // leaves the label as it was.
        int show = PreferenceHelper.getInt(this, "TrafficShowValue", 0);
        if (show == 0)
            showTypeButton.setText(R.string.btn_today);
        else if (show == 1)
            showTypeButton.setText(R.string.btn_month);

    }

}
