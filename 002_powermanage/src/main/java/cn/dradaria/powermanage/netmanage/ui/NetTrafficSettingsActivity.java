/*
 * Settings screen for mobile traffic tracking: it shows used traffic, the monthly quota and the
 * bill day from preferences, and opens dialogs to edit them or to check usage by phone, by a
 * prefilled SMS composer or by an automatic SMS query. onCreate attaches listener classes given
 * this activity, and the static helpers here take the activity as a parameter and read or set its
 * package-visible fields. onResume rereads the preferences each time the screen returns, so saved
 * values show after resuming. The automatic check sends the query SMS and registers a static
 * content observer on the SMS provider to catch the reply.
 */
package cn.dradaria.powermanage.netmanage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.powermanage.PowerApplication;
import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.autocheck.SmsChangeObserver;
import cn.dradaria.powermanage.netmanage.autocheck.SmsContract;
import cn.dradaria.powermanage.netmanage.autocheck.SmsTrafficHandler;
import cn.dradaria.powermanage.netmanage.traffic.SizeFormatter;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.widget.ActionBar;
import cn.dradaria.powermanage.widget.WheelView;

import com.umeng.analytics.MobclickAgent;
import cn.dradaria.powermanage.widget.ArrayWheelAdapter;

import java.lang.reflect.Method;

public class NetTrafficSettingsActivity extends Activity {
    private RelativeLayout checkSettingLayout, quotaLayout, billDayLayout;
    /**
     * These text views are refreshed by onResume and, during an automatic check, handed to the SMS
     * reply handler.
     */
    TextView checkTrafficText;
    TextView billDayText;
    TextView quotaText;
    private CheckBox noticeCheckBox;
    Context mContext;
    /**
     * Created in onCreate as a SettingsHandler; showBillDayDialog posts to it, so it must be set
     * before that dialog can open.
     */
    Handler mHandler;
    /**
     * Replaced each time the bill-day dialog opens.
     */
    WheelView billDayWheel;
    /**
     * Static, so it is shared across instances; startAutoCheck unregisters the observer held here
     * before registering and storing a new one.
     */
    public static ContentObserver mObserver = null;

    /**
     * Zero-based index of the wheel item last chosen: index 0 is day "1"; showBillDayDialog seeds
     * it from the stored preference.
     */
    static int selectedBillDay;

