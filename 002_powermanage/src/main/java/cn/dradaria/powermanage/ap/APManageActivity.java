/*
 * Shows and adjusts CPU core and GPU frequencies. onCreate reads the controller's frequency tables
 * to size the seek bars, then wires up the GPU item and three buttons. onResume builds a
 * CpuListAdapter from the current core states and starts the ApManageHandler refresh loop, and
 * onPause stops that loop. Each refresh, reset and committed GPU seek redraws the GPU row through
 * updateInfo. apData and cpuAdapter are package-visible so the handler and listeners can read
 * them.
 */
package cn.dradaria.powermanage.ap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.cpufreq.CpuController;
import cn.dradaria.powermanage.cpufreq.CpuControllers;
import cn.dradaria.powermanage.cpufreq.PowerProfileHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class APManageActivity extends Activity {
	/**
	 * Created during field initialisation with this activity. The GPU row registers it with id 0,
	 * and this listener ignores that id.
	 */
	private ApItemListener itemListener = new ApManageItemListener(this);

	private int seekMax;
	private int cpuCoreMax;
	private Handler refreshHandler;

	CpuController apData = null;
	CpuListAdapter cpuAdapter;

	private Button resetButton;
	private Button cpuUsageButton;
	private Button governorButton;
	private ListView cpuListView;
	private ApItemView apItemView;
	/**
	 * Static so the click listeners can log analytics events against it; it is set at the start of
	 * onCreate.
	 */
	static Context mContext;

	/**
	 * Rebuilds the GPU row from apData. The current frequency is divided by 1000000, so 450000000
	 * shows as "450 mhz". The temperature line is added only with tuning support and a non-zero
	 * reading. Passing isReset false means a row being dragged keeps its position.
	 */
	final void updateInfo() {
		String maxFreqText = PowerProfileHelper.toMhzFromHz(apData
				.getMaxGpuFreq());

		int curFreq = apData.getGpuCurFreq();
		int temp = apData.getGpuTemp();
		StringBuilder detailBuilder = new StringBuilder(String.valueOf(curFreq / 1000000));
		detailBuilder.append(" ").append("mhz").toString();
		if (CpuControllers.hasCpuTuningSupport() && temp != 0) {
			detailBuilder.append('\n').append(temp).append(getString(R.string.degree_celsius));
		}
		String detail = detailBuilder.toString();
		int maxProgress = PowerProfileHelper.indexOfGpuFreq(apData.getMaxGpuFreq());
		apItemView.setValues(maxFreqText, detail, true, maxProgress, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		apData = CpuControllers.getController();
		// Seek bar positions 0 to length-1 index the GPU frequency table, so 6 frequencies give a
		// max of 5.
		this.seekMax = apData.getAvailableGpuFreqs().length - 1;
		this.cpuCoreMax = apData.getAvailableCpuFreqs().length - 1;
		setContentView(R.layout.ap_manager_layout_new);
		((TextView) findViewById(R.id.actionbar_text))
				.setText(R.string.AP_manage);
		this.cpuListView = (ListView) findViewById(R.id.cpulist);
		this.apItemView = (ApItemView) findViewById(R.id.gpu_item);
		this.apItemView.setMax(this.seekMax);
		this.apItemView.setListener(this.itemListener, 0);
		this.resetButton = (Button) findViewById(R.id.reset);
		this.cpuUsageButton = (Button) findViewById(R.id.cpu_usage_status);
		this.governorButton = (Button) findViewById(R.id.cpu_governor);
		this.resetButton.setOnClickListener(new ResetClickListener(this));
		this.cpuUsageButton.setOnClickListener(new CpuUsageClickListener(this));
		this.governorButton.setOnClickListener(new GovernorClickListener(this));
		this.refreshHandler = new ApManageHandler(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("APManageActivity");
		MobclickAgent.onPause(this);
		if (this.refreshHandler != null) {
			// Stops the two-second refresh loop; the next onResume starts it again.
			this.refreshHandler.removeMessages(10);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("APManageActivity");
		MobclickAgent.onResume(this);
		List states = this.apData.getCoreStates();
		this.cpuAdapter = new CpuListAdapter(this, states);
		this.cpuAdapter.setMaxValue(this.cpuCoreMax);
		this.cpuListView.setAdapter(this.cpuAdapter);
		// Must come after the adapter setup above, because the handler's first refresh calls
		// cpuAdapter.setList.
		this.refreshHandler.sendEmptyMessage(10);
	}
}
