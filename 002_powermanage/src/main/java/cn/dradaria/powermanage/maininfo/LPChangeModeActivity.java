/*
 * Screen for choosing the battery level that triggers the low-power switch and the mode to switch
 * to. onCreate loads both values from PreferenceHelper into the static powerValue and
 * selectedMode, fills the seek bar and a spinner of mode titles, and wires the save and cancel
 * listeners. The seek-bar and spinner callbacks only update those statics;
 * LowPowerSaveClickListener later reads and persists them, so nothing is saved until save is
 * pressed.
 */
package cn.dradaria.powermanage.maininfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.powermode.PowerModeUtil;
import cn.dradaria.powermanage.utils.PreferenceHelper;
import cn.dradaria.powermanage.widget.ActionBar;

import java.util.ArrayList;

public class LPChangeModeActivity extends Activity implements AdapterView.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Static so the listeners and this class share it; onCreate sets it to the latest instance.
     */
    private static Context mContext;

    Spinner modeSpinner;

    /**
     * Mode id as a string starting at "1"; the spinner position is this id minus one.
     */
    static String selectedMode = "3";

    private static Button saveButton = null;

    private static Button cancelButton = null;

    /**
     * Trigger level in percent, default 20, within the seek bar's 0–100 range.
     */
    static int powerValue = 20;

    private SeekBar powerSeekBar;

    private TextView remainPowerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.low_power_change_mode_layout);
        ActionBar actionBar = (ActionBar) this
                .findViewById(R.id.low_power_change_mode);
        actionBar.setTitle(R.string.low_power_auto_saving1);
        // 设置节电模式的触发电量
        powerValue = PreferenceHelper.getInt(LPChangeModeActivity.mContext,
                "lowpower_changemode_power_value", 20);
        powerSeekBar = ((SeekBar) findViewById(R.id.power_set_seekbar));
        powerSeekBar.setMax(100);
        powerSeekBar.setProgress(powerValue);
        powerSeekBar.setOnSeekBarChangeListener(this);
        remainPowerText = ((TextView) findViewById(R.id.show_remain_power_value));
        remainPowerText.setText(getString(R.string.set_lowpower_value,
                String.valueOf(powerValue)));
        // 设置节电模式触发后切换到的模式
        modeSpinner = (Spinner) findViewById(R.id.set_mode_spinner);
        // Titles are collected in order into a raw list, then copied to a String array for the
        // adapter.
        ArrayList list = new ArrayList();
        // Mode ids run from 1 to getModeCount inclusive, so list index i-1 holds mode i.
        for (int i = 1; i <= PowerModeUtil.getModeCount(LPChangeModeActivity.mContext); i++) {
            String modeId = String.valueOf(i);
            list.add(PowerModeUtil.getModeTitle(LPChangeModeActivity.mContext, modeId));
        }
        ArrayAdapter modeSpinnerAdapter = new ArrayAdapter(LPChangeModeActivity.mContext,
                R.layout.auto_change_powermode_spinner, (String[]) list.toArray(new String[0]));
        modeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(modeSpinnerAdapter);
        selectedMode = PreferenceHelper.getString(LPChangeModeActivity.mContext,
                "lowpower_changemode_aftermode", "3");
        // Example: the default "3" selects position 2, the third title.
        modeSpinner.setSelection(Integer.valueOf(selectedMode) - 1, true);
        modeSpinner.setOnItemSelectedListener(this);
        // 保存/取消按钮
        saveButton = ((Button) findViewById(R.id.lowpower_button_save));
        saveButton.setOnClickListener(new LowPowerSaveClickListener(this));
        cancelButton = ((Button) findViewById(R.id.lowpower_button_cancel));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (adapterView == modeSpinner) {
            // Position 0 maps back to mode "1".
            selectedMode = String.valueOf(position + 1);
        }
    }

    public void onNothingSelected(AdapterView adapterView) {
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LPChangeModeActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Only the label follows the thumb while dragging; powerValue is updated when tracking stops.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String remainPower = String.valueOf(powerSeekBar.getProgress());
        remainPowerText.setText(getString(R.string.set_lowpower_value, remainPower));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LPChangeModeActivity");
        MobclickAgent.onResume(this);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // A progress change made without a touch gesture does not update powerValue.
        powerValue = powerSeekBar.getProgress();
    }
}