    /**
     * Null until showTrafficCheckDialog runs, then holds the dialog it most recently showed.
     */
    AlertDialog trafficCheckDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffics_setting);
        mContext = this;
        ActionBar mActionBar = (ActionBar) findViewById(R.id.trafficsetting_actionbar);
        mActionBar.setTitle(R.string.traffic_check_title);
        checkSettingLayout = (RelativeLayout) findViewById(R.id.traffic_setting_check);
        quotaLayout = (RelativeLayout) findViewById(R.id.traffic_setting_qota);
        checkTrafficText = (TextView) findViewById(R.id.traffic_check);
        billDayText = (TextView) findViewById(R.id.traffic_billday);
        quotaText = (TextView) findViewById(R.id.traffic_qota);

        noticeCheckBox = (CheckBox) findViewById(R.id.Notice_checkBox);

        checkSettingLayout.setOnClickListener(new CurMonthUsedClickListener(this));
        billDayLayout = (RelativeLayout) findViewById(R.id.traffic_setting_billday);
        billDayLayout.setOnClickListener(new MonthCheckoutClickListener(this));
        quotaLayout.setOnClickListener(new CurMonthTotalClickListener(this));

        noticeCheckBox.setOnCheckedChangeListener(new TrafficNoticeListener(this));
        // Must exist before showBillDayDialog runs, because that method posts a delayed message to
        // it.
        mHandler = new SettingsHandler(this);


        // Registers this activity with the application object's activity list.
        PowerApplication.getInstance().addActivity(this);
    }

    /**
     * Zero shows a bare "0" and skips SizeFormatter; any other value is formatted by it. onResume
     * scales the stored quota first, so a stored 1.5 arrives here as 1,500,000. The colour is
     * reset to the same fixed value on every call.
     */
    static void setTrafficText(float value, TextView text) {
        text.setText((value == 0) ? "0" : SizeFormatter.formatSize(value));
        int color = 0xFF919191;
        text.setTextColor(color);
    }

    static void showTrafficValue(NetTrafficSettingsActivity activity, float value, TextView text) {
        setTrafficText(value, text);
    }

    /**
     * Builds and shows the usage-check dialog, keeps it in trafficCheckDialog, and wires its
     * phone, SMS and auto-check buttons to listener classes given this activity.
     */
    static void showTrafficCheckDialog(NetTrafficSettingsActivity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.traffic_check, null);
        EditText quotaInput = (EditText) view.findViewById(R.id.traffic_quota_input_edt);
        Button smsButton = (Button) view.findViewById(R.id.traffic_check_mms);
        Button telButton = (Button) view.findViewById(R.id.traffic_check_tel);
        Button autoCheckButton = (Button) view.findViewById(R.id.traffic_auto_check);
        telButton.setOnClickListener(new PhoneCheckClickListener(activity));
        smsButton.setOnClickListener(new MmsCheckClickListener(activity));
        autoCheckButton.setOnClickListener(new AutoCheckClickListener(activity));
        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign; the
        // length filter caps input at six characters, for example 1234.5.
        quotaInput.setKeyListener(new DigitsKeyListener(false, true));
        quotaInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // The dialog style theme wraps the activity here, whereas the bill-day dialog below is
        // built on the plain activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.dialog));
        // The done label sits on the negative button and cancel on the positive one;
        // CheckValueClickListener receives the input field along with the activity.
        builder.setView(view).setCancelable(true)
                .setNegativeButton(R.string.done, new CheckValueClickListener(activity, quotaInput))
                .setPositiveButton(R.string.cancel, new CancelClickListener(activity));
        builder.setCancelable(true);
        builder.setTitle(R.string.title_traffic_check);
        activity.trafficCheckDialog = builder.create();
        activity.trafficCheckDialog.show();
    }

    /**
     * Shows a wheel of days 1 to 31 where the item index is the stored zero-based bill day, so a
     * stored 4 selects "5".
     */
    static void showBillDayDialog(NetTrafficSettingsActivity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.traffic_billday, null);
        String[] days = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
                "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
        activity.billDayWheel = (WheelView) view.findViewById(R.id.wheel_billday);
        activity.billDayWheel.setAdapter(new ArrayWheelAdapter(days));
        activity.billDayWheel.setVisibleItems(5);
        // Default 0 selects day "1"; the same key drives the day-plus-one label in onResume.
        int billDay = PreferenceHelper.getInt(activity, "TrafficBillDayValue", 0);
        activity.billDayWheel.selectItem(billDay);
        // Seeds the shared selection with the stored day before any wheel change is reported.
        selectedBillDay = billDay;
        // Posts message 0 to SettingsHandler with a 200 ms delay, so it is handled on the main
        // thread only after this method and the dialog's show call return.
        activity.mHandler.sendEmptyMessageDelayed(0, 200L);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view).setCancelable(true)
                .setPositiveButton(R.string.cancel, new DismissClickListener(activity))
                .setNegativeButton(R.string.done, new BillDayClickListener(activity, days));
        // Added after selectItem above, so the initial selection is not reported to this listener.
        activity.billDayWheel.addChangeListener(new BillDayChangeListener(activity));
        builder.setTitle(R.string.title_traffic_billday);
        builder.create().show();
    }

    /**
     * Quota dialog prefilled with the stored quota through Float.toString, default 1.0; a stored
     * 2.5 shows as "2.5".
     */
    static void showQuotaDialog(NetTrafficSettingsActivity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.traffic_qota, null);
        EditText quotaInput = (EditText) view.findViewById(R.id.traffic_quota_value);
        quotaInput.setKeyListener(new DigitsKeyListener(false, true));
        quotaInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        quotaInput.setText(Float.toString(PreferenceHelper.getFloat(activity, "MsgTrafficQotaValue", 1.0F)));
        // Puts the cursor after the last character, so typing appends to the prefilled value.
        quotaInput.setSelection(quotaInput.getText().toString().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.dialog));
        builder.setView(view).setCancelable(true)
                .setNegativeButton(R.string.done, new ManualQuotaClickListener(activity, quotaInput))
                .setPositiveButton(R.string.cancel, new EmptyClickListener(activity));
        builder.setTitle(R.string.traffic_qota_title);
        builder.create().show();
    }

    // Dials the service number of the SIM's operator
    static void dialOperatorHotline(NetTrafficSettingsActivity activity) {
        // The three codes tested first all dial 10086, 46001 dials 10010, 46003 dials 10001, and a
        // null or any other code does nothing; ACTION_DIAL only opens the dialer with the number
        // filled in and places no call.
        String simOperator = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (simOperator != null) {
            if (!simOperator.equals("46000") && !simOperator.equals("46002") && !simOperator.equals("46007")) {
                if (simOperator.equals("46001")) {
                    Uri uri = Uri.parse("tel:10010");
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                } else if (simOperator.equals("46003")) {
                    Uri uri = Uri.parse("tel:10001");
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                }
            } else {
                Uri uri = Uri.parse("tel:10086");
                activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
            }
        }
    }

    // Opens the SMS composer with the operator's traffic query
    static void sendQuerySms(NetTrafficSettingsActivity activity) {
        String networkOperator;
        try {
            // If the multi-SIM service is absent, getSystemService returns null and the call
            // throws, so the catch falls back to the SIM operator code; a failed cast lands there
            // too.
            MSimTelephonyManager telephonyManager =
                    (MSimTelephonyManager) activity.getSystemService("phone_msim");
            // Slot 0's operator is used whenever it is non-null; slot 1's is used only when slot 0
            // returns null.
            String firstOperator = telephonyManager.getNetworkOperator(0);
            networkOperator = telephonyManager.getNetworkOperator(1);
            if (firstOperator != null) {
                networkOperator = firstOperator;
            } else if (networkOperator == null) {
                networkOperator = null;
            }
        } catch (Exception e) {
            networkOperator = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        }
        // Same code-to-number mapping as dialOperatorHotline, with body CXLL for 10086 and 10010
        // and 108 for 10001; ACTION_SENDTO with an smsto URI opens a composer with the body filled
        // in, and nothing is sent until the user confirms.
        if (networkOperator != null) {
            if (!networkOperator.equals("46000") && !networkOperator.equals("46002")
                    && !networkOperator.equals("46007")) {
                if (networkOperator.equals("46001")) {
                    Uri uri = Uri.parse("smsto:10010");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", "CXLL");
                    activity.startActivity(intent);
                } else if (networkOperator.equals("46003")) {
                    Uri uri = Uri.parse("smsto:10001");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", "108");
                    activity.startActivity(intent);
                }
            } else {
                Uri uri = Uri.parse("smsto:10086");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", "CXLL");
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Asks for confirmation first: done goes to ActivityDialogClickListener and cancel to
     * EmptyDialogClickListener, both given the activity.
     */
    static void showAutoCheckConfirmDialog(NetTrafficSettingsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.dialog));
        builder.setCancelable(true).setNegativeButton(R.string.done, new ActivityDialogClickListener(activity))
                .setPositiveButton(R.string.cancel, new EmptyDialogClickListener(activity));
        builder.setMessage(R.string.traffic_auto_confirm);
        builder.create().show();
    }

    // Sends the operator's query SMS through SmsManager, looked up by reflection,
    // and watches for the reply
    static void startAutoCheck(NetTrafficSettingsActivity activity) {
        // If any reflective step fails, the stack trace is printed and a null smsManager or
        // sendTextMessage makes every send branch below skip the SMS, while the observer setup and
        // toast still run.
        Object smsManager = null;
        Method sendTextMessage = null;
        try {
            Class<?> smsManagerClass = Class.forName("android.telephony.SmsManager");
            smsManager = smsManagerClass.getDeclaredMethod("getDefault").invoke(null);
            sendTextMessage = smsManagerClass.getMethod("sendTextMessage", String.class, String.class, String.class,
                    PendingIntent.class, PendingIntent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String simOperator = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // A broadcast PendingIntent for an empty Intent is passed as the sent intent, and null as
        // the delivery intent.
        PendingIntent broadcast = PendingIntent.getBroadcast(activity, 0, new Intent(), 0);
        // A null or unmatched operator code sends no SMS, but the observer is still registered and
        // the start toast still shown.
        if (simOperator != null) {
            if (!simOperator.equals("46000") && !simOperator.equals("46002") && !simOperator.equals("46007")) {
                if (simOperator.equals("46001")) {
                    if (sendTextMessage != null && smsManager != null) {
                        try {
                            // Arguments are destination, service centre, text, sent intent and
                            // delivery intent; a null service centre means the default one is
                            // used.
                            sendTextMessage.invoke(smsManager, "10010", null, "CXLL", broadcast, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (simOperator.equals("46003") && sendTextMessage != null && smsManager != null) {
                    try {
                        sendTextMessage.invoke(smsManager, "10001", null, "108", broadcast, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (sendTextMessage != null && smsManager != null) {
                try {
                    sendTextMessage.invoke(smsManager, "10086", null, "CXLL", broadcast, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ContentResolver contentResolver = activity.getContentResolver();
        // The reply handler receives the used-traffic and quota text views before it is passed to
        // the observer.
        SmsTrafficHandler resultUpdater = new SmsTrafficHandler(activity);
        resultUpdater.setUsedView(activity.checkTrafficText);
        resultUpdater.setTotalView(activity.quotaText);
        // Unregistering the previous static observer first keeps repeated automatic checks from
        // piling up observers on the SMS provider.
        if (mObserver != null) {
            contentResolver.unregisterContentObserver(mObserver);
        }
        mObserver = new SmsChangeObserver(contentResolver, resultUpdater, activity);
        // notifyForDescendants true also reports changes to URIs below CONTENT_URI, such as single
        // messages.
        contentResolver.registerContentObserver(SmsContract.CONTENT_URI, true, mObserver);
        // DelayedUpdateRunnable runs on a new plain thread, not on the main thread.
        new Thread(new DelayedUpdateRunnable(activity)).start();
        Toast.makeText(activity, activity.getString(R.string.traffic_autocheck_begin), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the analytics page record before pausing the session, the reverse of the start
        // order in onResume.
        MobclickAgent.onPageEnd("NetTrafficSettingsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("NetTrafficSettingsActivity");
        MobclickAgent.onResume(this);


        // Defaults when nothing is saved: bill day 0, quota 1 and checked usage 1; bill day 0
        // shows as "1" plus the day unit, the quota 1 is passed on as 1,000,000, and the checked
        // value is shown unscaled.
        int billDay = PreferenceHelper.getInt(NetTrafficSettingsActivity.this, "TrafficBillDayValue", 0);
        float qotaValue = PreferenceHelper.getFloat(NetTrafficSettingsActivity.this, "MsgTrafficQotaValue", 1);
        float msgCheckValue = PreferenceHelper.getFloat(NetTrafficSettingsActivity.this, "msg_check_value", 1);
        billDayText.setText(Integer.toString(billDay + 1) + getString(R.string.txt_billday_unit));
        setTrafficText(msgCheckValue, checkTrafficText);
        setTrafficText(qotaValue * 1000 * 1000, quotaText);

        // The notice defaults to on when the preference is missing; setChecked can fire
        // TrafficNoticeListener here if the state changes, since it was attached in onCreate.
        if (PreferenceHelper.getBoolean(NetTrafficSettingsActivity.this, "traffic_notice", true)) {
            noticeCheckBox.setChecked(true);
        } else {
            noticeCheckBox.setChecked(false);
        }
    }
}
