/*
 * Hosts three fragment pages in a ViewPager, with three text tabs above it. Tab clicks go through
 * TabClickListener and swipes go through TabPageChangeListener. Both route to selectTab, which
 * paints the chosen tab as selected and the other two as plain. The fragment list is handed to
 * AppPagerAdapter in the order AppListFragment, AutoStartFragment, PowerupFragment, which is the
 * order of the tab indexes 0, 1 and 2 given to the click listeners. The analytics session is
 * paused and resumed along with the activity.
 */
package cn.dradaria.powermanage.appmanage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class AppPowerManageActivity extends FragmentActivity {

	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;

	ViewPager pager;
	private List fragments = new ArrayList();
	private int offset = 0; 
	/**
	 * Index of the last selected page. TabPageChangeListener reads it as the old position before
	 * overwriting it with the new one.
	 */
	int currentPage = 0;

	/**
	 * Each page fragment is created once, when the activity is constructed, and lives as long as
	 * the activity.
	 */
	private AutoStartFragment autoStartFragment = new AutoStartFragment();
	private PowerupFragment powerupFragment = new PowerupFragment();
	private AppListFragment appListFragment = new AppListFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_power_manage);
		ActionBar actionBar = (ActionBar) findViewById(R.id.appmanage_actionbar);
		actionBar.setTitle(R.string.application_manage);
		// The tabs bind to the views text2, text3 and text4, in that order, so tabText1 is index
		// 0.
		tabText1 = (TextView) findViewById(R.id.text2);
		tabText2 = (TextView) findViewById(R.id.text3);
		tabText3 = (TextView) findViewById(R.id.text4);

		tabText1.setOnClickListener(new TabClickListener(this, 0));
		tabText2.setOnClickListener(new TabClickListener(this, 1));
		tabText3.setOnClickListener(new TabClickListener(this, 2));
		pager = (ViewPager) findViewById(R.id.pager);
		
		// Insertion order fixes page order: a change here must be matched by the indexes passed to
		// TabClickListener.
		fragments.add(appListFragment);
		fragments.add(autoStartFragment);
		fragments.add(powerupFragment);
		pager.setAdapter(new AppPagerAdapter(this, getSupportFragmentManager(), fragments));
		// The page-change listener is registered only afterwards, so the first tab is highlighted
		// by calling selectTab(0) directly.
		pager.setCurrentItem(0);
		this.selectTab(0);
		this.pager.setOnPageChangeListener(new TabPageChangeListener(this));
		PowerApplication.getInstance().addActivity(this);

	}

	/**
	 * Gives the tab at index red text and the selected background, and gives the other two black
	 * text and the plain background. For example, index 1 turns tabText2 red and leaves tabText1
	 * and tabText3 black. Any index outside 0 to 2 falls to default and leaves all three tabs
	 * unselected.
	 */
	final void selectTab(int index) {
		switch (index) {
		case 0:

			tabText1.setTextColor(Color.RED);
			tabText2.setTextColor(getResources().getColor(R.color.text_black));
			tabText3.setTextColor(getResources().getColor(R.color.text_black));

			tabText1.setBackgroundResource(R.drawable.traffic_select_tab_bg);
			tabText2.setBackgroundResource(R.drawable.traffic_tab_bg);
			tabText3.setBackgroundResource(R.drawable.traffic_tab_bg);

			break;
		case 1:

			tabText1.setTextColor(getResources().getColor(R.color.text_black));
			tabText2.setTextColor(Color.RED);
			tabText3.setTextColor(getResources().getColor(R.color.text_black));

			tabText1.setBackgroundResource(R.drawable.traffic_tab_bg);
			tabText2.setBackgroundResource(R.drawable.traffic_select_tab_bg);
			tabText3.setBackgroundResource(R.drawable.traffic_tab_bg);

			break;
		case 2:

			tabText1.setTextColor(getResources().getColor(R.color.text_black));
			tabText2.setTextColor(getResources().getColor(R.color.text_black));
			tabText3.setTextColor(Color.RED);

			tabText1.setBackgroundResource(R.drawable.traffic_tab_bg);
			tabText2.setBackgroundResource(R.drawable.traffic_tab_bg);
			tabText3.setBackgroundResource(R.drawable.traffic_select_tab_bg);

			break;
		default:
			tabText1.setTextColor(getResources().getColor(R.color.text_black));
			tabText2.setTextColor(getResources().getColor(R.color.text_black));
			tabText3.setTextColor(getResources().getColor(R.color.text_black));

			tabText1.setBackgroundResource(R.drawable.traffic_tab_bg);
			tabText2.setBackgroundResource(R.drawable.traffic_tab_bg);
			tabText3.setBackgroundResource(R.drawable.traffic_tab_bg);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Session pause and resume for analytics have to be paired with the activity lifecycle.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
