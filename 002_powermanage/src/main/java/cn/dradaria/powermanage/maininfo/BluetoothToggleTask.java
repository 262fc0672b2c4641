/*
 * Calls BluetoothAdapter.enable or disable in the background, as chosen by the flag given at
 * construction. It returns nothing and reports no result, so the new state has to be observed
 * elsewhere.
 */
package cn.dradaria.powermanage.maininfo;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

final class BluetoothToggleTask extends AsyncTask<Void, Void, Void> {
    private BluetoothAdapter adapter;
    private boolean enable;

    BluetoothToggleTask(BluetoothToggleItem item, boolean on,
            BluetoothAdapter bluetoothAdapter) {
        enable = on;
        adapter = bluetoothAdapter;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        if (enable) {
            adapter.enable();
        } else {
            adapter.disable();
        }
        return null;
    }
}
