/*
 * Shows a per-app firewall screen: a master switch turns filtering on or off, a list holds each
 * app's Wi-Fi and mobile-data allow boxes, and two "all" boxes sit above the list. onCreate
 * records the iptables mode in FirewallUtil.mode, wires the switch and boxes to listener classes
 * and restores the saved all-box choices. onResume then calls loadApps, which either reads the
 * apps on a background thread behind a progress dialog or builds the adapter at once from the
 * cache. The static turnOnFirewall and turnOffFirewall helpers branch on the stored mode to change
 * the rules, the tip text and whether the all boxes can be clicked, while row box changes update
 * each app's allowed flags.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.AppInfo;
import cn.dradaria.powermanage.netmanage.traffic.AppTrafficList;
import cn.dradaria.powermanage.netmanage.util.FirewallUtil;
import cn.dradaria.powermanage.root.IptablesChecker;
import cn.dradaria.powermanage.utils.ToastHelper;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.widget.ActionBar;
import cn.dradaria.powermanage.widget.PMSwitch;

/**
 *
 * Fire wall layout contorl and data shows
 */
public class NetCtrlActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener {

    private ListView firewallList;

    PMSwitch switchButton;

    TextView tipText;

    Context context;

    CheckBox allWifiCheck;

    CheckBox allDataCheck;

    Handler mHandler;

    private NetAppAdapter adapter;

    Runnable refreshRunnable;

    /**
     * Apps currently shown, replaced by each showAppList call; onCheckedChanged scans it to decide
     * whether an all box should be cleared.
     */
    private AppInfo[] appInfos;

    MobileAllTask mobileAllTask;

    WifiAllTask wifiAllTask;

    boolean isCheckPending = false;

    // Turns the firewall on according to the detected iptables mode
    static void turnOnFirewall(NetCtrlActivity activity) {
        // Mode 1 needs no root check: the chains are set up and the saved allowed UIDs loaded
        // before the enabled flag is stored and the all boxes unlocked.
        if (FirewallUtil.mode == 1) {
            FirewallUtil.setupChains();
            FirewallUtil.loadAllowedUids(activity.context);
            FirewallUtil.setFirewallEnabled(activity, true);
            activity.tipText.setText(R.string.application_tip_on);
            activity.allWifiCheck.setClickable(true);
            activity.allDataCheck.setClickable(true);
        } else if (FirewallUtil.mode == 2) {
            // Only after root access is confirmed is a refresh handler posted 100 ms later and the
            // flag stored; on refusal the switch is reset and the all boxes locked.
            if (FirewallUtil.checkRootAccess(activity.context, true)) {
                new NetCtrlRefreshHandler(activity).sendEmptyMessageDelayed(0, 100L);
                FirewallUtil.setFirewallEnabled(activity, true);
                activity.tipText.setText(R.string.application_tip_on);
                activity.allWifiCheck.setClickable(true);
                activity.allDataCheck.setClickable(true);
            } else {
                activity.switchButton.setChecked(false);
                activity.tipText.setText(R.string.application_tip_off);
                activity.allWifiCheck.setClickable(false);
                activity.allDataCheck.setClickable(false);
            }
        } else if (FirewallUtil.mode == 3) {
            // Mode 3 never enables anything: it shows the root-permission message and puts the
            // switch and boxes back to the off state. A mode value outside 1 to 3 falls through
            // every branch and changes nothing.
            ToastHelper.show(activity.context,
                    activity.context.getString(R.string.root_permission));
            activity.switchButton.setChecked(false);
            activity.tipText.setText(R.string.application_tip_off);
            activity.allWifiCheck.setClickable(false);
            activity.allDataCheck.setClickable(false);
        }
    }

    // Turns the firewall off according to the detected iptables mode
    static void turnOffFirewall(NetCtrlActivity activity) {
        if (FirewallUtil.mode == 1) {
            // The chains are flushed before the enabled flag is cleared.
            FirewallUtil.flushChains();
            FirewallUtil.setFirewallEnabled(activity, false);
            activity.tipText.setText(R.string.application_tip_off);
            activity.allWifiCheck.setClickable(false);
            activity.allDataCheck.setClickable(false);
        } else if (FirewallUtil.mode == 2) {
            // In mode 2 the tip text and locked all boxes are set to off whether or not root
            // access is confirmed; only the delayed handler and the stored flag depend on the
            // check.
            if (FirewallUtil.checkRootAccess(activity.context, false)) {
                new NetCtrlHandler(activity).sendEmptyMessageDelayed(0, 100L);
                FirewallUtil.setFirewallEnabled(activity, false);
            } else {
                activity.switchButton.setChecked(false);
            }
            activity.tipText.setText(R.string.application_tip_off);
            activity.allWifiCheck.setClickable(false);
            activity.allDataCheck.setClickable(false);
        } else if (FirewallUtil.mode == 3) {
            ToastHelper.show(activity.context,
                    activity.context.getString(R.string.root_permission));
            activity.switchButton.setChecked(false);
            activity.tipText.setText(R.string.application_tip_off);
            activity.allWifiCheck.setClickable(false);
            activity.allDataCheck.setClickable(false);
        }
    }

