/*
 * Shows the data-traffic warning as a screen with no title, holding OK, cancel and a notice
 * checkbox. TrafficNoticeCheckListener keeps the checkbox state in noticeChecked. OK stores a
 * preference derived from it and closes the screen, while cancel only closes. Analytics page
 * tracking starts in onResume and ends in onPause.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import cn.dradaria.powermanage.R;

public class TrafficWarningActivity extends Activity {
	Context mContext;
	private Button cancelButton;
	private Button okButton;
	boolean noticeChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maininfo_activity_traffic_warning);
		cancelButton = (Button) findViewById(R.id.traffic_warning_dialog_cancel);
		okButton = (Button) findViewById(R.id.traffic_warning_dialog_ok);
		CheckBox noticeCheckBox = (CheckBox) findViewById(R.id.notice_cb);
		okButton.setOnClickListener(new TrafficWarningOkListener(this));
		cancelButton.setOnClickListener(new TrafficWarningCancelListener(this));
		noticeCheckBox.setOnCheckedChangeListener(new TrafficNoticeCheckListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("TrafficWarningActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("TrafficWarningActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
