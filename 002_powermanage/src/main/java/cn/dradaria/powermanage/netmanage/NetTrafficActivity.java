/*
 * Shows the traffic home screen. onCreate inflates the layout, gives three panels listeners that
 * open the network-control, detail and settings screens, and registers the activity with
 * PowerApplication. Each onResume re-reads the mobile total through AppInfo.getMobileTotal, which
 * also refreshes the stored counter, and compares it with a quota from preferences. The result
 * fills the two text views and the circular progress, so the figures are recomputed whenever the
 * screen returns to the foreground.
 */
package cn.dradaria.powermanage.netmanage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.SizeFormatter;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.widget.ActionBar;
import cn.dradaria.powermanage.widget.CircleProgress;

public class NetTrafficActivity extends Activity {
    private Context mContext = null;
    private RelativeLayout netCtrlButton = null;
    private RelativeLayout detailButton = null;
    private RelativeLayout settingsButton = null;
    private TextView totalTrafficText = null;
    private TextView quotaText = null;
    /**
     * Last mobile total read in onResume; it is overwritten on every resume.
     */
    private float usedTraffic = 0;
    private CircleProgress circleProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.traffic_main);
        netCtrlButton = (RelativeLayout) findViewById(R.id.btn_netctl);
        detailButton = (RelativeLayout) findViewById(R.id.btn_traffic_detail);
        totalTrafficText = (TextView) findViewById(R.id.txt_traffictotal);
        quotaText = (TextView) findViewById(R.id.txt_traffictotal1);
        settingsButton = (RelativeLayout) findViewById(R.id.btn_traffic_settings);
        circleProgress = (CircleProgress) findViewById(R.id.pb);
        // 联网控制
        netCtrlButton.setOnClickListener(new NetCtrlClickListener(this));
        // 流量明细
        detailButton.setOnClickListener(new NetTrafficDetailClickListener(this));
        // 流量设置
        settingsButton.setOnClickListener(new NetTrafficSettingsClickListener(this));
        ActionBar actionBar = (ActionBar) findViewById(R.id.traffic_main_actionbar);
        actionBar.setTitle(R.string.traffic_main_title);

        // 管理activity
        PowerApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page before pausing the session, the reverse of the start order in
        // onResume.
        com.umeng.analytics.MobclickAgent.onPageEnd("NetTrafficActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("NetTrafficActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Goes through the TrafficManager singleton, so this call also samples TrafficStats before
        // the total is read.
        usedTraffic = AppInfo.getMobileTotal(mContext);
        String usedMsg = usedTraffic == 0 ? "0M" : SizeFormatter.formatSizeShort(usedTraffic);
        // Falls back to 1.0 when nothing is stored; the value is multiplied by 1,000,000 below, so
        // a stored 500 gives a quota of 500,000,000.
        float dataLimit = PreferenceHelper.getFloat(this, "MsgTrafficQotaValue", 1.0f);
        float quota = dataLimit * 1000f * 1000f;
        String totalMsg = quota == 0 ? "0M" : SizeFormatter.formatSizeShort(quota);
        // Nothing used gives 0; usage with a zero quota gives 100; otherwise used*100/quota is
        // truncated to int, e.g. 250,000,000 of 500,000,000 gives 50. Usage above the quota gives
        // values over 100, e.g. 200 at twice the quota.
        if (usedTraffic == 0) {
            circleProgress.setProgress(0);
        } else {
            if (quota == 0) {
                circleProgress.setProgress(100);
            } else {
                circleProgress.setProgress((int) (usedTraffic * 100 / quota));
            }
        }
        totalTrafficText.setText(usedMsg);
        // The "/" prefix makes the two views read as used/quota.
        quotaText.setText("/" + totalMsg);
    }

}