    final void loadApps() {
        Resources myResources = getResources();
        // A null cache means the apps haven't been read yet, so reading is handed to a
        // MessageSenderThread while an indeterminate progress dialog (last argument true) is
        // shown; the dialog is passed to ProgressDismissHandler so it can be closed from there.
        if (AppTrafficList.getInstance().getCachedApps() == null) {
            ProgressDialog progress = ProgressDialog
                    .show(context,
                            myResources
                                    .getString(R.string.working),
                            myResources
                                    .getString(R.string.reading_apps),
                            true);
            ProgressDismissHandler dismiss = new ProgressDismissHandler(
                    this, progress);
            MessageSenderThread message = new MessageSenderThread(
                    this, dismiss);
            message.start();

        } else {
            showAppList();
        }
    }

    final void showAppList() {
        // Each call builds a new adapter from getInternetApps, so the list and appInfos are
        // replaced, not merged.
        appInfos = AppTrafficList.getInstance().getInternetApps(context);
        adapter = new NetAppAdapter(
                context,
                R.layout.firewall_listitem,
                R.id.app_text,
                appInfos, this);
        // The adapter receives both all boxes and the activity itself, the OnCheckedChangeListener
        // whose onCheckedChanged reads an AppInfo from a box's tag.
        adapter.setMobileAllBox(allDataCheck);
        adapter.setWifiAllBox(allWifiCheck);
        firewallList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is read before any listener is attached, so the turn on and off helpers see the
        // value for this device.
        FirewallUtil.mode = IptablesChecker.getIptablesStatus();
        context = this;

        setContentView(R.layout.firewall_activity);
        firewallList = (ListView) findViewById(R.id.listview_firewall);

        switchButton = (PMSwitch) findViewById(R.id.firewall_checkbtn);
        tipText = (TextView) findViewById(R.id.firewall_tip);

        allWifiCheck = (CheckBox) findViewById(R.id.allcheck_wifi);
        allDataCheck = (CheckBox) findViewById(R.id.allcheck_3g);

        mHandler = new Handler();
        refreshRunnable = new FirewallSwitchRunnable(this);
        switchButton
                .setOnCheckedChangeListener(new FirewallSwitchListener(
                        this));
        allWifiCheck.setOnClickListener(new WifiAllClickListener(this));
        allDataCheck.setOnClickListener(new MobileAllClickListener(this));

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.firewall_title);

        // A stored 1 checks the matching all box; 0, the default, or any other value leaves it
        // unchecked.
        int wifiAll = PreferenceHelper.getInt(this, "wifi_all_choose_value", 0);
        int dataAll = PreferenceHelper.getInt(this, "data_all_choose_value", 0);
        if (wifiAll == 1)
            allWifiCheck.setChecked(true);
        if (dataAll == 1)
            allDataCheck.setChecked(true);
        // The all boxes start locked and are unlocked only if the firewall is already recorded as
        // enabled.
        allWifiCheck.setClickable(false);
        allDataCheck.setClickable(false);

        if (FirewallUtil.isFirewallEnabled(context)) {
            switchButton.setChecked(true);
            tipText.setText(R.string.application_tip_on);
            allWifiCheck.setClickable(true);
            allDataCheck.setClickable(true);
        }
        PowerApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the cache makes loadApps on a later instance read the apps again behind the
        // progress dialog.
        AppTrafficList.getInstance().clearCachedApps();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        final AppInfo fd = (AppInfo) buttonView.getTag();

        // Boxes without an AppInfo tag are ignored, as are box ids other than the two row boxes.
        if (fd != null) {
            switch (buttonView.getId()) {
                case R.id.itemcheck_wifi: {
                    // The wifi box is stored in wifiAllowed and the data box in mobileAllowed.
                    fd.wifiAllowed = isChecked;
                    // Clear the "all" box once no item is checked
                    for (int i = 0; i < appInfos.length && !appInfos[i].wifiAllowed; i++) {
                        // The loop runs only while every app so far is disallowed, so reaching the
                        // last index means none is allowed: with three apps all false, i reaches 2
                        // and the box is cleared; if the second app is allowed the loop stops at i
                        // = 1. An empty list never enters the loop.
                        if (i == appInfos.length - 1) {
                            allWifiCheck.setChecked(false);
                        }
                    }
                    break;
                }

                case R.id.itemcheck_3g: {
                    fd.mobileAllowed = isChecked;
                    // Same scan over mobileAllowed, clearing the data all box when no app is
                    // allowed.
                    for (int i = 0; i < appInfos.length && !appInfos[i].mobileAllowed; i++) {
                        if (i == appInfos.length - 1) {
                            allDataCheck.setChecked(false);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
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
        // Runs on every resume, so returning to the screen rebuilds the list from the cache when
        // one exists.
        loadApps();
    }
}
