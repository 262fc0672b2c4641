/*
 * Shows three guide pages in a ViewPager, with three page indicators and a start button.
 * GuidePageChangeListener and GuideSkipClickListener both receive this activity. startMainTab
 * opens MainTabActivity and closes the guide. markGuideShown writes false to
 * "nubiapower_first_pref", the flag WelcomeActivity reads to decide whether its first-run setup
 * runs.
 */
package cn.dradaria.powermanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dradaria.powermanage.utils.PreferenceHelper;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	/**
	 * Set at the start of onCreate, so that startMainTab works when it is reached through the
	 * listener objects.
	 */
	Activity mActivity;

	/**
	 * viewpager
	 */
	private ViewPager viewPager = null;

	/**
	 * startButton
	 */
	Button startButton;

	/**
	 * Pages guide index: page 1
	 */
	ImageView page0Indicator = null;

	/**
	 * Pages guide index: page 2
	 */
	ImageView page1Indicator = null;

	/**
	 * Pages guide index: page 3
	 */
	ImageView page2Indicator = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.guide_welcome);

		viewPager = (ViewPager) findViewById(R.id.guide_welcome_viewpager);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		page0Indicator = (ImageView) findViewById(R.id.page0);
		page1Indicator = (ImageView) findViewById(R.id.page1);
		page2Indicator = (ImageView) findViewById(R.id.page2);

		startButton = (Button) findViewById(R.id.button_start_app);
		startButton.setOnClickListener(new GuideSkipClickListener(this));

		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.layout_guide_1, null);
		View view2 = inflater.inflate(R.layout.layout_guide_2, null);
		View view3 = inflater.inflate(R.layout.layout_guide_3, null);
		// The order of this list is the pager order, so page index 0 shows layout_guide_1.
		ArrayList<View> list = new ArrayList<View>();
		list.add(view1);
		list.add(view2);
		list.add(view3);
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this, list);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("GuideActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("GuideActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	/**
	 * 进入主界面并关闭引导页
	 */
	final void startMainTab() {
		Intent intent = new Intent(mActivity, MainTabActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	/**
	 * 修改shared preference的值，不再是首次运行
	 */
	public final void markGuideShown() {
		// Uses the same key WelcomeActivity reads with a default of true, so after this call the
		// welcome screen takes its non-first-run branch.
		PreferenceHelper.setBoolean(getApplicationContext(),
				"nubiapower_first_pref", false);
	}
}
