/*
 * Shows the controller's time-in-state list, read once in onCreate, with a close button that
 * finishes the screen. Page start and end are reported to analytics on resume and pause.
 */
package cn.dradaria.powermanage.ap;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SimpleAdapter;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CpuControllers;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CpuUseageActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpu_useage_status);
		Button closeButton = (Button) findViewById(R.id.button_exit);
		closeButton.setOnClickListener(new CpuUseageCloseListener(this));
		List useageList = CpuControllers.getController().getTimeInStates();
		// Each list entry must be a map keyed by "CPU_FREQ" and "CPU_RATE"; those values fill the
		// cpu_freq and cpu_rate views of each row.
		SimpleAdapter adapter = new SimpleAdapter(this, useageList, R.layout.cpu_useage_item, new String[] {
				"CPU_FREQ", "CPU_RATE" }, new int[] { R.id.cpu_freq,
				R.id.cpu_rate });
		setListAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CpuUseageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CpuUseageActivity");
		MobclickAgent.onResume(this);
	}
}
