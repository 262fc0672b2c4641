/*
 * Reports and changes the Bluetooth adapter's power state for the main page's toggle, and draws
 * into the activity's bluetoothIcon. queryState reads the default adapter, and onStateChanged
 * reads a state-change broadcast. Both convert the adapter state with mapBluetoothState into the
 * toggle's own codes. applyState hands the actual enable or disable to a BluetoothToggleTask that
 * runs off the calling thread.
 */
package cn.dradaria.powermanage.maininfo;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.utils.PowerModeSettings;

final class BluetoothToggleItem extends ToggleBase {
    private boolean pending;
    private PowerMainInfoActivity activity;

    BluetoothToggleItem(PowerMainInfoActivity activity) {
        this.activity = activity;
        pending = false;
    }

    /**
     * Maps adapter states to toggle codes: off gives 0, on gives 1, turning on gives 2 and turning
     * off gives 3. Any other value gives -2, including the -1 default that onStateChanged uses.
     */
    private static int mapBluetoothState(int adapterState) {
        int advancedState = -2;
        switch (adapterState) {
            case BluetoothAdapter.STATE_OFF:
                advancedState = 0;
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                advancedState = 2;
                break;
            case BluetoothAdapter.STATE_ON:
                advancedState = 1;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                advancedState = 3;
                break;
            default:
                break;
        }
        return advancedState;
    }

    @Override
    public int queryState(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter is reported as off (0), not as the -2 unknown code.
        if (adapter == null) {
            return 0;
        } else {
            return mapBluetoothState(adapter.getState());
        }
    }

    public void onStateChanged(Context context, Intent intent) {
        // Other broadcast actions are ignored. A missing EXTRA_STATE reads as -1, which maps to
        // -2.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            onStateResult(
                    context,
                    mapBluetoothState(intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            -1)));
        }
    }

    @Override
    protected void applyState(Context context, boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, no task starts and state 0 goes straight to onStateResult.
        if (adapter == null) {
            onStateResult(context, 0);
        } else {
            (new BluetoothToggleTask(this, on, adapter)).execute();
        }
    }

    @Override
    public int getOffIcon() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            boolean airplaneModeOn = PowerModeSettings.isAirplaneModeOn(PowerMainInfoActivity.mContext);
            if (airplaneModeOn) {
                return R.drawable.maininfo_bluetooth_close;
            }
        }
        return R.drawable.maininfo_bluetooth_close;
    }

    @Override
    public int getOnIcon() {
        return R.drawable.maininfo_bluetooth_open;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int getTurningIcon() {
        return R.drawable.maininfo_bluetooth_turnning;
    }
    @Override
    public ImageView getImageView() {
        return activity.bluetoothIcon;
    }
}
